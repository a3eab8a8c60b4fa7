/*
 * Builds the object graph for a 3DS2 authentication transaction. Factory.create checks its
 * arguments and builds a StripeComponent. That component stores the raw inputs and then wires a
 * chain of provider fields in dependency order. Its challengeBuilder hands out a
 * ChallengeComponentBuilder, and create on that builder yields a ChallengeComponent for one
 * challenge. getCoordinator then assembles the coordinator from two sources: fresh objects made by
 * the parent's create* methods, and values read from the parent's cached providers.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import com.stripe.android.core.ApiConfiguration$State;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionContract;

import java.util.Set;

public final class ComponentFactory2 {

    public static final class Factory implements TransactionComponent.Factory {
        /**
         * The marker argument is ignored; factory() passes null here and construction falls
         * through to the no-argument constructor.
         */
        public Factory(InjectionMarker marker) {
            this();
        }

        @Override
        public TransactionComponent create(Context context, boolean loggingEnabled, ApiConfiguration$State apiConfigState, Set<String> productUsageTags, boolean analyticsEnabled) {
            // Every argument is checked before any object is built; the two boolean flags are
            // autoboxed so they can pass through the same check.
            ComponentFactory.checkNotNull(context);
            ComponentFactory.checkNotNull(loggingEnabled);
            ComponentFactory.checkNotNull(apiConfigState);
            ComponentFactory.checkNotNull(productUsageTags);
            ComponentFactory.checkNotNull(analyticsEnabled);
            // Each call builds new provider module objects, so two components made by this factory
            // share none of them.
            return new StripeComponent(new UiContextProvider(), new SdkConfigProvider(), new LocaleProvider(), new PaymentsCommonProvider(), context, loggingEnabled, apiConfigState, productUsageTags, analyticsEnabled);
        }

        public Factory() {}
    }

    /**
     * Root component that holds the transaction-wide inputs. Services are exposed in two ways:
     * provider fields set up once in initialize, and create* methods that build a new object on
     * every call.
     */
    public static final class StripeComponent implements TransactionComponent {
        public InjectedProvider<ApiConfiguration$State> apiStateProvider;
        public InjectedProvider<Context> contextProvider;
        public InjectedProvider<com.stripe.android.networking.a_2> apiRepositoryProvider;
        public InjectedProvider<ChallengeFactory> challengeFactoryProvider;
        public InjectedProvider<NoArgFunction<String>> publishableKeyProvider;
        public InjectedProvider<Boolean> loggingEnabledProvider;
        /**
         * The raw flags are kept alongside their providers because createLogger and
         * getEnableAnalytics read them directly, not through a provider.
         */
        public final Boolean loggingEnabled;
        public final Boolean enableAnalytics;
        public InjectedProvider<PaymentAnalyticsRequestFactory> analyticsRequestFactoryProvider;
        public InjectedProvider<TaskDispatcher> dispatcherProvider;
        public InjectedProvider<TransactionExecutor> requestExecutorProvider;
        public InjectedProvider<StripeIntentProvider> analyticsProvider;
        public final PaymentsCommonProvider apiConfigProvider;
        public InjectedProvider<SdkInfo> sdkInfoProvider;
        public final Set<String> tags;
        public InjectedProvider<WorkContext> coroutineContextProvider;
        public final UiContextProvider uiContextProvider;
        public final Context context;
        public InjectedProvider<AnalyticsExecutor> transactionProvider;
        public final SdkConfigProvider sdkConfigProvider;
        public InjectedProvider<LoggerModuleResult> loggerProvider;
        /**
         * Module object passed with the logging flag to LoggerModule, both when building
         * loggerProvider and in createLogger.
         */
        public final LocaleProvider loggingEnabledHolder;
        public InjectedProvider<Set<String>> tagsProvider;
        /**
         * Reference to this component handed to ChallengeComponentBuilder, which passes it on to
         * each ChallengeComponent as its parent.
         */
        public final StripeComponent self = this;

        public StripeComponent(UiContextProvider uiContextProvider, SdkConfigProvider sdkConfigProvider, 
                                LocaleProvider loggingEnabledHolder, PaymentsCommonProvider apiConfigProvider, 
                                Context context, Boolean loggingEnabled, ApiConfiguration$State apiConfigState, 
                                Set<String> tags, Boolean analyticsEnabled) {
            this.context = context;
            this.apiConfigProvider = apiConfigProvider;
            this.uiContextProvider = uiContextProvider;
            this.sdkConfigProvider = sdkConfigProvider;
            this.tags = tags;
            this.loggingEnabledHolder = loggingEnabledHolder;
            this.loggingEnabled = loggingEnabled;
            this.enableAnalytics = analyticsEnabled;
            // Runs after the plain fields are stored. initialize reads only its own parameters and
            // the provider fields it assigns itself.
            initialize(uiContextProvider, sdkConfigProvider, loggingEnabledHolder, apiConfigProvider, 
                context, loggingEnabled, apiConfigState, tags, analyticsEnabled);
        }

        public final void initialize(UiContextProvider uiContextProvider, SdkConfigProvider sdkConfigProvider, 
                                LocaleProvider loggingEnabledHolder, PaymentsCommonProvider apiConfigProvider, 
                                Context context, Boolean loggingEnabled, ApiConfiguration$State apiConfigState, 
                                Set<String> tags, Boolean analyticsEnabled) {
            // Each provider below is built from providers assigned earlier in this method. Moving
            // a line above one of its inputs would pass a still-null field into the factory call.
            this.apiStateProvider = ProviderFactory.of(apiConfigState);
            this.contextProvider = ProviderFactory.of(context);
            this.loggingEnabledProvider = ProviderFactory.of(loggingEnabled);
            this.coroutineContextProvider = CoroutineContextProvider.create(sdkConfigProvider);
            // The request executor, SDK info, dispatcher and challenge factory are wrapped by
            // ProviderCache.provider. getCoordinator reads these wrapped providers with get().
            this.requestExecutorProvider = ProviderCache.provider(RequestExecutorFactory.create(
                    this.contextProvider, this.loggingEnabledProvider, this.coroutineContextProvider));
            this.sdkInfoProvider = ProviderCache.provider(SdkInfoFactory.create());
            // The publishable key provider needs apiStateProvider, so it must come after the first
            // three plain providers.
            this.publishableKeyProvider = PublishableKeyFactory.create(apiConfigProvider, this.apiStateProvider);
            this.analyticsProvider = StripeIntentFactory.create(uiContextProvider);
            this.tagsProvider = ProviderFactory.of(tags);
            // The analytics request factory needs contextProvider, publishableKeyProvider and
            // tagsProvider, all of which must already be set.
            this.analyticsRequestFactoryProvider = AnalyticsFactory.create(
                    this.contextProvider, this.publishableKeyProvider, this.tagsProvider);
            this.loggerProvider = LoggerModule.createProvider(loggingEnabledHolder, this.loggingEnabledProvider);
            this.transactionProvider = TransactionFactory.create(this.loggerProvider, this.coroutineContextProvider);
            // The API repository depends on eight earlier providers, including loggerProvider and
            // transactionProvider, so it must stay below both.
            this.apiRepositoryProvider = ApiRepositoryModule.create(
                    this.contextProvider, this.publishableKeyProvider, this.analyticsProvider, 
                    this.coroutineContextProvider, this.tagsProvider, this.analyticsRequestFactoryProvider, 
                    this.transactionProvider, this.loggerProvider);
            this.dispatcherProvider = ProviderCache.provider(DispatcherFactory.create());
            // Built last because it needs apiRepositoryProvider and dispatcherProvider, as well as
            // the logger, transaction and analytics providers.
            this.challengeFactoryProvider = ProviderCache.provider(ChallengeFactoryCreator.create(
                    this.apiRepositoryProvider, this.transactionProvider, this.analyticsRequestFactoryProvider, 
                    this.dispatcherProvider, this.loggerProvider, this.coroutineContextProvider));
        }

        /**
         * Builds a new AnalyticsExecutor on every call, with a freshly created logger and the work
         * context taken from sdkConfigProvider. It does not go through transactionProvider.
         */
        public AnalyticsExecutor createSessionService() {
            LoggerModuleResult logger = createLogger();
            return new AnalyticsExecutor(logger, CoroutineContextProvider.getConfig(sdkConfigProvider));
        }

        @Override
        public ThreeDs2Host.Factory challengeBuilder() {
            // Passes this component's self reference and a null marker; the builder ignores the
            // marker.
            return new ChallengeComponentBuilder(self, null);
        }

        /**
         * Builds a new key function on each call from the same two inputs used for
         * publishableKeyProvider.
         */
        public NoArgFunction<String> createPublishableKey() {
            return PublishableKeyFactory.createProvider(apiConfigProvider, apiStateProvider);
        }

        /**
         * Built from the stored context and tags plus a fresh publishable key function, so every
         * call gives a separate instance.
         */
        public PaymentAnalyticsRequestFactory createAnalyticsRequestFactory() {
            return new PaymentAnalyticsRequestFactory(context, createPublishableKey(), tags);
        }

        public LoggerModuleResult createLogger() {
            return LoggerModule.createLogger(loggingEnabledHolder, loggingEnabled);
        }

        /**
         * Builds the repository directly instead of through apiRepositoryProvider. Each call
         * creates a new key function, analytics request factory, session service and logger.
         * createLogger therefore runs twice per call, once here and once inside
         * createSessionService.
         */
        public com.stripe.android.networking.a_2 createApiRepository() {
            return new com.stripe.android.networking.a_2(context, createPublishableKey(),
                    StripeIntentFactory.get(uiContextProvider),
                    CoroutineContextProvider.getConfig(sdkConfigProvider),
                    tags,
                    createAnalyticsRequestFactory(),
                    createSessionService(),
                    createLogger());
        }

        /**
         * Static accessors that ChallengeComponent uses to read the parent's stored context, SDK
         * config module and analytics flag.
         */
        public static Context getContext(StripeComponent component) {
            return component.context;
        }

        public static SdkConfigProvider getSdkConfig(StripeComponent component) {
            return component.sdkConfigProvider;
        }

        public static Boolean getEnableAnalytics(StripeComponent component) {
            return component.enableAnalytics;
        }
    }

    /**
     * Per-challenge scope that holds the transaction arguments, the lifecycle owner and the
     * application. Shared services come from the parent StripeComponent.
     */
    public static final class ChallengeComponent implements ThreeDs2Host {
        public final StripeComponent parent;
        public final Stripe3ds2TransactionContract.Args args;
        public final ChallengeComponent self = this;
        public final ChallengeLauncher uiConfig;
        public final Application application;
        public final androidx.lifecycle.v lifecycleOwner;

        public ChallengeComponent(StripeComponent parent, ChallengeLauncher uiConfig, 
                                   Stripe3ds2TransactionContract.Args args, 
                                   androidx.lifecycle.v lifecycleOwner, Application application) {
            this.parent = parent;
            this.args = args;
            this.uiConfig = uiConfig;
            this.application = application;
            this.lifecycleOwner = lifecycleOwner;
        }

        @Override
        public com.stripe.android.payments.core.authentication.threeds2.d getCoordinator() {
            // Each call builds a new coordinator. The repository, session service and analytics
            // factory are fresh objects from the parent's create* methods. The executor, SDK info
            // and challenge factory come from the parent's ProviderCache-wrapped providers.
            return new com.stripe.android.payments.core.authentication.threeds2.d(StripeComponent.getContext(this.parent),
                    this.args,
                    this.parent.createApiRepository(),
                    this.parent.createSessionService(),
                    this.parent.createAnalyticsRequestFactory(),
                    this.parent.requestExecutorProvider.get(),
                    this.parent.sdkInfoProvider.get(),
                    this.parent.challengeFactoryProvider.get(),
                    createChallengeFlow(),
                    CoroutineContextProvider.getConfig(StripeComponent.getSdkConfig(this.parent)),
                    this.lifecycleOwner,
                    StripeComponent.getEnableAnalytics(this.parent));
        }

        /**
         * Builds a new challenge handler on each call from the launcher, the application, the args
         * and the work context taken from the parent's SDK config.
         */
        public InitChallengeHandler createChallengeFlow() {
            return ChallengeHandlerFactory.create(uiConfig, application, args,
                    CoroutineContextProvider.getConfig(StripeComponent.getSdkConfig(parent)));
        }
    }

    /**
     * Builder that ties each challenge scope to one StripeComponent given at construction.
     */
    public static final class ChallengeComponentBuilder implements ThreeDs2Host.Factory {
        public final StripeComponent component;

        public ChallengeComponentBuilder(StripeComponent component, InjectionMarker marker) {
            this(component);
        }

        @Override
        public ThreeDs2Host create(Stripe3ds2TransactionContract.Args args, androidx.lifecycle.v lifecycleOwner, Application application) {
            // All three inputs are checked before the scope is built, and every create call gets
            // its own new ChallengeLauncher.
            ComponentFactory.checkNotNull(args);
            ComponentFactory.checkNotNull(lifecycleOwner);
            ComponentFactory.checkNotNull(application);
            return new ChallengeComponent(this.component, new ChallengeLauncher(), args, lifecycleOwner, application);
        }

        public ChallengeComponentBuilder(StripeComponent component) {
            this.component = component;
        }
    }

    /**
     * Entry point; every call returns a new Factory with no state of its own.
     */
    public static TransactionComponent.Factory factory() {
        return new Factory(null);
    }
}
