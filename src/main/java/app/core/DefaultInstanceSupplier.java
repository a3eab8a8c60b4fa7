/*
 * Shared function object whose invoke returns whatever DefaultValues.createDefaults produces on
 * each call.
 */
package app.core;

public class DefaultInstanceSupplier implements NoArgFunction {
    public static final DefaultInstanceSupplier INSTANCE = new DefaultInstanceSupplier();

    @Override
    public Object invoke() {
        return DefaultValues.createDefaults();
    }
}
