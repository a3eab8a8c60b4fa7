/*
 * A no-argument function that holds an owner, a key and a scope, and on each invoke passes all
 * three to LazyOwner.compute and returns its result.
 */
package app.core;

public class LazyInvoker implements Function0 {
    public final LazyOwner owner;
    public final LazyKey key;
    public final LazyScope scope;

    public LazyInvoker(LazyOwner owner, LazyKey key, LazyScope scope) {
        this.owner = owner;
        this.key = key;
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return LazyOwner.compute(owner, key, scope);
    }
}
