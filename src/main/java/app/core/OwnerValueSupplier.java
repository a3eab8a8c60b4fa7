/*
 * A zero-argument function; each call returns ValueFactory.computeValue for the owner given at
 * construction.
 */
package app.core;

public class OwnerValueSupplier implements Function0  {
    public final ValueFactory owner;

    public OwnerValueSupplier(ValueFactory owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return ValueFactory.computeValue(owner);
    }
}
