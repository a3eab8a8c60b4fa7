/*
 * No-argument function that, on each invoke, returns PropertyImpl.getterOf applied to the held
 * property.
 */
package app.core;

public class ValueSupplier implements NoArgFunction {
    public final PropertyImpl property;

    public ValueSupplier(PropertyImpl property) {
        this.property = property;
    }

    @Override
    public Object invoke() {
        return PropertyImpl.getterOf(this.property);
    }
}
