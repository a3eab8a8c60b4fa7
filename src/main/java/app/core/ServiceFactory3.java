package app.core;

/**
 * A {@link Provider2} for {@link CoroutineContext}.
 */
public final class ServiceFactory3 implements Provider2<CoroutineContext> {

    /**
     * Returns the shared instance of this {@link Provider2}.
     */
    public static ServiceFactory3 getInstance() {
        // The holder class initializes on first use, and JVM class initialization makes this
        // thread-safe.
        return InstanceHolder.INSTANCE;
    }

    @Override
    public CoroutineContext get() {
        return provideInstance();
    }

    /**
     * Provides the {@link CoroutineContext}.
     */
    public static CoroutineContext provideInstance() {
        // Each call wraps a new result from the module. Nothing is cached here.
        return ComponentFactory.wrap(ModuleFactory.INSTANCE.provideCoroutineContext());
    }

    /**
     * Holder class for the {@link ServiceFactory3} singleton instance.
     */
    public static final class InstanceHolder {
        public static final ServiceFactory3 INSTANCE = new ServiceFactory3();
    }
}
