/*
 * Wraps a Class checked non-null at construction; each getDescriptor call hands it to
 * ReflectionFactory.INSTANCE.create, storing nothing between calls.
 */
package app.core;

public final class ClassDescriptorHolder extends ClassContainerBase implements ClassBasedDeclarationContainer {
    public final Class<?> klass;

    public ClassDescriptorHolder(BibleContext functionView, Class<?> cls) {
        super(functionView, null);
        Intrinsics.checkNotNullParameter(cls, "klass");
        this.klass = cls;
    }

    @Override
    public ReflectedType getDescriptor() {
        return ReflectionFactory.INSTANCE.create(this.klass);
    }
}
