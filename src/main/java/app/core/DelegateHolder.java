/*
 * Holds one mutable DelegateState reference with a plain getter and setter, and returns the same
 * static TypeInfo, built once from the class's Kotlin class reference, from every instance.
 */
package app.core;

public final class DelegateHolder implements TypeProvider {
    public static final Companion Companion = new Companion(null);

    public static final TypeInfo TYPE = new TypeInfo(Reflection.getOrCreateKotlinClass(DelegateHolder.class));

    public static final class Companion {
        public Companion() {
        }

        /**
         * Forwards to the no-argument constructor; the static field passes null for the marker.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public DelegateState delegate;

    public final DelegateState getDelegate() {
        return this.delegate;
    }

    public final void setDelegate(DelegateState delegateState) {
        this.delegate = delegateState;
    }

    @Override // app.core.TypeProvider
    public TypeInfo getType() {
        return TYPE;
    }
}
