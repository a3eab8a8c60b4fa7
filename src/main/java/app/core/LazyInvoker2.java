/*
 * Defers a keyed lookup: every invoke call resolves the stored key against the stored source
 * again, without caching.
 */
package app.core;

public class LazyInvoker2 implements Thunk {
    public final SourceKey key;
    public final KeyedSource source;

    public LazyInvoker2(KeyedSource source, SourceKey key) {
        this.source = source;
        this.key = key;
    }

    @Override
    public Object invoke() {
        return KeyedSource.resolve(this.source, this.key);
    }
}
