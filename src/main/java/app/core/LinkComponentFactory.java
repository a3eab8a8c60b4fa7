/*
 * Builds the object graph behind a Link payment session by hand. createComponentFactory returns a
 * factory with no fields; its create checks its inputs and constructs LinkComponentImpl, whose
 * constructor assigns provider fields in four stages: core networking and repositories, then
 * account and payment pieces, then intent confirmation, then UI and analytics. Each factory call
 * receives the values that earlier fields hold at that moment, so a field read before its stage
 * has assigned it is passed as null. Stage order and the order of lines inside each stage both
 * depend on this. Interface getters hand out provider results, and getAccountScopeFactory yields
 * per-account LinkAccountComponent scopes that read the parent's configuration and state emitter.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.stripe.android.core.ApiConfiguration$State;
import com.stripe.android.core.networking.ApiRequest;
import com.stripe.android.link.LinkAccountUpdate;
import com.stripe.android.link.LinkActivityResult;
import com.stripe.android.link.LinkConfiguration;
import com.stripe.android.link.LinkLaunchMode;
import com.stripe.android.link.WebLinkActivityContract;
import com.stripe.android.link.model.LinkAccount;
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.paymentelement.confirmation.DefaultConfirmationHandler;
import com.stripe.android.paymentelement.confirmation.intent.x;
import com.stripe.android.paymentelement.confirmation.intent.y;
import com.stripe.android.paymentelement.confirmation.intent.z;
import com.stripe.android.paymentelement.confirmation.link.LinkPassthroughConfirmationDefinition;
import com.stripe.android.paymentsheet.addresselement.AutocompleteLauncher;
import com.stripe.android.paymentsheet.analytics.EventReporter;

import java.util.Locale;
import java.util.Set;

public final class LinkComponentFactory {

    /**
     * Each call returns a new factory object; it holds no fields, so every instance behaves the
     * same.
     */
    public static LinkComponentProvider.Factory createComponentFactory() {
        return new ComponentProviderFactory();
    }

    public static final class ComponentProviderFactory
        implements LinkComponentProvider.Factory {

        @Override
        public LinkComponentProvider create(
                LinkConfiguration configuration,
                PaymentMethodMetadata metadata,
                String sessionId,
                Context appContext,
                androidx.lifecycle.v viewModelStoreOwner,
                Application application,
                LinkLaunchArgs launchArgs,
                LinkLaunchMode launchMode,
                LinkAccountUpdate.Value accountUpdater,
                StripeIntentProvider stripeIntentProvider,
                Integer versionCode) {
            // versionCode is the one argument not passed to these checks; initPaymentDependencies
            // wraps it with InstanceProviders.ofNullable.
            NullChecks.requireNotNull(configuration);
            NullChecks.requireNotNull(metadata);
            NullChecks.requireNotNull(sessionId);
            NullChecks.requireNotNull(appContext);
            NullChecks.requireNotNull(viewModelStoreOwner);
            NullChecks.requireNotNull(application);
            NullChecks.requireNotNull(launchArgs);
            NullChecks.requireNotNull(launchMode);
            NullChecks.requireNotNull(accountUpdater);
            NullChecks.requireNotNull(stripeIntentProvider);

            // The four module objects are created fresh for each component, so two components
            // never share them.
            return new LinkComponentImpl(
                    new com.stripe.android.paymentelement.confirmation.intent.v(),
                    new LinkStateModule(),
                    new RequestOptionsModule(),
                    new PaymentConfigurationModule(),
                    configuration,
                    metadata,
                    sessionId,
                    appContext,
                    viewModelStoreOwner,
                    application,
                    launchArgs,
                    launchMode,
                    accountUpdater,
                    stripeIntentProvider,
                    versionCode
            );
        }
    }

    /**
     * Keeps every provider as a public field. The getters dereference fields that are assigned
     * during construction, so an instance is complete only after the constructor returns.
     */
    public static final class LinkComponentImpl implements LinkComponentProvider {

        /**
         * Provider fields stay null until their init stage assigns them; calling get on one before
         * then throws a NullPointerException.
         */
        public InjectedProvider<androidx.lifecycle.v> viewModelOwnerProvider;
        public InjectedProvider<LinkAccountUpdate.Value> accountUpdateValue;
        public InjectedProvider<LinkStripeRepository> stripeRepository;
        public InjectedProvider<LinkConfiguration> linkConfiguration;
        public InjectedProvider<Application> application;
        public InjectedProvider<StripeIntentProvider> stripeIntentProvider;
        public InjectedProvider<Context> contextProvider;
        public InjectedProvider<PaymentMethodMetadata> paymentMethodMetadata;
        public InjectedProvider<ApiConfiguration$State> apiConfigState;
        public InjectedProvider<Function0<String>> publishableKeyProvider;
        public InjectedProvider<WorkContext> requestExecutor;
        public InjectedProvider<Set<String>> productUsage;
        public InjectedProvider<PaymentAnalyticsRequestFactory> analyticsRequestFactory;
        public InjectedProvider<Boolean> isFeatureEnabled;
        public InjectedProvider<StripeNetworkClient> stripeNetworkClient;
        public InjectedProvider<LinkConsumerRepository> linkConsumerRepository;
        public InjectedProvider<com.stripe.android.networking.a_2> stripeApiRepository;
        public InjectedProvider<LinkSessionRepository> linkSessionRepository;
        public InjectedProvider<Locale> locale;
        public InjectedProvider<DefaultAccountManager> defaultAccountManager;
        public InjectedProvider<AccountManager> accountManager;
        public InjectedProvider<DefaultLinkHttpClient> defaultLinkHttpClient;
        public InjectedProvider<LinkHttpClient> linkHttpClient;
        public InjectedProvider<DeviceFingerprint> linkDeviceFingerprint;
        public InjectedProvider<LinkRepository> linkRepository;
        public InjectedProvider<LinkSession> linkSession;
        public InjectedProvider<LinkLaunchMode> launchModeState;
        public InjectedProvider<LinkApiRepository> linkApiRepository;
        public InjectedProvider<LinkConfigRepository> linkConfigRepository;
        public InjectedProvider<LinkPreferences> linkPreferences;
        public InjectedProvider<String> publishableKey;
        public InjectedProvider<DefaultLinkCardRepository> defaultLinkCardRepository;
        public InjectedProvider<LinkCardRepository> linkCardRepository;
        public InjectedProvider<LinkPaymentRepository> linkPaymentRepository;
        public InjectedProvider<LinkStateEmitter> linkStateEmitter;
        public InjectedProvider<Integer> integerProvider;
        public InjectedProvider<DefaultInlineBuilder.Factory> inlineBuilderFactory;
        public InjectedProvider<InlineBuilder.Factory> inlineBuilder;
        public InjectedProvider<com.stripe.android.cards.g> cardBrandRepository;
        public InjectedProvider<com.stripe.android.cards.a_2.a_3> cardBrandFilter;
        public InjectedProvider<LinkComponentProvider> linkComponentProvider;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> confirmationDefinition;
        public InjectedProvider<String> sessionId;
        public InjectedProvider<LinkEnvironment> linkEnvironment;
        public InjectedProvider<LinkAuthStore> linkAuthStore;
        public InjectedProvider<LinkCardSaver> linkCardSaver;
        public InjectedProvider<ApiRequest.Options> requestOptions;
        public InjectedProvider<LinkAccountCoordinator> linkAccountCoordinator;
        /**
         * The non-provider fields in this list, such as this one, intentAuthenticator and
         * confirmationRepository, are set by assignments nested inside the factory calls that wrap
         * them.
         */
        public IntentConfirmationDelegate intentConfirmationDelegate;
        public InjectedProvider<x.a_2> intentConfirmationFactory;
        public InjectedProvider<Boolean> isLinkEnabled;
        public IntentAuthenticator intentAuthenticator;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.s.a_2> paymentIntentFactory;
        public InjectedProvider<EventReporterSource> eventReporterFactory;
        public SetupIntentConfirmation setupIntentConfirmation;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.c.b> setupIntentFactory;
        public ConfirmationRepository confirmationRepository;
        public InjectedProvider<z.a_2> deferredIntentFactory;
        public InjectedProvider<LinkStateRepository> linkStateRepository;
        public InjectedProvider<ConfirmationHelper> confirmationHelper;
        public InjectedProvider<PaymentFlowHelper> paymentFlowHelper;
        public ConfirmationHandlerCreator confirmationHandlerFactory;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.a_2.a_3> paymentIntentRegistry;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.q> intentConfirmationRegistry;
        public com.stripe.android.payments.paymentlauncher.e paymentLauncherFactory;
        public InjectedProvider<com.stripe.android.payments.paymentlauncher.c> paymentLauncher;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> confirmationRegistry;
        public InjectedProvider<LinkAccountRepository> linkAccountRepository;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.g> linkDelegate;
        public InjectedProvider<LinkSignupControllerDefinition> linkSignupController;
        public InjectedProvider<LinkSignUpStateDefinition> linkSignUpState;
        public InjectedProvider<LinkPassthroughConfirmationDefinition> passthroughDefinition;
        public InjectedProvider<Set<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>>> confirmationDefinitions;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.c> confirmationRegistrar;
        public InjectedProvider<LinkAuthIntentLauncher.Factory> linkAuthIntentLauncher;
        public InjectedProvider<com.stripe.android.paymentelement.confirmation.d> linkViewModelFactory;
        public InjectedProvider<DefaultConfirmationHandler.c> confirmationHandler;
        public InjectedProvider<EventReporter.Mode> analyticsIdProvider;
        public InjectedProvider<LinkAnalyticsLogger> linkAnalyticsLogger;
        public InjectedProvider<SessionLogger> logger;
        public InjectedProvider<com.stripe.android.paymentsheet.analytics.a_2> defaultEventReporter;
        public InjectedProvider<EventReporter> eventReporter;
        public InjectedProvider<DefaultLinkSheetManager> defaultLinkSheetManager;
        public InjectedProvider<LinkSheetManager> linkSheetManager;
        public InjectedProvider<LinkLaunchArgs> linkLaunchCallback;
        public InjectedProvider<LinkSheetStateHolder> linkSheetStateHolder;
        public InjectedProvider<com.stripe.android.paymentsheet.addresselement.j> autocompleteLauncherFactory;
        public LinkInputModule linkInputModule;
        public InjectedProvider<LinkSheetModel.Factory> linkSheetModel;
        public InjectedProvider<com.stripe.android.link.c> linkCoordinator;
        public InjectedProvider<LinkUiState> linkUiState;
        public InjectedProvider<LinkAnalyticsHelper> linkAnalyticsHelper;

        /**
         * self is passed where the component must provide itself: to InstanceProviders.of in the
         * payment stage and to each ParentComponentFactory.
         */
        public final LinkComponentImpl self = this;
        /**
         * Constructor inputs kept as plain fields for the getters and create methods that use them
         * without going through a provider.
         */
        public final LinkConfiguration configuration;
        public final Context context;
        public final PaymentConfigurationModule paymentConfiguration;
        public final StripeIntentProvider stripeIntent;
        public final androidx.lifecycle.v viewModelOwner;
        public final LinkLaunchMode launchMode;
        public final PaymentMethodMetadata metadata;

        public LinkComponentImpl(
                com.stripe.android.paymentelement.confirmation.intent.v intentModule,
                LinkStateModule linkStateModule,
                RequestOptionsModule requestOptionsModule,
                PaymentConfigurationModule paymentConfigurationModule,
                LinkConfiguration configuration,
                PaymentMethodMetadata metadata,
                String sessionId,
                Context appContext,
                androidx.lifecycle.v viewModelOwner,
                Application application,
                LinkLaunchArgs launchArgs,
                LinkLaunchMode launchMode,
                LinkAccountUpdate.Value accountUpdater,
                StripeIntentProvider stripeIntentProvider,
                Integer versionCode) {
            this.configuration = configuration;
            this.context = appContext;
            this.paymentConfiguration = paymentConfigurationModule;
            this.stripeIntent = stripeIntentProvider;
            this.viewModelOwner = viewModelOwner;
            this.launchMode = launchMode;
            this.metadata = metadata;

            // The provider graph is wired in four stages
            initCoreDependencies(intentModule, linkStateModule, requestOptionsModule, paymentConfigurationModule,
                    configuration, metadata, sessionId, appContext, viewModelOwner, application, launchArgs,
                    launchMode, accountUpdater, stripeIntentProvider, versionCode);
            // Reads linkRepository, linkHttpClient, accountManager, stripeNetworkClient and other
            // providers that initCoreDependencies assigns.
            initPaymentDependencies(intentModule, linkStateModule, requestOptionsModule, paymentConfigurationModule,
                    configuration, metadata, sessionId, appContext, viewModelOwner, application, launchArgs,
                    launchMode, accountUpdater, stripeIntentProvider, versionCode);
            // Reads requestOptions, linkAccountCoordinator, intentConfirmationFactory,
            // linkPreferences and linkStateEmitter from initPaymentDependencies.
            initConfirmationDependencies(intentModule, linkStateModule, requestOptionsModule,
                    paymentConfigurationModule, configuration, metadata, sessionId, appContext, viewModelOwner,
                    application, launchArgs, launchMode, accountUpdater, stripeIntentProvider, versionCode);
            // Reads confirmationRegistrar, linkAuthIntentLauncher and eventReporterFactory from
            // initConfirmationDependencies, and linkComponentProvider, inlineBuilder and
            // launchModeState from the payment stage.
            initUiDependencies(intentModule, linkStateModule, requestOptionsModule, paymentConfigurationModule,
                    configuration, metadata, sessionId, appContext, viewModelOwner, application, launchArgs,
                    launchMode, accountUpdater, stripeIntentProvider, versionCode);
        }

        /**
         * Builds a new analytics request factory on each call from the same three inputs as the
         * analyticsRequestFactory provider. It calls productUsage.get(), so initCoreDependencies
         * must have run first.
         */
        public PaymentAnalyticsRequestFactory createAnalyticsRequestFactory() {
            return new PaymentAnalyticsRequestFactory(
                context,
                createPublishableKeyFunction(),
                productUsage.get()
            );
        }

        /**
         * Called only from initConfirmationDependencies, after all five fields it reads are
         * assigned. Each addProvider takes the field's value at that moment, so calling this
         * earlier would add nulls.
         */
        public ProviderSet<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> confirmationDefinitionSet(
                com.stripe.android.paymentelement.confirmation.intent.v intentModule,
                LinkStateModule linkStateModule,
                RequestOptionsModule requestOptionsModule,
                PaymentConfigurationModule paymentConfigurationModule,
                LinkConfiguration configuration,
                PaymentMethodMetadata metadata,
                String sessionId,
                Context appContext,
                androidx.lifecycle.v viewModelOwner,
                Application application,
                LinkLaunchArgs launchArgs,
                LinkLaunchMode launchMode,
                LinkAccountUpdate.Value accountUpdater,
                StripeIntentProvider stripeIntentProvider,
                Integer versionCode) {
            ProviderSet.Builder builder = ProviderSet.builder(5, 0);
            builder.addProvider(confirmationDefinition);
            builder.addProvider(confirmationRegistry);
            builder.addProvider(linkSignupController);
            builder.addProvider(linkSignUpState);
            builder.addProvider(passthroughDefinition);
            return builder.build();
        }

        /**
         * Uses the same eight inputs, in the same order, as the stripeApiRepository provider. Its
         * analytics factory and consumer repository come from the create methods rather than from
         * their providers, so every call yields a new, separately wired repository.
         */
        public com.stripe.android.networking.a_2 createStripeApiRepository() {
            return new com.stripe.android.networking.a_2(
                context,
                createPublishableKeyFunction(),
                stripeIntent,
                requestExecutor.get(),
                productUsage.get(),
                createAnalyticsRequestFactory(),
                createLinkConsumerRepository(),
                stripeNetworkClient.get()
            );
        }

        /**
         * Getters that go through a provider return whatever get yields at each call; the
         * viewModelOwner, launchMode, metadata and configuration getters return stored fields
         * instead.
         */
        @Override
        public com.stripe.android.link.c getLinkCoordinator() {
            return linkCoordinator.get();
        }

        @Override
        public EventReporter getEventReporter() {
            return eventReporter.get();
        }

        @Override
        public LinkStripeRepository getStripeRepository() {
            return stripeRepository.get();
        }

        @Override
        public androidx.lifecycle.v getViewModelOwner() {
            return viewModelOwner;
        }

        @Override
        public LinkSheetStateHolder getLinkSheetStateHolder() {
            return linkSheetStateHolder.get();
        }

        @Override
        public StripeNetworkClient getStripeNetworkClient() {
            return stripeNetworkClient.get();
        }

        @Override
        public LinkLaunchMode getLaunchMode() {
            return launchMode;
        }

        @Override
        public LinkStateEmitter getLinkStateEmitter() {
            return linkStateEmitter.get();
        }

        @Override
        public AutocompleteLauncher getAutocompleteLauncher() {
            return autocompleteLauncherFactory.get();
        }

        @Override
        public LinkAnalyticsHelper getLinkAnalyticsHelper() {
            return linkAnalyticsHelper.get();
        }

        @Override
        public InlineBuilder.Factory getInlineBuilderFactory() {
            return inlineBuilder.get();
        }

        @Override
        public com.stripe.android.cards.a_2.a_3 getCardBrandFilter() {
            return cardBrandFilter.get();
        }

        /**
         * Each call creates a new factory bound to this component through self.
         */
        @Override
        public LinkAccountScope.Factory getAccountScopeFactory() {
            return new ParentComponentFactory(self);
        }

        @Override
        public PaymentMethodMetadata getMetadata() {
            return metadata;
        }

        @Override
        public LinkSheetModel.Factory getLinkSheetModelFactory() {
            return linkSheetModel.get();
        }

        @Override
        public LinkConfiguration getConfiguration() {
            return configuration;
        }

        @Override
        public LinkUiState getLinkUiState() {
            return linkUiState.get();
        }

        /**
         * Each contract gets its repository from createStripeApiRepository, so no two contracts
         * share one; accountManager comes from its provider.
         */
        @Override
        public WebLinkActivityContract createWebLinkActivityContract() {
            return new WebLinkActivityContract(
                createStripeApiRepository(),
                accountManager.get()
            );
        }

        @Override
        public LinkSession getLinkSession() {
            return linkSession.get();
        }

        /**
         * Fetches the same two inputs as the linkConsumerRepository provider at call time;
         * createStripeApiRepository uses it.
         */
        public LinkConsumerRepository createLinkConsumerRepository() {
            return new LinkConsumerRepository(
                stripeNetworkClient.get(),
                requestExecutor.get()
            );
        }

        /**
         * First stage: wrapped inputs, request executor, product usage, network client, the
         * consumer, session and API repositories, account manager, HTTP client, device fingerprint
         * and linkRepository. It runs first because every later stage reads these fields.
         */
        public final void initCoreDependencies(
                com.stripe.android.paymentelement.confirmation.intent.v intentModule,
                LinkStateModule linkStateModule,
                RequestOptionsModule requestOptionsModule,
                PaymentConfigurationModule paymentConfigurationModule,
                LinkConfiguration configuration,
                PaymentMethodMetadata metadata,
                String sessionId,
                Context appContext,
                androidx.lifecycle.v viewModelOwner,
                Application application,
                LinkLaunchArgs launchArgs,
                LinkLaunchMode launchMode,
                LinkAccountUpdate.Value accountUpdater,
                StripeIntentProvider stripeIntentProvider,
                Integer versionCode) {
            // Inputs are wrapped because the factories below accept providers, not raw values.
            viewModelOwnerProvider = InstanceProviders.of(viewModelOwner);
            accountUpdateValue = InstanceProviders.of(accountUpdater);
            stripeRepository = CachingProviders.cache(
                LinkStripeRepositoryFactory.create(viewModelOwnerProvider, accountUpdateValue)
            );

            linkConfiguration = InstanceProviders.of(configuration);
            // this. is required wherever a parameter shares the field's name, as application and
            // stripeIntentProvider do here and sessionId does later. Without it the provider would
            // be assigned to the parameter, which does not compile.
            this.application = InstanceProviders.of(application);
            this.stripeIntentProvider = InstanceProviders.of(stripeIntentProvider);
            contextProvider = InstanceProviders.of(appContext);
            paymentMethodMetadata = InstanceProviders.of(metadata);
            // Derived from the metadata provider; publishableKeyProvider, requestOptions and
            // createPublishableKeyFunction all read it.
            apiConfigState = ApiConfigStateFactory.create(paymentMethodMetadata);

            publishableKeyProvider = PublishableKeyProviderFactory.create(paymentConfigurationModule, apiConfigState);
            // requestExecutor and productUsage are read by many later factories, so they are
            // assigned early in this stage.
            requestExecutor = CachingProviders.cache(WorkContextFactory.create());
            productUsage = CachingProviders.cache(ProductUsageFactory.create());
            analyticsRequestFactory = AnalyticsRequestFactoryFactory.create(
                contextProvider,
                publishableKeyProvider,
                productUsage
            );

            // isFeatureEnabled must exist before stripeNetworkClient, which takes it; the payment
            // launcher factory in the confirmation stage reads it too.
            isFeatureEnabled = CachingProviders.cache(FeatureEnabledFactory.create());
            stripeNetworkClient = CachingProviders.cache(StripeNetworkClientFactory.create(isFeatureEnabled));
            linkConsumerRepository = LinkConsumerRepositoryFactory.create(stripeNetworkClient, requestExecutor);

            // The raw InjectedProvider casts bypass generic type checks, so a mismatched provider
            // type would only show up when its value is used.
            stripeApiRepository = StripeApiRepositoryFactory.create(
                contextProvider,
                publishableKeyProvider,
                this.stripeIntentProvider,
                requestExecutor,
                productUsage,
                analyticsRequestFactory,
                (InjectedProvider) linkConsumerRepository,
                stripeNetworkClient
            );

            // Consumed only by the HTTP client factory below, as is locale.
            linkSessionRepository = CachingProviders.cache(
                LinkSessionRepositoryFactory.create(stripeNetworkClient, requestExecutor)
            );

            locale = CachingProviders.cache(LocaleFactory.create());
            // defaultAccountManager is the bare factory and accountManager its cached wrapper;
            // only accountManager is handed to consumers.
            defaultAccountManager = DefaultAccountManagerFactory.create(
                (InjectedProvider) linkConsumerRepository,
                (InjectedProvider) analyticsRequestFactory
            );
            accountManager = CachingProviders.cache(defaultAccountManager);
            // The same pattern applies here: consumers receive linkHttpClient, never
            // defaultLinkHttpClient.
            defaultLinkHttpClient = DefaultLinkHttpClientFactory.create(
                this.application,
                this.stripeIntentProvider,
                (InjectedProvider) stripeApiRepository,
                linkSessionRepository,
                requestExecutor,
                locale,
                accountManager
            );
            linkHttpClient = CachingProviders.cache(defaultLinkHttpClient);

            // Shared by linkRepository, linkAccountRepository and the default event reporter.
            linkDeviceFingerprint = CachingProviders.cache(DeviceFingerprintFactory.create());

            // Left unwrapped here; initPaymentDependencies wraps it as linkSession, which the
            // payment repository and getLinkSession use.
            linkRepository = LinkRepositoryFactory.create(
                (InjectedProvider) linkConsumerRepository,
                analyticsRequestFactory,
                accountManager,
                requestExecutor,
                stripeNetworkClient,
                linkDeviceFingerprint
            );
        }

        /**
         * Second stage: session, config and card repositories, the payment repository exposed as
         * linkStateEmitter, the inline builder, the card brand filter, session-scoped environment
         * and auth pieces, request options and the account coordinator.
         */
        public final void initPaymentDependencies(
                com.stripe.android.paymentelement.confirmation.intent.v intentModule,
                LinkStateModule linkStateModule,
                RequestOptionsModule requestOptionsModule,
                PaymentConfigurationModule paymentConfigurationModule,
                LinkConfiguration configuration,
                PaymentMethodMetadata metadata,
                String sessionId,
                Context appContext,
                androidx.lifecycle.v viewModelOwner,
                Application application,
                LinkLaunchArgs launchArgs,
                LinkLaunchMode launchMode,
                LinkAccountUpdate.Value accountUpdater,
                StripeIntentProvider stripeIntentProvider,
                Integer versionCode) {
            linkSession = CachingProviders.cache(linkRepository);

            launchModeState = InstanceProviders.of(launchMode);
            // Needs only the configuration; consumers receive the cached form
            // linkConfigRepository, namely the card repository and the sheet manager.
            linkApiRepository = LinkApiRepositoryFactory.create(linkConfiguration);
            linkConfigRepository = CachingProviders.cache(linkApiRepository);
            // Both use the Application provider from the core stage, so this stage must follow it.
            linkPreferences = LinkPreferencesFactory.create(this.application);
            publishableKey = PublishableKeyFactory.create(this.application);

            defaultLinkCardRepository = DefaultLinkCardRepositoryFactory.create(
                linkConfigRepository,
                linkHttpClient,
                linkPreferences,
                accountManager,
                linkConfiguration,
                publishableKey
            );
            // Card repository consumers receive this cached form.
            linkCardRepository = CachingProviders.cache(defaultLinkCardRepository);

            // Takes seven providers from this stage and the core stage, including linkSession and
            // linkCardRepository assigned just above, so these lines must keep their order.
            linkPaymentRepository = LinkPaymentRepositoryFactory.create(
                stripeRepository,
                linkConfiguration,
                linkHttpClient,
                linkSession,
                accountManager,
                launchModeState,
                linkCardRepository
            );
            // The cached payment repository, handed to the passthrough definition, the sheet
            // manager, the coordinator and each account view model.
            linkStateEmitter = CachingProviders.cache(linkPaymentRepository);

            // versionCode may be null, which is why ofNullable is used instead of of.
            integerProvider = InstanceProviders.ofNullable(versionCode);
            inlineBuilderFactory = InlineBuilderFactoryCreator.create(
                linkConfiguration,
                paymentMethodMetadata,
                integerProvider,
                stripeNetworkClient
            );

            inlineBuilder = CachingProviders.cache(InlineBuilderBinding.create(inlineBuilderFactory));
            // Wrapped as cardBrandFilter, which getCardBrandFilter returns.
            cardBrandRepository = CardBrandRepositoryFactory.create(
                contextProvider,
                productUsage,
                this.stripeIntentProvider,
                (InjectedProvider) linkConsumerRepository
            );
            cardBrandFilter = CachingProviders.cache(cardBrandRepository);

            // The component provides itself, so the coordinator factory in the UI stage can take
            // it as a dependency.
            linkComponentProvider = InstanceProviders.of(self);

            // Takes the unwrapped linkPaymentRepository, unlike the consumers that receive
            // linkStateEmitter.
            confirmationDefinition = ConfirmationDefinitionFactory.create(linkPaymentRepository);
            this.sessionId = InstanceProviders.of(sessionId);
            // Each of these three combines intentModule with the sessionId provider.
            linkEnvironment = LinkEnvironmentFactory.create(intentModule, this.sessionId);
            linkAuthStore = LinkAuthStoreFactory.create(intentModule, this.sessionId);
            linkCardSaver = LinkCardSaverFactory.create(intentModule, this.sessionId);

            // Read by the account coordinator, the intent confirmation delegate and most
            // confirmation pieces in the next stage.
            requestOptions = RequestOptionsFactory.create(requestOptionsModule, apiConfigState);

            linkAccountCoordinator = LinkAccountCoordinatorFactory.create(
                linkEnvironment,
                linkAuthStore,
                linkCardSaver,
                accountManager,
                requestOptions
            );

            // The nested assignment stores the delegate in intentConfirmationDelegate and passes
            // that same object to y.b; the confirmation stage repeats this store-and-wrap pattern.
            intentConfirmationFactory = y.b(
                intentConfirmationDelegate = IntentConfirmationDelegate.create(requestOptions)
            );
        }

        /**
         * Third stage: the authenticator, setup and deferred confirmation pieces, helpers,
         * registries, payment launcher, signup definitions and the confirmation registrar. All of
         * them are built on requestOptions and the core repositories.
         */
        public final void initConfirmationDependencies(
                com.stripe.android.paymentelement.confirmation.intent.v intentModule,
                LinkStateModule linkStateModule,
                RequestOptionsModule requestOptionsModule,
                PaymentConfigurationModule paymentConfigurationModule,
                LinkConfiguration configuration,
                PaymentMethodMetadata metadata,
                String sessionId,
                Context appContext,
                androidx.lifecycle.v viewModelOwner,
                Application application,
                LinkLaunchArgs launchArgs,
                LinkLaunchMode launchMode,
                LinkAccountUpdate.Value accountUpdater,
                StripeIntentProvider stripeIntentProvider,
                Integer versionCode) {
            // Read only by the authenticator below.
            isLinkEnabled = CachingProviders.cache(LinkEnabledFactory.create());

            paymentIntentFactory = com.stripe.android.paymentelement.confirmation.intent.t.b(
                intentAuthenticator = IntentAuthenticator.create(
                    (InjectedProvider) stripeApiRepository,
                    requestOptions,
                    isLinkEnabled
                )
            );

            // Read here by SetupIntentConfirmation and later by the default event reporter.
            eventReporterFactory = EventReporterSourceFactory.create(contextProvider);

            setupIntentFactory = com.stripe.android.paymentelement.confirmation.intent.d.b(
                setupIntentConfirmation = SetupIntentConfirmation.create(
                    contextProvider,
                    (InjectedProvider) stripeApiRepository,
                    requestOptions,
                    (InjectedProvider) eventReporterFactory
                )
            );

            deferredIntentFactory = com.stripe.android.paymentelement.confirmation.intent.a0.b(
                confirmationRepository = ConfirmationRepository.create(
                    accountManager,
                    (InjectedProvider) stripeApiRepository,
                    requestOptions
                )
            );

            // Java evaluates arguments first, so linkStateRepository is assigned, then
            // confirmationHelper, then paymentFlowHelper. The handler creator below reads both
            // helper fields, so this statement must come before it.
            paymentFlowHelper = PaymentFlowHelperFactory.create(
                confirmationHelper = ConfirmationHelperFactory.create(
                    linkStateRepository = LinkStateRepositoryFactory.create(
                        linkStateModule,
                        stripeNetworkClient,
                        requestExecutor
                    ),
                    (InjectedProvider) linkConsumerRepository,
                    analyticsRequestFactory,
                    requestOptions
                )
            );

            paymentIntentRegistry = com.stripe.android.paymentelement.confirmation.intent.b.b(
                confirmationHandlerFactory = ConfirmationHandlerCreator.create(
                    contextProvider,
                    (InjectedProvider) stripeApiRepository,
                    confirmationHelper,
                    paymentFlowHelper,
                    requestOptions
                )
            );

            // Collects the account coordinator and the five intent providers built above and in
            // the payment stage into one registry.
            intentConfirmationRegistry = com.stripe.android.paymentelement.confirmation.intent.r.a(
                linkAccountCoordinator,
                intentConfirmationFactory,
                paymentIntentFactory,
                setupIntentFactory,
                deferredIntentFactory,
                paymentIntentRegistry
            );

            // Kept as a field and wrapped on the next line.
            paymentLauncherFactory = com.stripe.android.payments.paymentlauncher.e.a(isFeatureEnabled, productUsage);
            paymentLauncher = com.stripe.android.payments.paymentlauncher.d.b(paymentLauncherFactory);

            // Combines intentModule, the intent registry and the payment launcher.
            confirmationRegistry = com.stripe.android.paymentelement.confirmation.intent.w.a(
                intentModule,
                (InjectedProvider) intentConfirmationRegistry,
                paymentLauncher
            );

            // Read only by the signup controller definition.
            linkAccountRepository = LinkAccountRepositoryFactory.create(
                (InjectedProvider) linkConsumerRepository,
                (InjectedProvider) analyticsRequestFactory,
                linkDeviceFingerprint
            );

            // Shared by the signup controller and signup state definitions below.
            linkDelegate = LinkDelegateFactory.create(DelegateSourceFactory.create());

            linkSignupController = LinkSignupControllerDefinitionFactory.create(
                accountManager,
                linkPreferences,
                SignupControllerSettingsFactory.create(),
                requestExecutor,
                linkAccountRepository,
                productUsage,
                publishableKey,
                (InjectedProvider) linkDelegate
            );

            linkSignUpState = LinkSignUpStateDefinitionFactory.create(
                accountManager,
                SignUpStateSettingsFactory.create(),
                productUsage,
                (InjectedProvider) linkDelegate
            );

            // Reads linkStateEmitter, the cached payment repository.
            passthroughDefinition = PassthroughDefinitionFactory.create(linkStateEmitter);

            // confirmationDefinitions is assigned from confirmationDefinitionSet and passed to the
            // registrar in one step; this must come after the five providers that the set reads.
            confirmationRegistrar = ConfirmationRegistrarFactory.create(
                confirmationDefinitions = confirmationDefinitionSet(intentModule, linkStateModule,
                    requestOptionsModule, paymentConfigurationModule, configuration, metadata, sessionId,
                    appContext, viewModelOwner, application, launchArgs, launchMode, accountUpdater,
                    stripeIntentProvider, versionCode)
            );

            // Read in the UI stage by the view model factory.
            linkAuthIntentLauncher = LinkAuthIntentLauncherFactory.create(contextProvider, requestExecutor);
        }

        /**
         * Last stage: confirmation handler, analytics and event reporting, sheet manager and sheet
         * state, then the coordinator that ties them together, plus two providers with no inputs.
         */
        public final void initUiDependencies(
                com.stripe.android.paymentelement.confirmation.intent.v intentModule,
                LinkStateModule linkStateModule,
                RequestOptionsModule requestOptionsModule,
                PaymentConfigurationModule paymentConfigurationModule,
                LinkConfiguration configuration,
                PaymentMethodMetadata metadata,
                String sessionId,
                Context appContext,
                androidx.lifecycle.v viewModelOwner,
                Application application,
                LinkLaunchArgs launchArgs,
                LinkLaunchMode launchMode,
                LinkAccountUpdate.Value accountUpdater,
                StripeIntentProvider stripeIntentProvider,
                Integer versionCode) {
            linkViewModelFactory = LinkViewModelFactoryCreator.create((InjectedProvider) linkAuthIntentLauncher);

            // Combines the registrar from the confirmation stage with core providers; the
            // coordinator receives the result.
            confirmationHandler = com.stripe.android.paymentelement.confirmation.e.a(
                confirmationRegistrar,
                viewModelOwnerProvider,
                accountManager,
                requestExecutor,
                stripeNetworkClient,
                (InjectedProvider) linkViewModelFactory
            );

            analyticsIdProvider = CachingProviders.cache(EventReporterModeFactory.create());
            linkAnalyticsLogger = LinkAnalyticsLoggerFactory.create(contextProvider, requestExecutor, stripeNetworkClient);

            // Built from the sessionId provider, not from the parameter.
            logger = SessionLoggerFactory.create(this.sessionId);

            // Ten inputs, including eventReporterFactory from the confirmation stage; consumers
            // receive it through its cached wrapper, eventReporter.
            defaultEventReporter = com.stripe.android.paymentsheet.analytics.b.a(
                contextProvider,
                analyticsIdProvider,
                (InjectedProvider) linkConsumerRepository,
                linkAnalyticsLogger,
                analyticsRequestFactory,
                linkDeviceFingerprint,
                logger,
                requestExecutor,
                (InjectedProvider) eventReporterFactory,
                paymentMethodMetadata
            );
            eventReporter = CachingProviders.cache(defaultEventReporter);

            // Consumers, including the coordinator, receive the cached linkSheetManager.
            defaultLinkSheetManager = LinkSheetManagerFactory.create(
                linkConfigRepository,
                linkPreferences,
                linkStateEmitter,
                linkConfiguration,
                accountManager,
                requestExecutor
            );
            linkSheetManager = CachingProviders.cache(defaultLinkSheetManager);

            // launchArgs reaches only the coordinator, through this provider.
            linkLaunchCallback = InstanceProviders.of(launchArgs);
            linkSheetStateHolder = CachingProviders.cache(LinkSheetStateHolderFactory.create());
            autocompleteLauncherFactory = CachingProviders.cache(AutocompleteLauncherFactory.create());

            // Kept as a field; it is the only input of the sheet model factory.
            linkInputModule = LinkInputModule.create(linkConfiguration, launchModeState);

            linkSheetModel = LinkSheetModelFactories.create(linkInputModule);
            // Built after all fifteen providers it takes from the core, payment and UI stages,
            // including this component through linkComponentProvider; moving it earlier would pass
            // nulls.
            linkCoordinator = CachingProviders.cache(
                LinkCoordinatorFactory.create(
                    linkComponentProvider,
                    (InjectedProvider) confirmationHandler,
                    inlineBuilder,
                    linkStateEmitter,
                    stripeRepository,
                    eventReporter,
                    linkConfiguration,
                    paymentMethodMetadata,
                    linkSheetManager,
                    viewModelOwnerProvider,
                    linkLaunchCallback,
                    linkSheetStateHolder,
                    launchModeState,
                    (InjectedProvider) autocompleteLauncherFactory,
                    linkSheetModel
                )
            );

            // These two factories take no inputs, so their position does not matter.
            linkUiState = CachingProviders.cache(LinkUiStateFactory.create());
            linkAnalyticsHelper = CachingProviders.cache(LinkAnalyticsHelperFactory.create());
        }

        /**
         * Reads the apiConfigState field, so it works only after initCoreDependencies; the direct
         * create methods use it in place of the publishableKeyProvider field.
         */
        public Function0<String> createPublishableKeyFunction() {
            return PublishableKeyProviderFactory.providePublishableKey(paymentConfiguration, apiConfigState);
        }
    }

    /**
     * Per-account scope: keeps the parent component, one LinkAccount and a result callback, and
     * builds that account's view model from them.
     */
    public static final class LinkAccountComponent implements LinkAccountScope {
        public final LinkAccountComponent self = this;
        public final LinkComponentImpl parentComponent;
        public final LinkAccount linkAccount;
        public final Function1<? super LinkActivityResult, Unit> resultCallback;

        public LinkAccountComponent(
                LinkComponentImpl parentComponent,
                LinkAccount linkAccount,
                Function1<? super LinkActivityResult, Unit> resultCallback) {
            this.parentComponent = parentComponent;
            this.linkAccount = linkAccount;
            this.resultCallback = resultCallback;
        }

        @Override
        public LinkAccountViewModel createViewModel() {
            // Calls the parent's linkStateEmitter.get() at each creation and passes the parent's
            // stored configuration.
            return new LinkAccountViewModel(
                linkAccount,
                parentComponent.configuration,
                parentComponent.linkStateEmitter.get(),
                resultCallback
            );
        }
    }

    /**
     * Bound to one parent component; every scope it creates shares that parent.
     */
    public static final class ParentComponentFactory implements LinkAccountScope.Factory {
        public final LinkComponentImpl parentComponent;

        public ParentComponentFactory(LinkComponentImpl parentComponent) {
            this.parentComponent = parentComponent;
        }

        @Override
        public LinkAccountScope create(LinkAccount linkAccount, Function1<? super LinkActivityResult, Unit> resultCallback) {
            NullChecks.requireNotNull(linkAccount);
            NullChecks.requireNotNull(resultCallback);
            return new LinkAccountComponent(parentComponent, linkAccount, resultCallback);
        }
    }
}
