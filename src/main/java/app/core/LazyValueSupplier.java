/*
 * Defers ValueHost.computeValue for the stored host until invoke runs, returning its result.
 */
package app.core;

public class LazyValueSupplier implements NoArgFunction {
    public final ValueHost target;

    public LazyValueSupplier(ValueHost target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ValueHost.computeValue(this.target);
    }
}
