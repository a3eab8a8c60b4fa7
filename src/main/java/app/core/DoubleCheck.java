package app.core;

/**
 * Wraps a {@link Provider2} so that its value is fetched once and then cached.
 */
public final class DoubleCheck {

    /**
     * Each call builds its own cache, so wrapping the same provider twice fetches twice.
     */
    public static <T> DoubleCheck.Provider2<T> of(Provider2<T> provider) {
        return new DoubleCheck.Provider2<T>() {
            public volatile T value;

            @Override
            public T get() {
                // Double-checked locking. volatile makes the stored value visible to other
                // threads. null means "not fetched yet", so provider results go through
                // Preconditions.checkNonNullInstance.
                if (value == null) {
                    synchronized (this) {
                        if (value == null) {
                            value = Preconditions.checkNonNullInstance(provider.get());
                        }
                    }
                }
                return value;
            }
        };
    }

    public interface Provider2<T>{
        T get();
    }

}
