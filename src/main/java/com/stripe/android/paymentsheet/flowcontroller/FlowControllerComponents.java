/*
 * Builds and wires the object graph behind the flow controller. A root component is made through a
 * factory that takes an Application, a publishable key, args and a coroutine scope; it assigns one
 * provider field per dependency and exposes a few of them through the accessors a() to h(). Its
 * constructor runs six init methods in a fixed order, and each one passes providers set by earlier
 * ones into the factories it calls. Link and verification child components are made on demand
 * through anonymous providers, and the flow controller child is made through the builder returned
 * by e(). Each child reads the root's provider fields when it is constructed, so the root
 * constructor must have finished first.
 */
package com.stripe.android.paymentsheet.flowcontroller;

import app.core.AccountIdSourceFactory;
import app.core.AnalyticsInterceptorFactory;
import app.core.AnalyticsLogger;
import app.core.AnalyticsLoggerFactory;
import app.core.AnalyticsModule;
import app.core.AnalyticsSender;
import app.core.AnalyticsStateFactory;
import app.core.ApiOptionsInterceptorFactory;
import app.core.AppConfirmationDefinition;
import app.core.AppConfirmationDefinitionFactory;
import app.core.AppConfirmationOptionsFactory;
import app.core.AppIdentity;
import app.core.AppIdentityFactory;
import app.core.AppMetadata;
import app.core.AppMetadataFactory;
import app.core.AssetHelper;
import app.core.AssetHelperFactory;
import app.core.AssetLoader;
import app.core.AssetLoaderFactory;
import app.core.AssetSourceFactory;
import app.core.BaseProvider;
import app.core.BasicConfirmationDefinition;
import app.core.BasicConfirmationDefinitionFactory;
import app.core.CallbackConfirmationDefinition;
import app.core.CallbackConfirmationDefinitionFactory;
import app.core.CallbackHolder;
import app.core.CallbackHolderFactory;
import app.core.CallbackLookup;
import app.core.CallbackLookupFactory;
import app.core.CallbackRegistry;
import app.core.CallbackRegistryFactory;
import app.core.CardWidgetFactory;
import app.core.Checks;
import app.core.ClientInfo;
import app.core.ClientInfoFactory;
import app.core.ClientRegistration;
import app.core.ClientRegistrationFactory;
import app.core.ConfigurationHandlerFactory;
import app.core.ConfigurationOptionsFactory;
import app.core.ConfirmationCallback;
import app.core.ConfirmationHandlerFactory;
import app.core.ConfirmationHelperFactory;
import app.core.ConfirmationHelperSourceFactory;
import app.core.ConfirmationLauncher;
import app.core.ConfirmationLinkLauncherFactory;
import app.core.ConfirmationRegistryFactory;
import app.core.ConfirmationSaverFactory;
import app.core.ContextFactory;
import app.core.ContextInspector;
import app.core.ContextInspectorFactory;
import app.core.ContextInterceptorFactory;
import app.core.ContextModule;
import app.core.CoroutineScope;
import app.core.CoroutineScopeFactory;
import app.core.CustomPaymentCallbackHolder;
import app.core.CustomPaymentCallbackHolderFactory;
import app.core.CustomPaymentDefinitionFactory;
import app.core.CustomerLoader;
import app.core.CustomerLoaderFactory;
import app.core.CustomerPrefs;
import app.core.CustomerPrefsFactory;
import app.core.CustomerRepository;
import app.core.CustomerRepositoryFactory;
import app.core.DefaultAnalyticsSender;
import app.core.DefaultAnalyticsSenderFactory;
import app.core.DefaultConfirmationLauncher;
import app.core.DefaultConfirmationLauncherFactory;
import app.core.DefaultConstructorMarker;
import app.core.DefaultFlowControllerFactory;
import app.core.DefaultLinkAccountManager;
import app.core.DefaultLinkAccountManagerFactory;
import app.core.DefaultLinkAccountRepository;
import app.core.DefaultLinkAccountRepositoryFactory;
import app.core.DefaultLinkAuthenticator;
import app.core.DefaultLinkAuthenticatorFactory;
import app.core.DefaultLinkConfirmationHelperFactory;
import app.core.DefaultLinkEventsReporter;
import app.core.DefaultLinkEventsReporterFactory;
import app.core.DefaultLinkSessionCoordinator;
import app.core.DefaultLinkSessionCoordinatorFactory;
import app.core.DefaultLoadReporter;
import app.core.DefaultLoadReporterFactory;
import app.core.DefaultPaymentSessionLoader;
import app.core.DefaultPaymentSessionLoaderFactory;
import app.core.DefaultSessionRepository;
import app.core.DefaultSessionRepositoryFactory;
import app.core.DefaultVerificationHolder;
import app.core.DefaultVerificationHolderFactory;
import app.core.DefinitionLauncherFactory;
import app.core.DefinitionOptionsFactory;
import app.core.DeviceInfo;
import app.core.DeviceInfoFactory;
import app.core.DriverProvider;
import app.core.EligibilityChecker;
import app.core.EligibilityCheckerFactory;
import app.core.ElementsLoader;
import app.core.ElementsLoaderFactory;
import app.core.ElementsLoaderOptionsFactory;
import app.core.EnableLoggingFactory;
import app.core.ErrorReporter;
import app.core.ErrorReporterFactory;
import app.core.EventEnvironment;
import app.core.EventEnvironmentFactory;
import app.core.EventReporterModeFactory;
import app.core.EventTimer;
import app.core.EventTimerFactory;
import app.core.FlowLinkLauncherFactory;
import app.core.GooglePayAvailability;
import app.core.GooglePayAvailabilityFactory;
import app.core.GooglePayDefinitionFactory;
import app.core.GooglePayLauncherCreator;
import app.core.GooglePayLauncherCreatorFactory;
import app.core.ImageRepository;
import app.core.ImageRepositoryFactory;
import app.core.InitializationModule;
import app.core.InitializationService;
import app.core.InitializationServiceFactory;
import app.core.InjectedProvider;
import app.core.InstanceProvider;
import app.core.IntentCallback;
import app.core.IntentCallbackFactory;
import app.core.IntentFlagFactory;
import app.core.IntentInterceptor;
import app.core.IntentInterceptorFactory;
import app.core.LifecycleHolder;
import app.core.LifecycleStateFactory;
import app.core.LinkAccountHolder;
import app.core.LinkAccountHolderFactory;
import app.core.LinkAccountManager;
import app.core.LinkAccountRepository;
import app.core.LinkAuthenticator;
import app.core.LinkComponent;
import app.core.LinkConfigurationLoader;
import app.core.LinkConfigurationLoaderFactory;
import app.core.LinkConfirmationDefinitionFactory;
import app.core.LinkConfirmationHelper;
import app.core.LinkConfirmationHelperFactory;
import app.core.LinkContractFactory;
import app.core.LinkDefaultsFactory;
import app.core.LinkEventsReporter;
import app.core.LinkHandlerFactory;
import app.core.LinkHolderFactory;
import app.core.LinkLauncherDefinition;
import app.core.LinkLauncherDefinitionFactory;
import app.core.LinkPreferences;
import app.core.LinkPreferencesFactory;
import app.core.LinkRuleFactory;
import app.core.LinkSessionCoordinator;
import app.core.LinkStateLoaderFactory;
import app.core.LinkVerificationFactory;
import app.core.LoadReporter;
import app.core.LoadReporterFactory;
import app.core.LoaderConfirmationDefinition;
import app.core.LoaderConfirmationDefinitionFactory;
import app.core.LoaderOptionsFactory;
import app.core.LoaderStateReader;
import app.core.LoaderStateReaderFactory;
import app.core.LocaleFactory;
import app.core.Logger;
import app.core.LoggerFactory;
import app.core.LookupCache;
import app.core.LookupCacheFactory;
import app.core.MethodRuleFactory;
import app.core.ModeReporter;
import app.core.ModeReporterFactory;
import app.core.NativeLinkContractFactory;
import app.core.NetworkModule;
import app.core.NetworkStatus;
import app.core.NetworkStatusFactory;
import app.core.PackageNameFactory;
import app.core.PaymentAnalyticsRequestFactoryFactory;
import app.core.PaymentConfigurationFactory;
import app.core.PaymentLinkLauncherFactory;
import app.core.PaymentMethodMetadataFactory;
import app.core.PaymentMethodUpdater;
import app.core.PaymentMethodUpdaterFactory;
import app.core.PaymentResultCallback;
import app.core.PaymentSessionLoader;
import app.core.PaymentSessionLoaderFactory;
import app.core.PaymentsModule;
import app.core.PreferencesStore;
import app.core.PreferencesStoreFactoryProvider;
import app.core.PrepareHandler;
import app.core.PrepareHandlerFactory;
import app.core.ProductUsageFactory;
import app.core.PublishableKeySourceFactory;
import app.core.RegistrationStateFactory;
import app.core.RepositoryInterceptorFactory;
import app.core.RequestExecutor;
import app.core.RequestExecutorFactory;
import app.core.ResourceModule;
import app.core.ResourcesFactory;
import app.core.ScopedElementsLoader;
import app.core.ScopedElementsLoaderFactory;
import app.core.ScopedProvider;
import app.core.SdkVersionFactory;
import app.core.SessionEventReporter;
import app.core.SessionRepository;
import app.core.SessionRepositoryFactory;
import app.core.SessionRequestBuilder;
import app.core.SessionRequestBuilderFactory;
import app.core.SetProvider;
import app.core.SharedSettingsFactory;
import app.core.SheetUiFactory;
import app.core.SimpleConfirmationDefinition;
import app.core.SimpleConfirmationDefinitionFactory;
import app.core.SimpleConfirmationOptionsFactory;
import app.core.StateDefaultsFactory;
import app.core.StateResolverFactory;
import app.core.StateStore;
import app.core.StateStoreFactory;
import app.core.StateValidatorFactory;
import app.core.StripeModule;
import app.core.StripeRepositoryFactory;
import app.core.StripeSdkInfo;
import app.core.TokenCallback;
import app.core.TokenCallbackFactory;
import app.core.TokenInterceptorFactory;
import app.core.TokenRequestHandler;
import app.core.TokenRequestHandlerFactory;
import app.core.TokenRequestHelper;
import app.core.TokenRequestHelperFactory;
import app.core.UiContextFactory;
import app.core.UsageConfirmationDefinition;
import app.core.UsageConfirmationDefinitionFactory;
import app.core.UsageConfirmationOptionsFactory;
import app.core.ValidationRulesFactory;
import app.core.ValueProvider;
import app.core.ValueSource;
import app.core.VerificationComponent;
import app.core.VerificationHolder;
import app.core.WalletRuleFactory;
import app.core.WebLinkContractFactory;
import app.core.WorkContext;
import app.core.WorkContextFactory;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.core.networking.ApiRequest;
import com.stripe.android.googlepaylauncher.j;
import com.stripe.android.link.LinkActivityContract;
import com.stripe.android.link.LinkConfiguration;
import com.stripe.android.link.NativeLinkActivityContract;
import com.stripe.android.link.WebLinkActivityContract;
import com.stripe.android.link.l;
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.paymentelement.confirmation.ConfirmationHandler;
import com.stripe.android.paymentelement.confirmation.DefaultConfirmationHandler;
import com.stripe.android.paymentelement.confirmation.intent.a0;
import com.stripe.android.paymentelement.confirmation.intent.q;
import com.stripe.android.paymentelement.confirmation.intent.r;
import com.stripe.android.paymentelement.confirmation.intent.s;
import com.stripe.android.paymentelement.confirmation.intent.t;
import com.stripe.android.paymentelement.confirmation.intent.v;
import com.stripe.android.paymentelement.confirmation.intent.w;
import com.stripe.android.paymentelement.confirmation.intent.x;
import com.stripe.android.paymentelement.confirmation.intent.y;
import com.stripe.android.paymentelement.confirmation.intent.z;
import com.stripe.android.paymentsheet.analytics.EventReporter;
import com.stripe.android.paymentsheet.model.PaymentSelection;
import com.stripe.android.paymentsheet.state.i;
import com.stripe.android.paymentsheet.state.k;

import java.util.Locale;
import java.util.Set;

/**
 * Dependency graph for the flow controller, together with its Link, verification
 * and flow controller subcomponents.
 */
public final class FlowControllerComponents {
    /**
     * Entry point for callers. It returns a new ComponentFactory each time, passing null to the
     * constructor that ignores its marker argument.
     */
    public static com.stripe.android.paymentsheet.flowcontroller.f.a_2 create() {
        return new ComponentFactory(null);
    }

    /**
     * Stateless factory for the root graph. Each call to a(...) creates new module instances and a
     * new FlowControllerComponent, so one factory can produce any number of separate graphs.
     */
    public static final class ComponentFactory implements com.stripe.android.paymentsheet.flowcontroller.f.a_2 {
        /**
         * Delegating constructor that discards its marker and runs the no-argument constructor
         * below; create() calls it with null.
         */
        public ComponentFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds one root component from the four caller values. Each value goes through
         * Checks.checkNotNull before anything is constructed. Fresh module objects are created for
         * this call only, so two components built here share no module or provider state.
         */
        @Override
        public com.stripe.android.paymentsheet.flowcontroller.f a(Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            Checks.checkNotNull(application);
            Checks.checkNotNull(publishableKey);
            Checks.checkNotNull(args);
            Checks.checkNotNull(coroutineScope);
            // The argument order must match the FlowControllerComponent constructor:
            // confirmationModule first, then the eight modules, then application, publishableKey,
            // args and coroutineScope.
            return new FlowControllerComponent(new v(), new InitializationModule(), new StripeModule(),
                    new ContextModule(), new ResourceModule(), new NetworkModule(), new AnalyticsModule(),
                    new StripeSdkInfo(), new PaymentsModule(), application, publishableKey, args, coroutineScope);
        }

        /**
         * No-argument constructor; the factory holds no fields to set.
         */
        public ComponentFactory() {}
    }

    /**
     * Root graph. Its public provider fields stay unset until the init methods called from the
     * constructor assign them, which is why they are not final. Child components read these fields
     * directly, and the overridden single-letter methods hand selected providers or their values
     * to callers.
     */
    public static final class FlowControllerComponent implements com.stripe.android.paymentsheet.flowcontroller.f {
        /**
         * Scoped Boolean provider built from IntentFlagFactory in initCoreDependencies; in the
         * code shown, only the repository interceptor factory receives it.
         */
        public InjectedProvider<Boolean> intentFlagProvider;
        public InjectedProvider<PreferencesStore.Factory> preferencesStoreFactoryProvider;
        public InjectedProvider<LoaderStateReader> loaderStateReaderProvider;
        public RepositoryInterceptorFactory repositoryInterceptorFactory;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.d> confirmationSaverProvider;
        public InjectedProvider<ModeReporter> modeReporterProvider;
        /**
         * Provider produced by t.b around repositoryInterceptorFactory. The factory object is also
         * kept in its own field.
         */
        public InjectedProvider<s.a_2> repositoryInterceptorProvider;
        public InjectedProvider<DefaultConfirmationHandler.c> confirmationHandlerFactoryProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.state.h> stateLoaderProvider;
        public InjectedProvider<DeviceInfo> deviceInfoProvider;
        public InjectedProvider<ConfirmationHandler> confirmationHandlerProvider;
        /**
         * A second WorkContext provider, built from UiContextFactory instead of
         * WorkContextFactory. Only the configuration handler receives it.
         */
        public InjectedProvider<WorkContext> uiContextProvider;
        public ContextInterceptorFactory contextInterceptorFactory;
        public InjectedProvider<LinkAccountHolder> linkAccountHolderProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.flowcontroller.c> configurationHandlerProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.c.b> contextInterceptorProvider;
        public InjectedProvider<EventReporter.Mode> eventReporterModeProvider;
        public InjectedProvider<LookupCache> lookupCacheProvider;
        public AnalyticsInterceptorFactory analyticsInterceptorFactory;
        public InjectedProvider<EventEnvironment> eventEnvironmentProvider;
        public InjectedProvider<DefaultSessionRepository> defaultSessionRepositoryProvider;
        public InjectedProvider<z.a_2> analyticsInterceptorProvider;
        public InjectedProvider<CallbackRegistry> callbackRegistryProvider;
        /**
         * SessionRepository built from DefaultSessionRepositoryFactory with a lookup cache in
         * initPaymentSheetDependencies. It is separate from sessionRepositoryProvider, and
         * LinkSubcomponent reads this one.
         */
        public InjectedProvider<SessionRepository> scopedSessionRepositoryProvider;
        public InjectedProvider<InitializationService> initializationServiceProvider;
        public InjectedProvider<PaymentMethodMetadata> paymentMethodMetadataProvider;
        public InjectedProvider<TokenRequestHelper> tokenRequestHelperProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.analytics.a_2> defaultEventReporterProvider;
        public InjectedProvider<TokenRequestHandler> tokenRequestHandlerProvider;
        public InjectedProvider<EventReporter> eventReporterProvider;
        public TokenInterceptorFactory tokenInterceptorFactory;
        public InjectedProvider<com.stripe.android.link.e> flowLinkLauncherProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.a_2.a_3> tokenInterceptorProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.ui.f> sheetUiProvider;
        public InjectedProvider<q> intentConfirmationProvider;
        /**
         * CoroutineScope derived from args. It is distinct from coroutineScopeProvider, which
         * wraps the scope passed to the factory.
         */
        public InjectedProvider<CoroutineScope> flowScopeProvider;
        public com.stripe.android.payments.paymentlauncher.e paymentLauncherFactory;
        public InjectedProvider<DefaultLinkEventsReporter> defaultLinkEventsReporterProvider;
        public InjectedProvider<com.stripe.android.payments.paymentlauncher.c> paymentLauncherProvider;
        public InjectedProvider<LinkEventsReporter> linkEventsReporterProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> intentConfirmationDefinitionProvider;
        public InjectedProvider<com.stripe.android.link.verification.a_2> linkVerificationProvider;
        public InjectedProvider<LinkPreferences> linkPreferencesProvider;
        public InjectedProvider<Resources> resourcesProvider;
        public InjectedProvider<LinkComponent.Factory> linkComponentFactoryProvider;
        public InjectedProvider<ImageRepository> imageRepositoryProvider;
        public InjectedProvider<l> linkHolderProvider;
        public InjectedProvider<DefaultConfirmationLauncher> defaultConfirmationLauncherProvider;
        public InjectedProvider<VerificationComponent.Factory> verificationComponentFactoryProvider;
        public InjectedProvider<ConfirmationLauncher> confirmationLauncherProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> linkConfirmationDefinitionProvider;
        public InjectedProvider<com.stripe.android.link.e> paymentLinkLauncherProvider;
        public InjectedProvider<BasicConfirmationDefinition> basicConfirmationDefinitionProvider;
        public InjectedProvider<com.stripe.android.link.f> linkHandlerProvider;
        public InjectedProvider<AssetHelper> assetHelperProvider;
        public InjectedProvider<CustomerPrefs> customerPrefsProvider;
        public InjectedProvider<AssetLoader> assetLoaderProvider;
        public InjectedProvider<SessionEventReporter> sessionEventReporterProvider;
        public InjectedProvider<LoaderConfirmationDefinition> loaderConfirmationDefinitionProvider;
        public InjectedProvider<LinkConfigurationLoader> linkConfigurationLoaderProvider;
        public InjectedProvider<AppMetadata> appMetadataProvider;
        public InjectedProvider<CustomerRepository> customerRepositoryProvider;
        public InjectedProvider<EventTimer> eventTimerProvider;
        public InjectedProvider<CustomerLoader> customerLoaderProvider;
        public InjectedProvider<AnalyticsLogger> analyticsLoggerProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.state.g> linkStateLoaderProvider;
        public InjectedProvider<String> packageNameProvider;
        public InjectedProvider<Locale> localeProvider;
        /**
         * Wraps the raw publishableKey argument. Callback holders, registries and Link launchers
         * key off this value, while analytics and the Stripe repository use
         * publishableKeySourceProvider instead.
         */
        public InjectedProvider<String> publishableKeyProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.g> confirmationHelperProvider;
        /**
         * SessionRepository built through paymentsModule; it feeds the payment session loader,
         * unlike scopedSessionRepositoryProvider.
         */
        public InjectedProvider<SessionRepository> sessionRepositoryProvider;
        public InjectedProvider<IntentCallback> intentCallbackProvider;
        public InjectedProvider<AppConfirmationDefinition> appConfirmationDefinitionProvider;
        public InjectedProvider<String> sdkVersionProvider;
        public InjectedProvider<TokenCallback> tokenCallbackProvider;
        public InjectedProvider<UsageConfirmationDefinition> usageConfirmationDefinitionProvider;
        public InjectedProvider<DefaultPaymentSessionLoader> defaultPaymentSessionLoaderProvider;
        public InjectedProvider<PrepareHandler> prepareHandlerProvider;
        public InjectedProvider<SimpleConfirmationDefinition> simpleConfirmationDefinitionProvider;
        public InjectedProvider<PaymentSessionLoader> paymentSessionLoaderProvider;
        public InjectedProvider<Boolean> enableLoggingProvider;
        public InjectedProvider<CallbackHolder> callbackHolderProvider;
        public InjectedProvider<DefaultLoadReporter> defaultLoadReporterProvider;
        public InjectedProvider<Logger> loggerProvider;
        public InjectedProvider<CallbackConfirmationDefinition> callbackConfirmationDefinitionProvider;
        public InjectedProvider<LoadReporter> loadReporterProvider;
        public InjectedProvider<WorkContext> workContextProvider;
        public InjectedProvider<CustomPaymentCallbackHolder> customPaymentCallbackHolderProvider;
        public InjectedProvider<ErrorReporter> errorReporterProvider;
        public InjectedProvider<RequestExecutor> requestExecutorProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.cpms.a_2> customPaymentDefinitionProvider;
        public InjectedProvider<EligibilityChecker> eligibilityCheckerProvider;
        public InjectedProvider<Application> applicationProvider;
        public j googlePayLauncherFactory;
        public InjectedProvider<CallbackLookup> callbackLookupProvider;
        public InjectedProvider<Context> contextProvider;
        public InjectedProvider<GooglePayLauncherCreator> googlePayLauncherCreatorProvider;
        public InjectedProvider<SessionRequestBuilder> sessionRequestBuilderProvider;
        public InjectedProvider<PaymentConfiguration> paymentConfigurationProvider;
        public InjectedProvider<GooglePayAvailability> googlePayAvailabilityProvider;
        public InjectedProvider<NetworkStatus> networkStatusProvider;
        /**
         * Key source derived from PaymentConfiguration through stripeModule. It does not read the
         * raw publishableKey argument.
         */
        public InjectedProvider<ValueSource<String>> publishableKeySourceProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.gpay.a_2> googlePayDefinitionProvider;
        public InjectedProvider<ElementsLoader> elementsLoaderProvider;
        public InjectedProvider<Set<String>> productUsageProvider;
        public InjectedProvider<NativeLinkActivityContract> nativeLinkContractProvider;
        /**
         * Wraps the caller's coroutine scope. The scoped elements loader and the payment method
         * updater receive this provider.
         */
        public InjectedProvider<CoroutineScope> coroutineScopeProvider;
        public InjectedProvider<PaymentAnalyticsRequestFactory> analyticsRequestFactoryProvider;
        public InjectedProvider<WebLinkActivityContract> webLinkContractProvider;
        public InjectedProvider<ScopedElementsLoader> scopedElementsLoaderProvider;
        public InjectedProvider<DefaultAnalyticsSender> analyticsSenderProvider;
        public InjectedProvider<LinkActivityContract> linkContractProvider;
        public InjectedProvider<ContextInspector> contextInspectorProvider;
        public InjectedProvider<ValueSource<String>> accountIdSourceProvider;
        public InjectedProvider<com.stripe.android.link.e> confirmationLinkLauncherProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.state.e> stateResolverProvider;
        public InjectedProvider<ApiRequest.Options> apiOptionsProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.flowcontroller.g> argsProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.state.c> stateValidatorProvider;
        public InjectedProvider<IntentInterceptor> intentInterceptorProvider;
        public InjectedProvider<androidx.lifecycle.v> lifecycleStateProvider;
        public InjectedProvider<AppIdentity> appIdentityProvider;
        public ApiOptionsInterceptorFactory apiOptionsInterceptorFactory;
        public InjectedProvider<StateStore> stateStoreProvider;
        public InjectedProvider<ClientRegistration> clientRegistrationProvider;
        public InjectedProvider<x.a_2> apiOptionsInterceptorProvider;
        public InjectedProvider<LinkLauncherDefinition> linkLauncherDefinitionProvider;
        public InjectedProvider<k> registrationStateProvider;
        public InjectedProvider<ClientInfo> clientInfoProvider;
        /**
         * Set of the eleven confirmation definition providers collected by
         * createConfirmationDefinitions; the confirmation registry is built from it.
         */
        public InjectedProvider<Set<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>>> confirmationDefinitionsProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.state.b> analyticsStateProvider;
        public InjectedProvider<com.stripe.android.networking.a_2> stripeRepositoryProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.c> confirmationRegistryProvider;
        public InjectedProvider<PaymentMethodUpdater> paymentMethodUpdaterProvider;
        /**
         * Always refers to this component. e() and the anonymous Link and verification providers
         * pass it to child builders.
         */
        public final FlowControllerComponent self = this;
        /**
         * Kept as a field because createLogger reads it after construction; the init methods use
         * their parameter copy instead.
         */
        public final AnalyticsModule analyticsModule;
        /**
         * Kept for createRequestExecutor, which obtains a work context from it outside the
         * provider graph.
         */
        public final NetworkModule networkModule;
        /**
         * Kept for createPublishableKeySource, which a() reaches through createAnalyticsSender.
         */
        public final StripeModule stripeModule;

        public FlowControllerComponent(v confirmationModule, InitializationModule initializationModule,
                StripeModule stripeModule, ContextModule contextModule, ResourceModule resourceModule,
                NetworkModule networkModule, AnalyticsModule analyticsModule, StripeSdkInfo sdkInfo,
                PaymentsModule paymentsModule, Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            // Only three of the modules are stored. The rest are used solely during construction
            // through the init methods' parameters.
            this.analyticsModule = analyticsModule;
            this.networkModule = networkModule;
            this.stripeModule = stripeModule;
            // The six init calls must stay in this order because each reads provider fields
            // assigned by earlier calls. For example, initLinkDependencies passes on
            // contextProvider, stripeRepositoryProvider and apiOptionsProvider from this step, and
            // an unassigned field would be handed on as null. Every init method receives the full
            // parameter list even when it uses only part of it.
            initCoreDependencies(confirmationModule, initializationModule, stripeModule, contextModule, resourceModule,
                    networkModule, analyticsModule, sdkInfo, paymentsModule, application, publishableKey, args,
                    coroutineScope);
            // Needs the analytics sender, request executor, logger and work context providers set
            // by initCoreDependencies.
            initLinkDependencies(confirmationModule, initializationModule, stripeModule, contextModule, resourceModule,
                    networkModule, analyticsModule, sdkInfo, paymentsModule, application, publishableKey, args,
                    coroutineScope);
            // Also calls createConfirmationDefinitions, which reads eleven definition fields: four
            // set in initLinkDependencies and seven set earlier in this same method.
            initPaymentDependencies(confirmationModule, initializationModule, stripeModule, contextModule,
                    resourceModule, networkModule, analyticsModule, sdkInfo, paymentsModule, application,
                    publishableKey, args, coroutineScope);
            // Reads argsProvider, lifecycleStateProvider, confirmationRegistryProvider and
            // preferencesStoreFactoryProvider, all of which initPaymentDependencies assigns.
            initAnalyticsDependencies(confirmationModule, initializationModule, stripeModule, contextModule,
                    resourceModule, networkModule, analyticsModule, sdkInfo, paymentsModule, application,
                    publishableKey, args, coroutineScope);
            // Depends on linkConfigurationLoaderProvider, eventReporterProvider and
            // eventReporterModeProvider from initAnalyticsDependencies.
            initUiDependencies(confirmationModule, initializationModule, stripeModule, contextModule, resourceModule,
                    networkModule, analyticsModule, sdkInfo, paymentsModule, application, publishableKey, args,
                    coroutineScope);
            // Runs last because its state loader takes providers from every earlier step, such as
            // customerPrefsProvider from initAnalyticsDependencies and elementsLoaderProvider from
            // initUiDependencies.
            initPaymentSheetDependencies(confirmationModule, initializationModule, stripeModule, contextModule,
                    resourceModule, networkModule, analyticsModule, sdkInfo, paymentsModule, application,
                    publishableKey, args, coroutineScope);
        }

        /**
         * Returns the component's self field. The anonymous providers in initLinkDependencies call
         * it with FlowControllerComponent.this to bind new builders to this graph.
         */
        public static FlowControllerComponent selfOf(FlowControllerComponent component) {
            return component.self;
        }

        /**
         * Builds a new DefaultAnalyticsSender on every call through createAnalyticsSender rather
         * than reading analyticsSenderProvider. Each call therefore constructs its own
         * RequestExecutor and PaymentAnalyticsRequestFactory.
         */
        @Override
        public AnalyticsSender a() {
            return createAnalyticsSender();
        }

        /**
         * Returns the value of the ScopedProvider that wraps the default event reporter factory
         * set up in initAnalyticsDependencies.
         */
        @Override
        public EventReporter b() {
            return eventReporterProvider.get();
        }

        /**
         * The state store is built from the lifecycle state, which in turn is built from the args
         * passed to the factory.
         */
        @Override
        public StateStore c() {
            return stateStoreProvider.get();
        }

        /**
         * The verification object comes from a factory fed by the flow scope, Link holder, flow
         * Link launcher, logger, lifecycle state and Link events reporter.
         */
        @Override
        public com.stripe.android.link.verification.a_2 d() {
            return linkVerificationProvider.get();
        }

        /**
         * Returns a new builder on each call; the null is the ignored marker. Each a(...) call on
         * that builder creates a separate FlowControllerSubcomponent that shares this root's
         * providers.
         */
        @Override
        public com.stripe.android.paymentsheet.flowcontroller.b.a_2 e() {
            return new FlowControllerSubcomponentBuilder(self, null);
        }

        /**
         * The returned handler comes from the ScopedProvider built in initAnalyticsDependencies
         * from the confirmation registry and args.
         */
        @Override
        public ConfirmationHandler f() {
            return confirmationHandlerProvider.get();
        }

        @Override
        public LinkAccountHolder g() {
            return linkAccountHolderProvider.get();
        }

        /**
         * Hands out the provider itself rather than a value, so the caller chooses when get()
         * runs. This provider is the bare CallbackRegistryFactory result, not a ScopedProvider
         * wrapper.
         */
        @Override
        public BaseProvider<CallbackRegistry> h() {
            return callbackRegistryProvider;
        }

        /**
         * Builds an executor outside the provider graph. It takes a logger from createLogger and a
         * work context obtained directly from networkModule, and each call constructs a new
         * RequestExecutor.
         */
        public RequestExecutor createRequestExecutor() {
            return new RequestExecutor(createLogger(), WorkContextFactory.provideWorkContext(networkModule));
        }

        /**
         * Sets up the base layer: publishable key callbacks, logging, request execution,
         * PaymentConfiguration-based key and account sources, API options, the Stripe repository
         * and four of the six intent confirmation interceptors. Assignments written inside
         * argument lists store a field and pass it on in one step, with the innermost assignment
         * evaluated first.
         */
        public final void initCoreDependencies(v confirmationModule, InitializationModule initializationModule,
                StripeModule stripeModule, ContextModule contextModule, ResourceModule resourceModule,
                NetworkModule networkModule, AnalyticsModule analyticsModule, StripeSdkInfo sdkInfo,
                PaymentsModule paymentsModule, Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            // publishableKeyProvider is assigned inside this argument list, so it is set before
            // IntentCallbackFactory receives it and before the next two lines read it.
            intentCallbackProvider = IntentCallbackFactory.create(confirmationModule,
                    publishableKeyProvider = InstanceProvider.create(publishableKey));
            tokenCallbackProvider = TokenCallbackFactory.create(confirmationModule, publishableKeyProvider);
            prepareHandlerProvider = PrepareHandlerFactory.create(confirmationModule, publishableKeyProvider);
            // enableLoggingProvider is assigned inline here. createLogger later unboxes its value
            // with booleanValue(), so that provider must not yield null.
            loggerProvider = LoggerFactory.create(analyticsModule,
                    enableLoggingProvider = ScopedProvider.provider(EnableLoggingFactory.create()));
            // Stores the field and keeps the same object cast to WorkContextFactory, so the next
            // line can pass it with that type.
            WorkContextFactory workContextFactory = (WorkContextFactory) (workContextProvider = WorkContextFactory.create(
                    networkModule));
            requestExecutorProvider = RequestExecutorFactory.create(loggerProvider, workContextFactory);
            // Innermost first: applicationProvider wraps the application, contextProvider is
            // scoped over it, paymentConfigurationProvider reads the context, and
            // publishableKeySourceProvider reads the payment configuration.
            publishableKeySourceProvider = PublishableKeySourceFactory.create(stripeModule,
                    paymentConfigurationProvider = PaymentConfigurationFactory.create(stripeModule,
                            contextProvider = ScopedProvider.provider(
                                    ContextFactory.create(applicationProvider = InstanceProvider.create(application)))));
            InjectedProvider productUsage = productUsageProvider = ScopedProvider.provider(ProductUsageFactory.create());
            // Uses the same three inputs (context, key source, product usage) that
            // createAnalyticsRequestFactory reads directly.
            PaymentAnalyticsRequestFactoryFactory requestFactoryFactory = (PaymentAnalyticsRequestFactoryFactory) (analyticsRequestFactoryProvider = PaymentAnalyticsRequestFactoryFactory.create(
                    contextProvider, publishableKeySourceProvider, productUsage));
            // Combines the request executor with the analytics request factory, the same pair
            // createAnalyticsSender builds by hand. Most later factories receive this provider
            // cast to the raw InjectedProvider type.
            this.analyticsSenderProvider = DefaultAnalyticsSenderFactory.create((InjectedProvider) requestExecutorProvider,
                    (InjectedProvider) requestFactoryFactory);
            // The account id source also comes from the PaymentConfiguration. Together with the
            // key source, it feeds e.a to produce apiOptionsProvider.
            AccountIdSourceFactory accountIdSourceFactory = (AccountIdSourceFactory) (accountIdSourceProvider = AccountIdSourceFactory.create(
                    stripeModule, paymentConfigurationProvider));
            com.stripe.android.core.networking.e apiOptionsFactory = (com.stripe.android.core.networking.e) (apiOptionsProvider = com.stripe.android.core.networking.e.a(
                    publishableKeySourceProvider, accountIdSourceFactory));
            // The intent interceptor draws on the three publishable-key callback providers above,
            // plus the analytics sender and the API options factory.
            intentInterceptorProvider = IntentInterceptorFactory.create(intentCallbackProvider, tokenCallbackProvider,
                    prepareHandlerProvider, (InjectedProvider) this.analyticsSenderProvider, apiOptionsFactory);
            // The factory is kept in apiOptionsInterceptorFactory and the provider made by y.b
            // from it goes to apiOptionsInterceptorProvider. The same factory-plus-wrapper pairing
            // is repeated for the repository, context, analytics and token interceptors.
            apiOptionsInterceptorProvider = y.b(apiOptionsInterceptorFactory = ApiOptionsInterceptorFactory.create(
                    apiOptionsProvider));
            // Client info comes from contextModule only; both Link contracts and both session
            // repositories reuse it later.
            ClientInfoFactory clientInfoFactory = (ClientInfoFactory) (clientInfoProvider = ClientInfoFactory.create(
                    contextModule));
            // The Stripe repository combines context, key source, client info, work context,
            // product usage, analytics request factory, request executor and logger. Many later
            // steps reuse it.
            stripeRepositoryProvider = StripeRepositoryFactory.create(contextProvider, publishableKeySourceProvider,
                    clientInfoFactory, workContextProvider, productUsageProvider, analyticsRequestFactoryProvider,
                    (InjectedProvider) requestExecutorProvider, loggerProvider);
            InjectedProvider intentFlag = intentFlagProvider = ScopedProvider.provider(IntentFlagFactory.create());
            // Repository interceptor built from the Stripe repository, API options and the intent
            // flag.
            repositoryInterceptorProvider = t.b(repositoryInterceptorFactory = RepositoryInterceptorFactory.create(
                    (InjectedProvider) stripeRepositoryProvider, apiOptionsProvider, intentFlag));
        }

        /**
         * Apart from Link preferences, holder and definition, this step also builds the context,
         * analytics and token interceptors, the intent confirmation chain, the payment launcher,
         * four confirmation definitions, asset helpers, app metadata and the event timer.
         */
        public final void initLinkDependencies(v confirmationModule, InitializationModule initializationModule,
                StripeModule stripeModule, ContextModule contextModule, ResourceModule resourceModule,
                NetworkModule networkModule, AnalyticsModule analyticsModule, StripeSdkInfo sdkInfo,
                PaymentsModule paymentsModule, Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            // Device info is read from the context. It is used here by the context interceptor and
            // later by the Google Pay definition, the event reporter and the state loader.
            DeviceInfoFactory deviceInfoFactory = (DeviceInfoFactory) (deviceInfoProvider = DeviceInfoFactory.create(
                    contextProvider));
            // Context interceptor built from context, Stripe repository, API options and device
            // info; its provider is made by d.b.
            contextInterceptorProvider = com.stripe.android.paymentelement.confirmation.intent.d.b(
                    contextInterceptorFactory = ContextInterceptorFactory.create(contextProvider,
                            (InjectedProvider) stripeRepositoryProvider, apiOptionsProvider,
                            (InjectedProvider) deviceInfoFactory));
            // Analytics interceptor built from the analytics sender, Stripe repository and API
            // options.
            analyticsInterceptorProvider = a0.b(analyticsInterceptorFactory = AnalyticsInterceptorFactory.create(
                    (InjectedProvider) this.analyticsSenderProvider, (InjectedProvider) stripeRepositoryProvider,
                    apiOptionsProvider));
            // Nested chain, innermost first: initializationServiceProvider from
            // initializationModule, logger and work context; tokenRequestHelperProvider from that
            // service, request executor, analytics request factory and API options; then
            // tokenRequestHandlerProvider from the helper.
            TokenRequestHandlerFactory tokenRequestHandlerFactory = (TokenRequestHandlerFactory) (tokenRequestHandlerProvider = TokenRequestHandlerFactory.create(
                    tokenRequestHelperProvider = TokenRequestHelperFactory.create(
                            initializationServiceProvider = InitializationServiceFactory.create(initializationModule,
                                    loggerProvider, workContextProvider),
                            (InjectedProvider) requestExecutorProvider, analyticsRequestFactoryProvider,
                            apiOptionsProvider)));
            // The token interceptor uses both the helper field and the handler cast local from the
            // previous statement, along with context, repository and API options.
            InjectedProvider tokenInterceptor = tokenInterceptorProvider = com.stripe.android.paymentelement.confirmation.intent.b.b(
                    tokenInterceptorFactory = TokenInterceptorFactory.create(contextProvider,
                            (InjectedProvider) stripeRepositoryProvider, tokenRequestHelperProvider,
                            tokenRequestHandlerFactory, apiOptionsProvider));
            // r.a receives the six interceptor providers in this order: intent, API options,
            // repository, context, analytics, token. The order is tied to r.a's parameter list.
            intentConfirmationProvider = r.a(intentInterceptorProvider, apiOptionsInterceptorProvider,
                    repositoryInterceptorProvider, contextInterceptorProvider, analyticsInterceptorProvider,
                    tokenInterceptor);
            // The payment launcher factory is built from the enable-logging flag and product
            // usage, and its provider comes from d.b.
            InjectedProvider paymentLauncher = paymentLauncherProvider = com.stripe.android.payments.paymentlauncher.d.b(
                    paymentLauncherFactory = com.stripe.android.payments.paymentlauncher.e.a(enableLoggingProvider,
                            productUsageProvider));
            // First of the eleven confirmation definitions. It combines confirmationModule, the
            // intent confirmation provider and the payment launcher.
            intentConfirmationDefinitionProvider = w.a(confirmationModule, (InjectedProvider) intentConfirmationProvider,
                    paymentLauncher);
            linkPreferencesProvider = ScopedProvider.provider(LinkPreferencesFactory.create(contextProvider));
            // LinkHolderFactory receives a provider whose get() creates a new
            // LinkSubcomponentBuilder each time. Link subcomponents read root fields such as
            // scopedSessionRepositoryProvider, which is only set in initPaymentSheetDependencies,
            // so they must be built after construction has finished.
            linkHolderProvider = ScopedProvider.provider(
                    LinkHolderFactory.create(linkComponentFactoryProvider = new InjectedProvider<LinkComponent.Factory>() {
                        @Override
                        public LinkComponent.Factory get() {
                            return new LinkSubcomponentBuilder(
                                    FlowControllerComponent.selfOf(FlowControllerComponent.this), null);
                        }
                    }));
            // Same on-demand pattern for verification. Each get() returns a new builder, and the
            // subcomponent it creates reads linkEventsReporterProvider, which is assigned later in
            // initAnalyticsDependencies.
            InjectedProvider verificationFactory = verificationComponentFactoryProvider = new InjectedProvider<VerificationComponent.Factory>() {
                @Override
                public VerificationComponent.Factory get() {
                    return new VerificationSubcomponentBuilder(
                            FlowControllerComponent.selfOf(FlowControllerComponent.this), null);
                }
            };
            // Link confirmation definition built from Link preferences, the Link holder and the
            // verification factory provider.
            linkConfirmationDefinitionProvider = LinkConfirmationDefinitionFactory.create(
                    (InjectedProvider) linkPreferencesProvider, (InjectedProvider) linkHolderProvider,
                    verificationFactory);
            // Built only from option and launcher factories, with no inputs from the rest of the
            // graph.
            basicConfirmationDefinitionProvider = BasicConfirmationDefinitionFactory.create(
                    DefinitionOptionsFactory.create(), DefinitionLauncherFactory.create());
            // The asset helper is scoped over the context. The asset loader below is not wrapped
            // in ScopedProvider, and the image repository later reuses both.
            assetHelperProvider = ScopedProvider.provider(AssetHelperFactory.create(contextProvider));
            assetLoaderProvider = AssetLoaderFactory.create(AssetSourceFactory.create());
            // Loader confirmation definition built from the asset helper and loader, the work
            // context and the analytics sender.
            loaderConfirmationDefinitionProvider = LoaderConfirmationDefinitionFactory.create(assetHelperProvider,
                    LoaderOptionsFactory.create(), (InjectedProvider) assetLoaderProvider, workContextProvider,
                    (InjectedProvider) this.analyticsSenderProvider);
            appMetadataProvider = AppMetadataFactory.create(applicationProvider);
            // The event timer is shared by the analytics logger, the default event reporter, the
            // Link events reporter, the customer loader and the state loader.
            eventTimerProvider = ScopedProvider.provider(EventTimerFactory.create());
        }

        /**
         * Builds the remaining seven confirmation definitions, the Google Pay launcher pieces, the
         * Link contracts and launcher, the args-based lifecycle and state store, the confirmation
         * registry and the preferences store factory.
         */
        public final void initPaymentDependencies(v confirmationModule, InitializationModule initializationModule,
                StripeModule stripeModule, ContextModule contextModule, ResourceModule resourceModule,
                NetworkModule networkModule, AnalyticsModule analyticsModule, StripeSdkInfo sdkInfo,
                PaymentsModule paymentsModule, Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            // Analytics logger built from the request executor, the analytics request factory and
            // the event timer.
            analyticsLoggerProvider = AnalyticsLoggerFactory.create((InjectedProvider) requestExecutorProvider,
                    (InjectedProvider) analyticsRequestFactoryProvider, eventTimerProvider);
            // Package name from the application. LinkSubcomponent builds its own package name
            // provider from the same applicationProvider.
            packageNameProvider = PackageNameFactory.create(applicationProvider);
            confirmationHelperProvider = ConfirmationHelperFactory.create(ConfirmationHelperSourceFactory.create());
            // App confirmation definition draws on eight inputs, including app metadata, analytics
            // logger, package name and the confirmation helper.
            appConfirmationDefinitionProvider = AppConfirmationDefinitionFactory.create(
                    (InjectedProvider) this.analyticsSenderProvider, appMetadataProvider,
                    AppConfirmationOptionsFactory.create(), workContextProvider, analyticsLoggerProvider,
                    productUsageProvider, packageNameProvider, (InjectedProvider) confirmationHelperProvider);
            usageConfirmationDefinitionProvider = UsageConfirmationDefinitionFactory.create(
                    (InjectedProvider) this.analyticsSenderProvider, UsageConfirmationOptionsFactory.create(),
                    productUsageProvider, (InjectedProvider) confirmationHelperProvider);
            simpleConfirmationDefinitionProvider = SimpleConfirmationDefinitionFactory.create(
                    SimpleConfirmationOptionsFactory.create());
            // Holder keyed by publishableKeyProvider. The callback definition takes it together
            // with the key and the analytics sender; the custom payment holder and definition
            // below follow the same shape.
            CallbackHolderFactory callbackHolderFactory = (CallbackHolderFactory) (callbackHolderProvider = CallbackHolderFactory.create(
                    publishableKeyProvider));
            callbackConfirmationDefinitionProvider = CallbackConfirmationDefinitionFactory.create(publishableKeyProvider,
                    callbackHolderFactory, (InjectedProvider) this.analyticsSenderProvider);
            CustomPaymentCallbackHolderFactory customPaymentCallbackHolderFactory = (CustomPaymentCallbackHolderFactory) (customPaymentCallbackHolderProvider = CustomPaymentCallbackHolderFactory.create(
                    publishableKeyProvider));
            customPaymentDefinitionProvider = CustomPaymentDefinitionFactory.create(publishableKeyProvider,
                    customPaymentCallbackHolderFactory, (InjectedProvider) this.analyticsSenderProvider);
            // googlePayLauncherFactory is built by j.a from context, analytics request factory and
            // request executor. The creator provider is made from that factory.
            googlePayLauncherCreatorProvider = GooglePayLauncherCreatorFactory.create(googlePayLauncherFactory = j.a(
                    contextProvider, analyticsRequestFactoryProvider, (InjectedProvider) requestExecutorProvider));
            // Availability is read from resourceModule alone.
            GooglePayAvailabilityFactory googlePayAvailabilityFactory = (GooglePayAvailabilityFactory) (googlePayAvailabilityProvider = GooglePayAvailabilityFactory.create(
                    resourceModule));
            // Google Pay definition built from the key, context, launcher creator, device info and
            // availability.
            googlePayDefinitionProvider = GooglePayDefinitionFactory.create(publishableKeyProvider, contextProvider,
                    googlePayLauncherCreatorProvider, (InjectedProvider) deviceInfoProvider,
                    googlePayAvailabilityFactory);
            // Native and web Link contracts are combined into linkContractProvider.
            // SharedSettingsFactory.create() is called afresh at each use in this class rather
            // than kept in a field.
            nativeLinkContractProvider = NativeLinkContractFactory.create(publishableKeyProvider, clientInfoProvider);
            WebLinkContractFactory webLinkContractFactory = (WebLinkContractFactory) (webLinkContractProvider = WebLinkContractFactory.create(
                    (InjectedProvider) stripeRepositoryProvider, (InjectedProvider) this.analyticsSenderProvider));
            LinkContractFactory linkContractFactory = (LinkContractFactory) (linkContractProvider = LinkContractFactory.create(
                    nativeLinkContractProvider, webLinkContractFactory, (InjectedProvider) SharedSettingsFactory.create()));
            // One of three scoped Link launchers. Each is built from the verification factory
            // provider, a Link contract, the publishable key and Link preferences.
            confirmationLinkLauncherProvider = ScopedProvider.provider(ConfirmationLinkLauncherFactory.create(
                    verificationComponentFactoryProvider, publishableKeyProvider, linkContractFactory,
                    (InjectedProvider) linkPreferencesProvider));
            // Innermost first: argsProvider wraps args, lifecycleStateProvider is scoped over it,
            // and stateStoreProvider is scoped over the lifecycle state.
            InjectedProvider stateStore = stateStoreProvider = ScopedProvider.provider(StateStoreFactory.create(
                    lifecycleStateProvider = ScopedProvider.provider(
                            LifecycleStateFactory.create(argsProvider = InstanceProvider.create(args)))));
            // Eleventh confirmation definition. It takes the confirmation Link launcher, Link
            // preferences and the stateStore local.
            linkLauncherDefinitionProvider = LinkLauncherDefinitionFactory.create(confirmationLinkLauncherProvider,
                    (InjectedProvider) linkPreferencesProvider, stateStore);
            // Must follow every definition assignment above, because createConfirmationDefinitions
            // reads the eleven fields at call time. Moving it earlier would put null entries into
            // the set builder.
            confirmationRegistryProvider = ConfirmationRegistryFactory.create(
                    confirmationDefinitionsProvider = createConfirmationDefinitions(confirmationModule,
                            initializationModule, stripeModule, contextModule, resourceModule, networkModule,
                            analyticsModule, sdkInfo, paymentsModule, application, publishableKey, args,
                            coroutineScope));
            // Preferences store factory built from context and work context; the confirmation
            // saver and the state loader consume it.
            preferencesStoreFactoryProvider = PreferencesStoreFactoryProvider.create(contextProvider,
                    workContextProvider);
        }

        /**
         * Builds the confirmation handler, the Link account holder, event reporting, two more Link
         * launchers, Link verification, sheet UI, images, the confirmation launcher, the Link
         * handler, customer prefs and the Link configuration loader.
         */
        public final void initAnalyticsDependencies(v confirmationModule, InitializationModule initializationModule,
                StripeModule stripeModule, ContextModule contextModule, ResourceModule resourceModule,
                NetworkModule networkModule, AnalyticsModule analyticsModule, StripeSdkInfo sdkInfo,
                PaymentsModule paymentsModule, Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            ConfirmationSaverFactory confirmationSaverFactory = (ConfirmationSaverFactory) (confirmationSaverProvider = ConfirmationSaverFactory.create(
                    (InjectedProvider) preferencesStoreFactoryProvider));
            // Innermost first: the handler factory provider is built by e.a from the registry,
            // lifecycle state, analytics sender, work context, logger and confirmation saver. The
            // scoped handler then combines it with argsProvider.
            confirmationHandlerProvider = ScopedProvider.provider(ConfirmationHandlerFactory.create(
                    confirmationHandlerFactoryProvider = com.stripe.android.paymentelement.confirmation.e.a(
                            confirmationRegistryProvider, lifecycleStateProvider,
                            (InjectedProvider) this.analyticsSenderProvider, workContextProvider, loggerProvider,
                            (InjectedProvider) confirmationSaverFactory),
                    argsProvider));
            // Link account holder built from the Link holder; g() exposes it.
            linkAccountHolderProvider = ScopedProvider.provider(
                    LinkAccountHolderFactory.create((InjectedProvider) linkHolderProvider));
            eventReporterModeProvider = ScopedProvider.provider(EventReporterModeFactory.create());
            eventEnvironmentProvider = EventEnvironmentFactory.create(contextProvider, workContextProvider,
                    loggerProvider);
            // Keyed by the publishable key and left unscoped. h() returns this provider, and the
            // event reporter and state resolver also receive it.
            callbackRegistryProvider = CallbackRegistryFactory.create(publishableKeyProvider);
            // Payment method metadata comes from args and is passed only to the event reporter.
            PaymentMethodMetadataFactory paymentMethodMetadataFactory = (PaymentMethodMetadataFactory) (paymentMethodMetadataProvider = PaymentMethodMetadataFactory.create(
                    argsProvider));
            // The default event reporter factory takes ten inputs, and eventReporterProvider is
            // the ScopedProvider around it. b(), the payment session loader, the load reporter and
            // the flow controller use the wrapped provider.
            eventReporterProvider = ScopedProvider.provider(
                    defaultEventReporterProvider = com.stripe.android.paymentsheet.analytics.b.a(contextProvider,
                            eventReporterModeProvider, (InjectedProvider) requestExecutorProvider,
                            eventEnvironmentProvider, analyticsRequestFactoryProvider, eventTimerProvider,
                            callbackRegistryProvider, workContextProvider, (InjectedProvider) deviceInfoProvider,
                            paymentMethodMetadataFactory));
            // Flow Link launcher scoped over the verification factory, Link contract, key and Link
            // preferences. Sheet UI, Link verification and the flow controller use it.
            InjectedProvider flowLinkLauncher = flowLinkLauncherProvider = ScopedProvider.provider(
                    FlowLinkLauncherFactory.create(verificationComponentFactoryProvider, linkContractProvider,
                            publishableKeyProvider, (InjectedProvider) linkPreferencesProvider));
            sheetUiProvider = ScopedProvider.provider(SheetUiFactory.create(argsProvider, flowLinkLauncher));
            // Flow scope derived from args. Link verification, the confirmation launcher and each
            // flow controller run on it.
            flowScopeProvider = ScopedProvider.provider(CoroutineScopeFactory.create(argsProvider));
            // Link events reporter, also read by VerificationSubcomponent and LinkSubcomponent
            // through the root field.
            InjectedProvider linkEventsReporter = linkEventsReporterProvider = ScopedProvider.provider(
                    defaultLinkEventsReporterProvider = DefaultLinkEventsReporterFactory.create(
                            (InjectedProvider) requestExecutorProvider, analyticsRequestFactoryProvider,
                            (InjectedProvider) this.analyticsSenderProvider, workContextProvider, loggerProvider,
                            eventTimerProvider));
            linkVerificationProvider = ScopedProvider.provider(LinkVerificationFactory.create(flowScopeProvider,
                    (InjectedProvider) linkHolderProvider, flowLinkLauncherProvider, loggerProvider,
                    lifecycleStateProvider, linkEventsReporter));
            // Resources come from the context. FlowControllerSubcomponent passes them to the
            // selection factory.
            resourcesProvider = ScopedProvider.provider(ResourcesFactory.create(contextProvider));
            // Image repository built from the asset loader, asset helper, analytics sender and
            // context.
            imageRepositoryProvider = ImageRepositoryFactory.create((InjectedProvider) assetLoaderProvider,
                    assetHelperProvider, (InjectedProvider) this.analyticsSenderProvider, contextProvider);
            // The confirmation launcher pairs the flow scope with the scoped confirmation handler.
            confirmationLauncherProvider = ScopedProvider.provider(
                    defaultConfirmationLauncherProvider = DefaultConfirmationLauncherFactory.create(flowScopeProvider,
                            confirmationHandlerProvider));
            // paymentLinkLauncherProvider is assigned inline as the third scoped Link launcher.
            // The Link handler combines it with shared settings, the state store and args.
            linkHandlerProvider = ScopedProvider.provider(LinkHandlerFactory.create(
                    paymentLinkLauncherProvider = ScopedProvider.provider(PaymentLinkLauncherFactory.create(
                            verificationComponentFactoryProvider, linkContractProvider, publishableKeyProvider,
                            (InjectedProvider) linkPreferencesProvider)),
                    (InjectedProvider) SharedSettingsFactory.create(), stateStoreProvider, argsProvider));
            customerPrefsProvider = CustomerPrefsFactory.create(contextProvider, loggerProvider,
                    (InjectedProvider) this.analyticsSenderProvider);
            // Wraps defaultEventReporterProvider in its own ScopedProvider, separate from the
            // wrapper held in eventReporterProvider; the state loader receives this one.
            sessionEventReporterProvider = ScopedProvider.provider(defaultEventReporterProvider);
            // The Link configuration loader reads from the Link holder, and the Link state loader
            // uses it in the next step.
            linkConfigurationLoaderProvider = LinkConfigurationLoaderFactory.create(
                    (InjectedProvider) linkHolderProvider);
        }

        /**
         * Builds customer, session, load and error reporting, eligibility, the elements loader,
         * state resolution and validation, client registration and analytics state, mostly as
         * inputs to the state loader.
         */
        public final void initUiDependencies(v confirmationModule, InitializationModule initializationModule,
                StripeModule stripeModule, ContextModule contextModule, ResourceModule resourceModule,
                NetworkModule networkModule, AnalyticsModule analyticsModule, StripeSdkInfo sdkInfo,
                PaymentsModule paymentsModule, Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            // Innermost first: the scoped customer repository feeds the customer loader. The
            // repository field is also passed to the state loader later.
            CustomerLoaderFactory customerLoaderFactory = (CustomerLoaderFactory) (customerLoaderProvider = CustomerLoaderFactory.create(
                    customerRepositoryProvider = ScopedProvider.provider(CustomerRepositoryFactory.create(
                            (InjectedProvider) stripeRepositoryProvider, loggerProvider,
                            (InjectedProvider) this.analyticsSenderProvider, workContextProvider,
                            productUsageProvider)),
                    eventTimerProvider));
            // Link state loader built from the configuration loader, customer loader, Link
            // preferences, shared settings and b.a.
            linkStateLoaderProvider = LinkStateLoaderFactory.create((InjectedProvider) linkConfigurationLoaderProvider,
                    (InjectedProvider) customerLoaderFactory, (InjectedProvider) linkPreferencesProvider,
                    (InjectedProvider) SharedSettingsFactory.create(),
                    (InjectedProvider) com.stripe.android.lpmfoundations.paymentmethod.b.a());
            // Locale from analyticsModule, shared by both session repositories.
            InjectedProvider locale = localeProvider = ScopedProvider.provider(LocaleFactory.create(analyticsModule));
            sessionRepositoryProvider = SessionRepositoryFactory.create(paymentsModule, applicationProvider,
                    clientInfoProvider, (InjectedProvider) stripeRepositoryProvider, workContextProvider,
                    loggerProvider, locale, (InjectedProvider) this.analyticsSenderProvider);
            SdkVersionFactory sdkVersionFactory = (SdkVersionFactory) (sdkVersionProvider = SdkVersionFactory.create(
                    sdkInfo));
            // paymentsModule wraps the default payment session loader. That loader takes the event
            // reporter, session repository, SDK version, work context, customer loader, Link
            // holder, mode and logger.
            paymentSessionLoaderProvider = PaymentSessionLoaderFactory.create(paymentsModule,
                    this.defaultPaymentSessionLoaderProvider = DefaultPaymentSessionLoaderFactory.create(
                            eventReporterProvider, sessionRepositoryProvider, sdkVersionFactory, workContextProvider,
                            (InjectedProvider) customerLoaderProvider, (InjectedProvider) linkHolderProvider,
                            eventReporterModeProvider, loggerProvider));
            // Same wrapping pattern for the load reporter, which is built from the event reporter
            // and the SDK version.
            loadReporterProvider = LoadReporterFactory.create(paymentsModule,
                    defaultLoadReporterProvider = DefaultLoadReporterFactory.create(eventReporterProvider,
                            sdkVersionProvider));
            errorReporterProvider = ErrorReporterFactory.create((InjectedProvider) this.analyticsSenderProvider);
            // Eligibility checker built from three rule factories with no other graph inputs.
            eligibilityCheckerProvider = EligibilityCheckerFactory.create((InjectedProvider) WalletRuleFactory.create(),
                    (InjectedProvider) LinkRuleFactory.create(), (InjectedProvider) MethodRuleFactory.create());
            // Callback lookup keyed by the publishable key; only the session request builder
            // receives it.
            CallbackLookupFactory callbackLookupFactory = (CallbackLookupFactory) (callbackLookupProvider = CallbackLookupFactory.create(
                    publishableKeyProvider));
            sessionRequestBuilderProvider = SessionRequestBuilderFactory.create(
                    (InjectedProvider) this.analyticsSenderProvider, apiOptionsProvider, callbackLookupFactory);
            networkStatusProvider = NetworkStatusFactory.create(contextProvider);
            // Elements loader built from eligibility, options, analytics sender, logger, context,
            // work context, session request builder and network status.
            elementsLoaderProvider = ElementsLoaderFactory.create((InjectedProvider) eligibilityCheckerProvider,
                    ElementsLoaderOptionsFactory.create(), (InjectedProvider) this.analyticsSenderProvider,
                    loggerProvider, contextProvider, workContextProvider,
                    (InjectedProvider) sessionRequestBuilderProvider, (InjectedProvider) networkStatusProvider);
            // coroutineScopeProvider wraps the caller's scope, and the scoped elements loader is
            // built on it rather than on flowScopeProvider.
            ValueProvider scopeValue = (ValueProvider) (coroutineScopeProvider = InstanceProvider.create(
                    coroutineScope));
            scopedElementsLoaderProvider = ScopedElementsLoaderFactory.create(elementsLoaderProvider, scopeValue,
                    workContextProvider);
            contextInspectorProvider = ContextInspectorFactory.create(contextProvider);
            stateResolverProvider = StateResolverFactory.create(DefinitionOptionsFactory.create(),
                    eventReporterModeProvider, callbackRegistryProvider,
                    (InjectedProvider) SharedSettingsFactory.create());
            stateValidatorProvider = StateValidatorFactory.create((InjectedProvider) ValidationRulesFactory.create(),
                    (InjectedProvider) this.analyticsSenderProvider);
            // App identity combines package name and SDK version; client registration uses it
            // below.
            AppIdentityFactory appIdentityFactory = (AppIdentityFactory) (this.appIdentityProvider = AppIdentityFactory.create(
                    packageNameProvider, sdkVersionProvider));
            // Innermost first: client registration uses application, initialization service,
            // Stripe repository, work context and app identity, and the registration state wraps
            // it.
            registrationStateProvider = RegistrationStateFactory.create(
                    clientRegistrationProvider = ClientRegistrationFactory.create(applicationProvider,
                            initializationServiceProvider, (InjectedProvider) stripeRepositoryProvider,
                            workContextProvider, appIdentityFactory));
            analyticsStateProvider = AnalyticsStateFactory.create((InjectedProvider) this.analyticsSenderProvider);
        }

        /**
         * Builds the payment method updater, the state loader, the configuration handler and the
         * lookup-cached session repository that Link subcomponents read.
         */
        public final void initPaymentSheetDependencies(v confirmationModule, InitializationModule initializationModule,
                StripeModule stripeModule, ContextModule contextModule, ResourceModule resourceModule,
                NetworkModule networkModule, AnalyticsModule analyticsModule, StripeSdkInfo sdkInfo,
                PaymentsModule paymentsModule, Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            // The scoped updater uses the caller's coroutine scope, the Stripe repository, the
            // work context and the event reporter.
            paymentMethodUpdaterProvider = ScopedProvider.provider(PaymentMethodUpdaterFactory.create(
                    (InjectedProvider) stripeRepositoryProvider, coroutineScopeProvider, workContextProvider,
                    eventReporterProvider));
            loaderStateReaderProvider = LoaderStateReaderFactory.create(elementsLoaderProvider);
            modeReporterProvider = ModeReporterFactory.create(eventReporterProvider, eventReporterModeProvider);
            // i.a receives twenty-five inputs in a fixed order bound to its parameter list, so any
            // added dependency must go in the matching position. It is wrapped in ScopedProvider,
            // and the configuration handler consumes it.
            stateLoaderProvider = ScopedProvider.provider(i.a((InjectedProvider) preferencesStoreFactoryProvider,
                    (InjectedProvider) customerPrefsProvider, loggerProvider, sessionEventReporterProvider,
                    (InjectedProvider) this.analyticsSenderProvider, workContextProvider,
                    (InjectedProvider) linkStateLoaderProvider, paymentSessionLoaderProvider, loadReporterProvider,
                    errorReporterProvider, (InjectedProvider) deviceInfoProvider, appMetadataProvider,
                    (InjectedProvider) scopedElementsLoaderProvider, (InjectedProvider) contextInspectorProvider,
                    publishableKeyProvider, (InjectedProvider) stateResolverProvider,
                    (InjectedProvider) customerRepositoryProvider, stateValidatorProvider,
                    StateDefaultsFactory.create(), registrationStateProvider, analyticsStateProvider,
                    (InjectedProvider) paymentMethodUpdaterProvider, (InjectedProvider) loaderStateReaderProvider,
                    eventTimerProvider, (InjectedProvider) modeReporterProvider));
            UiContextFactory uiContextFactory = (UiContextFactory) (uiContextProvider = UiContextFactory.create(
                    networkModule));
            // Configuration handler built from the state loader, the UI work context, args,
            // options and the confirmation launcher.
            configurationHandlerProvider = ScopedProvider.provider(ConfigurationHandlerFactory.create(
                    (InjectedProvider) stateLoaderProvider, uiContextFactory, argsProvider,
                    (InjectedProvider) ConfigurationOptionsFactory.create(), confirmationLauncherProvider));
            InjectedProvider lookupCache = lookupCacheProvider = ScopedProvider.provider(
                    LookupCacheFactory.create(loggerProvider, workContextProvider));
            // defaultSessionRepositoryProvider is built with the lookup cache, and this scoped
            // wrapper is the SessionRepository that LinkSubcomponent passes to its account
            // repository and account manager.
            scopedSessionRepositoryProvider = ScopedProvider.provider(
                    defaultSessionRepositoryProvider = DefaultSessionRepositoryFactory.create(applicationProvider,
                            clientInfoProvider, (InjectedProvider) stripeRepositoryProvider, lookupCache,
                            workContextProvider, localeProvider, (InjectedProvider) this.analyticsSenderProvider));
        }

        /**
         * Unboxes the enable-logging value; a null from that provider would throw a
         * NullPointerException here.
         */
        public Logger createLogger() {
            return LoggerFactory.provideLogger(analyticsModule, enableLoggingProvider.get().booleanValue());
        }

        /**
         * Builds the key source directly from stripeModule and the payment configuration provider,
         * mirroring publishableKeySourceProvider.
         */
        public ValueSource<String> createPublishableKeySource() {
            return PublishableKeySourceFactory.providePublishableKeySource(stripeModule, paymentConfigurationProvider);
        }

        /**
         * Constructs a new request factory from the current context, a fresh key source and the
         * product usage set.
         */
        public PaymentAnalyticsRequestFactory createAnalyticsRequestFactory() {
            return new PaymentAnalyticsRequestFactory(contextProvider.get(), createPublishableKeySource(),
                    productUsageProvider.get());
        }

        /**
         * Each call pairs a new RequestExecutor with a new PaymentAnalyticsRequestFactory.
         */
        public DefaultAnalyticsSender createAnalyticsSender() {
            return new DefaultAnalyticsSender(createRequestExecutor(), createAnalyticsRequestFactory());
        }

        /**
         * Collects the eleven confirmation definition providers into one set provider. It reads
         * the fields at call time and ignores all of its parameters, so it works only after every
         * definition field has been assigned.
         */
        public SetProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> createConfirmationDefinitions(
                v confirmationModule, InitializationModule initializationModule, StripeModule stripeModule,
                ContextModule contextModule, ResourceModule resourceModule, NetworkModule networkModule,
                AnalyticsModule analyticsModule, StripeSdkInfo sdkInfo, PaymentsModule paymentsModule,
                Application application, String publishableKey,
                com.stripe.android.paymentsheet.flowcontroller.g args, CoroutineScope coroutineScope) {
            // The first argument, 11, equals the number of add calls that follow.
            SetProvider.Builder builder = SetProvider.builder(11, 0);
            builder.add(intentConfirmationDefinitionProvider);
            builder.add(linkConfirmationDefinitionProvider);
            builder.add(basicConfirmationDefinitionProvider);
            builder.add(loaderConfirmationDefinitionProvider);
            builder.add(appConfirmationDefinitionProvider);
            builder.add(usageConfirmationDefinitionProvider);
            builder.add(simpleConfirmationDefinitionProvider);
            builder.add(callbackConfirmationDefinitionProvider);
            builder.add(customPaymentDefinitionProvider);
            builder.add(googlePayDefinitionProvider);
            builder.add(linkLauncherDefinitionProvider);
            return builder.build();
        }
    }

    /**
     * Child graph with a single scoped verification holder built on the root's Link events
     * reporter.
     */
    public static final class VerificationSubcomponent implements VerificationComponent {
        public InjectedProvider<DefaultVerificationHolder> defaultVerificationHolderProvider;
        public InjectedProvider<VerificationHolder> verificationHolderProvider;
        public final VerificationSubcomponent self = this;
        public final FlowControllerComponent component;

        /**
         * The parent is stored before initialize runs, because initialize reads
         * component.linkEventsReporterProvider.
         */
        public VerificationSubcomponent(FlowControllerComponent component) {
            this.component = component;
            initialize();
        }

        private void initialize() {
            // Each subcomponent instance has its own ScopedProvider, so separate subcomponents
            // hold separate wrappers around the default holder factory.
            verificationHolderProvider = ScopedProvider.provider(
                    defaultVerificationHolderProvider = DefaultVerificationHolderFactory.create(
                            component.linkEventsReporterProvider));
        }

        @Override
        public VerificationHolder getVerificationHolder() {
            return verificationHolderProvider.get();
        }
    }

    /**
     * Per-configuration Link graph. The session coordinator, account repository, account manager
     * and authenticator are scoped to this instance, while shared services come from the parent's
     * fields.
     */
    public static final class LinkSubcomponent extends LinkComponent {
        public InjectedProvider<LinkConfiguration> configurationProvider;
        public InjectedProvider<DefaultLinkSessionCoordinator> defaultSessionCoordinatorProvider;
        public InjectedProvider<LinkSessionCoordinator> sessionCoordinatorProvider;
        public InjectedProvider<String> packageNameProvider;
        public InjectedProvider<DefaultLinkAccountRepository> defaultAccountRepositoryProvider;
        public InjectedProvider<LinkAccountRepository> accountRepositoryProvider;
        public InjectedProvider<DefaultLinkAccountManager> defaultAccountManagerProvider;
        public InjectedProvider<LinkAccountManager> accountManagerProvider;
        public InjectedProvider<DefaultLinkAuthenticator> defaultAuthenticatorProvider;
        public InjectedProvider<LinkAuthenticator> authenticatorProvider;
        public DefaultLinkConfirmationHelperFactory confirmationHelperFactory;
        public InjectedProvider<LinkConfirmationHelper> confirmationHelperProvider;
        public final LinkSubcomponent self = this;
        public final FlowControllerComponent component;
        public final LinkConfiguration configuration;

        /**
         * component and configuration are stored before initialize, which reads component fields
         * throughout.
         */
        public LinkSubcomponent(FlowControllerComponent component, LinkConfiguration configuration) {
            this.component = component;
            this.configuration = configuration;
            initialize(configuration);
        }

        private void initialize(LinkConfiguration configuration) {
            // Innermost first: configurationProvider wraps the given configuration, and the scoped
            // session coordinator is built from it.
            sessionCoordinatorProvider = ScopedProvider.provider(
                    defaultSessionCoordinatorProvider = DefaultLinkSessionCoordinatorFactory.create(
                            configurationProvider = InstanceProvider.create(configuration)));
            // Package name provider built from the parent's applicationProvider; it is kept cast
            // so it can be passed to the account repository factory.
            PackageNameFactory packageNameFactory = (PackageNameFactory) (packageNameProvider = PackageNameFactory.create(
                    component.applicationProvider));
            // The account repository uses the session coordinator, the parent's
            // scopedSessionRepositoryProvider, app metadata, analytics sender, configuration and
            // package name.
            accountRepositoryProvider = ScopedProvider.provider(
                    defaultAccountRepositoryProvider = DefaultLinkAccountRepositoryFactory.create(
                            sessionCoordinatorProvider, component.scopedSessionRepositoryProvider,
                            component.appMetadataProvider, (InjectedProvider) component.analyticsSenderProvider,
                            configurationProvider, packageNameFactory));
            // Must follow the account repository, which it consumes along with the parent's state
            // store, session repository and Link events reporter.
            this.accountManagerProvider = ScopedProvider.provider(
                    defaultAccountManagerProvider = DefaultLinkAccountManagerFactory.create(component.stateStoreProvider,
                            configurationProvider, component.scopedSessionRepositoryProvider,
                            component.linkEventsReporterProvider, (InjectedProvider) component.analyticsSenderProvider,
                            LinkDefaultsFactory.create(), accountRepositoryProvider));
            // Must follow the account manager, which it consumes along with the session
            // coordinator, configuration and work context.
            authenticatorProvider = ScopedProvider.provider(
                    defaultAuthenticatorProvider = DefaultLinkAuthenticatorFactory.create(sessionCoordinatorProvider,
                            component.appMetadataProvider, accountManagerProvider, configurationProvider,
                            (InjectedProvider) component.analyticsSenderProvider, component.workContextProvider));
            // The confirmation helper is not wrapped in ScopedProvider. It is built from
            // configuration, account manager, Link events reporter and logger.
            this.confirmationHelperProvider = LinkConfirmationHelperFactory.create(
                    confirmationHelperFactory = DefaultLinkConfirmationHelperFactory.create(configurationProvider,
                            accountManagerProvider, component.linkEventsReporterProvider, component.loggerProvider));
        }

        /**
         * Returns the stored configuration directly rather than going through
         * configurationProvider.
         */
        @Override
        public LinkConfiguration getConfiguration() {
            return configuration;
        }

        @Override
        public LinkConfirmationHelper getConfirmationHelper() {
            return confirmationHelperProvider.get();
        }

        @Override
        public LinkAccountManager getAccountManager() {
            return accountManagerProvider.get();
        }

        @Override
        public LinkAuthenticator getAuthenticator() {
            return authenticatorProvider.get();
        }

        @Override
        public LinkSessionCoordinator getSessionCoordinator() {
            return sessionCoordinatorProvider.get();
        }
    }

    /**
     * Child graph for one flow controller. It wraps six caller-supplied values and builds
     * selection and option factories, then combines them with root providers into one scoped
     * DefaultFlowController.
     */
    public static final class FlowControllerSubcomponent implements com.stripe.android.paymentsheet.flowcontroller.b {
        public InjectedProvider<LifecycleHolder> lifecycleHolderProvider;
        public InjectedProvider<PaymentSelection.b> selectionFactoryProvider;
        public InjectedProvider<com.stripe.android.paymentsheet.model.b> optionFactoryProvider;
        public InjectedProvider<CardWidgetFactory> cardWidgetFactoryProvider;
        public InjectedProvider<PaymentResultCallback> resultCallbackProvider;
        public InjectedProvider<ConfirmationCallback> confirmationCallbackProvider;
        public InjectedProvider<DriverProvider> driverInstanceProvider;
        public InjectedProvider<Boolean> enabledProvider;
        public InjectedProvider<DefaultFlowController> flowControllerProvider;
        public final FlowControllerSubcomponent self = this;
        public final FlowControllerComponent component;

        /**
         * The parent is stored before initialize, which reads many component fields.
         */
        public FlowControllerSubcomponent(FlowControllerComponent component, LifecycleHolder lifecycleHolder,
                ConfirmationCallback confirmationCallback, DriverProvider driverProvider,
                CardWidgetFactory cardWidgetFactory, PaymentResultCallback resultCallback, Boolean enabled) {
            this.component = component;
            initialize(lifecycleHolder, confirmationCallback, driverProvider, cardWidgetFactory, resultCallback,
                    enabled);
        }

        /**
         * Returns the scoped flow controller built in initialize.
         */
        @Override
        public DefaultFlowController a() {
            return flowControllerProvider.get();
        }

        public final void initialize(LifecycleHolder lifecycleHolder, ConfirmationCallback confirmationCallback,
                DriverProvider driverProvider, CardWidgetFactory cardWidgetFactory,
                PaymentResultCallback resultCallback, Boolean enabled) {
            // Caller values are wrapped with InstanceProvider so they can sit alongside the root's
            // providers in the factory call below.
            lifecycleHolderProvider = InstanceProvider.create(lifecycleHolder);
            // Selection factory built by g.a from the root's resources and asset helper; the
            // option factory takes it next.
            com.stripe.android.paymentsheet.model.g selectionFactory = (com.stripe.android.paymentsheet.model.g) (selectionFactoryProvider = com.stripe.android.paymentsheet.model.g.a(
                    component.resourcesProvider, component.assetHelperProvider));
            // Option factory built by d.a from the selection factory, the root image repository
            // and context.
            optionFactoryProvider = com.stripe.android.paymentsheet.model.d.a(selectionFactory,
                    (InjectedProvider) component.imageRepositoryProvider, component.contextProvider);
            cardWidgetFactoryProvider = InstanceProvider.create(cardWidgetFactory);
            resultCallbackProvider = InstanceProvider.create(resultCallback);
            confirmationCallbackProvider = InstanceProvider.create(confirmationCallback);
            driverInstanceProvider = InstanceProvider.create(driverProvider);
            ValueProvider enabledValue = (ValueProvider) (enabledProvider = InstanceProvider.create(enabled));
            // Twenty-three inputs, bound by position to DefaultFlowControllerFactory.create. Seven
            // come from this subcomponent (lifecycle, option factory, card widget factory, two
            // callbacks, driver, enabled), and the rest are shared root providers such as the flow
            // scope, confirmation launcher and Link launchers.
            flowControllerProvider = ScopedProvider.provider(DefaultFlowControllerFactory.create(
                    component.flowScopeProvider, lifecycleHolderProvider, optionFactoryProvider,
                    cardWidgetFactoryProvider, resultCallbackProvider, confirmationCallbackProvider,
                    driverInstanceProvider, component.contextProvider, component.eventReporterProvider,
                    component.argsProvider, component.confirmationLauncherProvider, component.linkHandlerProvider,
                    component.linkAccountHolderProvider, component.stateStoreProvider,
                    component.paymentLinkLauncherProvider, component.flowLinkLauncherProvider,
                    component.enableLoggingProvider, component.productUsageProvider,
                    component.configurationHandlerProvider, (InjectedProvider) component.analyticsSenderProvider,
                    enabledValue, component.publishableKeyProvider,
                    (InjectedProvider) component.paymentMethodUpdaterProvider));
        }
    }

    /**
     * Builder returned by the root's anonymous verification provider; each create() builds a new
     * subcomponent.
     */
    public static final class VerificationSubcomponentBuilder implements VerificationComponent.Factory {
        public final FlowControllerComponent component;

        /**
         * Discards the marker and delegates to the one-argument constructor.
         */
        public VerificationSubcomponentBuilder(FlowControllerComponent component, DefaultConstructorMarker marker) {
            this(component);
        }

        @Override
        public VerificationComponent create() {
            return new VerificationSubcomponent(component);
        }

        public VerificationSubcomponentBuilder(FlowControllerComponent component) {
            this.component = component;
        }
    }

    /**
     * Builder returned by the root's anonymous Link provider; each create(...) builds a separate
     * Link graph for the given configuration.
     */
    public static final class LinkSubcomponentBuilder implements LinkComponent.Factory {
        public final FlowControllerComponent component;

        public LinkSubcomponentBuilder(FlowControllerComponent component, DefaultConstructorMarker marker) {
            this(component);
        }

        /**
         * The configuration goes through Checks.checkNotNull before a new LinkSubcomponent is
         * constructed around it.
         */
        @Override
        public LinkComponent create(LinkConfiguration configuration) {
            Checks.checkNotNull(configuration);
            return new LinkSubcomponent(component, configuration);
        }

        public LinkSubcomponentBuilder(FlowControllerComponent component) {
            this.component = component;
        }
    }

    /**
     * Builder returned by the root's e(); it carries only the parent component.
     */
    public static final class FlowControllerSubcomponentBuilder implements com.stripe.android.paymentsheet.flowcontroller.b.a_2 {
        public final FlowControllerComponent component;

        public FlowControllerSubcomponentBuilder(FlowControllerComponent component, DefaultConstructorMarker marker) {
            this(component);
        }

        /**
         * Each caller value passes through Checks.checkNotNull, then a new
         * FlowControllerSubcomponent is constructed, so repeated calls produce separate flow
         * controllers over the same root.
         */
        @Override
        public com.stripe.android.paymentsheet.flowcontroller.b a(LifecycleHolder lifecycleHolder,
                ConfirmationCallback confirmationCallback, DriverProvider driverProvider,
                CardWidgetFactory cardWidgetFactory, PaymentResultCallback resultCallback, boolean enabled) {
            Checks.checkNotNull(lifecycleHolder);
            Checks.checkNotNull(confirmationCallback);
            Checks.checkNotNull(driverProvider);
            Checks.checkNotNull(cardWidgetFactory);
            Checks.checkNotNull(resultCallback);
            // enabled is a primitive boolean, so it is boxed to Boolean both for this check and
            // for the subcomponent constructor's Boolean parameter.
            Checks.checkNotNull(enabled);
            return new FlowControllerSubcomponent(component, lifecycleHolder, confirmationCallback, driverProvider,
                    cardWidgetFactory, resultCallback, enabled);
        }

        public FlowControllerSubcomponentBuilder(FlowControllerComponent component) {
            this.component = component;
        }
    }
}
