/*
 * Deferred call that, when invoked, passes the stored ConfigStore.Entry to resolve and returns its
 * result.
 */
package app.core;

public class LazyConfigSupplier implements NoArgFunction {
    public final ConfigStore.Entry target;

    public LazyConfigSupplier(ConfigStore.Entry target) {
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ((ConfigStore.Entry) null).resolve(this.target);
    }
}
