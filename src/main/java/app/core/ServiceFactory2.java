package app.core;

public final class ServiceFactory2 implements Provider2<PaymentMethodLauncher> {

    /**
     * The holder class delays creating the shared instance until create() first runs.
     */
    public static final class Holder {
        public static final ServiceFactory2 INSTANCE = new ServiceFactory2();
    }

    public static ServiceFactory2 create() {
        return Holder.INSTANCE;
    }

    public static PaymentMethodLauncher provide() {
        return ComponentFactory.checkNotNullFromProvides(LauncherModule.INSTANCE.provideLauncher());
    }

    /**
     * Nothing is cached: every get() asks LauncherModule again.
     */
    @Override
    public PaymentMethodLauncher get() {
        return provide();
    }
}
