/*
 * Builds and holds the object graph behind the Financial Connections sheet, then hands finished
 * objects to the native sheet activity and its screens. DaggerSheetComponent.factory() returns a
 * Factory. Its create method checks its inputs and builds a ComponentImpl. That constructor fills
 * many provider fields in six fixed steps (core, network, repository, session, feature, view
 * model), and each step passes providers made by earlier steps into new ones. After construction,
 * the getters and inject read those fields, so a provider object is only asked for its value when
 * a screen or the activity calls for it.
 */
package app.core;

import android.app.Application;

import com.stripe.android.core.networking.ApiRequest;
import com.stripe.android.financialconnections.ElementsSessionContext;
import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration;
import com.stripe.android.financialconnections.features.partnerauth.PartnerAuthViewModel;
import com.stripe.android.financialconnections.model.SynchronizeSessionResponse;
import com.stripe.android.financialconnections.repository.AccountUpdateRequiredContentRepository;
import com.stripe.android.financialconnections.repository.AttachedPaymentAccountRepository;
import com.stripe.android.financialconnections.repository.CoreAuthorizationPendingNetworkingRepairRepository;
import com.stripe.android.financialconnections.repository.FinancialConnectionsErrorRepository;
import com.stripe.android.financialconnections.repository.GenericErrorContentRepository;
import com.stripe.android.financialconnections.repository.NoticeSheetContentRepository;
import com.stripe.android.financialconnections.repository.SuccessContentRepository;
import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity;

import java.util.Locale;

/**
 * Entry point for building the sheet component; it has no state of its own and only exposes
 * factory().
 */
public final class DaggerSheetComponent {
    /**
     * Each call returns a new Factory. Factory has no fields, so every instance behaves the same.
     */
    public static SheetComponent.Factory factory() {
        return new Factory();
    }

    /**
     * Turns the runtime inputs of one sheet session into a fully wired ComponentImpl; every call
     * to create builds a separate graph.
     */
    public static final class Factory implements SheetComponent.Factory {
        /**
         * Builds one ComponentImpl per call. Five of the six arguments go through
         * checkBuilderRequirement before anything is built. The session response does not, and it
         * is later boxed with Box.wrap rather than Box.create.
         */
        @Override
        public SheetComponent create(
                SynchronizeSessionResponse response,
                androidx.lifecycle.v lifecycleOwner,
                Application context,
                com.stripe.android.financialconnections.presentation.b sheetPresenter,
                FinancialConnectionsSheetConfiguration configuration,
                SessionModule sessionModule) {
            // These checks run before the constructor, so an unusable argument is reported here
            // rather than later from deep inside a provider.
            ComponentFactory.checkBuilderRequirement(lifecycleOwner);
            ComponentFactory.checkBuilderRequirement(context);
            ComponentFactory.checkBuilderRequirement(sheetPresenter);
            ComponentFactory.checkBuilderRequirement(configuration);
            ComponentFactory.checkBuilderRequirement(sessionModule);
            // A new ProvidersModule is made for each component. Its only use is in
            // initCoreProviders, where it is given to DispatchersModule.
            return new ComponentImpl(
                    new ProvidersModule(),
                    sessionModule,
                    response,
                    lifecycleOwner,
                    context,
                    sheetPresenter,
                    configuration);
        }

        public Factory() {}
    }

    /**
     * Holds every provider of one sheet session and serves them to the SheetComponent getters.
     * Providers built early are passed as objects into later ones. So the later providers keep the
     * exact object that sat in a field when they were built, and reassigning a public field
     * afterwards changes only direct reads such as the getters.
     */
    public static final class ComponentImpl implements SheetComponent {
        /**
         * Filled at the end of initCoreProviders. The network, session and view model steps read
         * it when building authorizationRepository, apiKeyProvider, manifestRepository and
         * paymentAccountLinker.
         */
        public InjectedProvider<Locale> localeProvider;
        public InjectedProvider<AnalyticsTrackerModule.Tracker> analyticsTracker;
        public InjectedProvider<AccountsUpdater> accountsUpdater;
        public InjectedProvider<SynchronizeSessionResponse> sessionResponse;
        public InjectedProvider<AttachedPaymentAccountRepository> attachedPaymentAccountRepository;
        public InjectedProvider<ManifestRefresher> manifestRefresher;
        public InjectedProvider<AuthorizationRepository> authorizationRepository;
        public InjectedProvider<SuccessContentRepository> successContentRepository;
        public LinkAccountsFactoryCreator linkAccountsFactoryCreator;
        /**
         * publishableKey is built from the application provider in initNetworkProviders. It is a
         * different provider from publishableKeyValue, which is built from the configuration and
         * feeds only apiRequestOptions. Keep the two apart when rewiring.
         */
        public InjectedProvider<String> publishableKey;
        public InjectedProvider<SessionApi> sessionApi;
        public InjectedProvider<LinkAccountsViewModelFactoryModule.Factory> linkAccountsViewModelFactory;
        public InjectedProvider<DeviceRepository> deviceRepository;
        public InjectedProvider<CoreAuthorizationPendingNetworkingRepairRepository> coreAuthorizationPendingNetworkingRepairRepository;
        /**
         * The creator objects such as this one are kept only as fields. Each is passed straight
         * into its createFactoryProvider call, and the resulting provider is what the getters
         * read.
         */
        public RepairCreator repairCreator;
        public InjectedProvider<ConsumerRepository> consumerRepository;
        public InjectedProvider<PendingRepairSource> pendingRepairSource;
        public InjectedProvider<RepairViewModelModule.ViewModel> repairViewModel;
        public InjectedProvider<LocalStore> localStore;
        public InjectedProvider<PaymentAccountLinker> paymentAccountLinker;
        public InjectedProvider<BankAccountFetcher> bankAccountFetcher;
        public InjectedProvider<KeyValueStore> keyValueStore;
        public InjectedProvider<AccountsPoller> accountsPoller;
        public InjectedProvider<SuccessHandler> successHandler;
        public InjectedProvider<FeatureFlagService> featureFlagService;
        public InjectedProvider<AccountSelector> accountSelector;
        public ManualEntryCreator manualEntryCreator;
        public InjectedProvider<AnalyticsClient> analyticsClient;
        public SheetStateCreator sheetStateCreator;
        public InjectedProvider<ManualEntryViewModelFactoryModule.Factory> manualEntryViewModelFactory;
        public InjectedProvider<EventReporter> eventReporter;
        public InjectedProvider<SheetState.Provider> sheetStateProvider;
        public PendingRepairCreator pendingRepairCreator;
        public InjectedProvider<ApiKeyProvider> apiKeyProvider;
        public InjectedProvider<AccountSaver> accountSaver;
        public InjectedProvider<PendingRepairProviderModule.Provider> pendingRepairProvider;
        public InjectedProvider<PermissionRepository> permissionRepository;
        public InjectedProvider<SessionCompleter> sessionCompleter;
        public InjectedProvider<Clock> clock;
        public ManualEntryRepositoryCreator manualEntryRepositoryCreator;
        public InjectedProvider<FetchRepository> fetchRepository;
        public InjectedProvider<ManualEntryRepositoryModule.Repository> manualEntryRepository;
        public InjectedProvider<FetchService> fetchService;
        public InstitutionSearchCreator institutionSearchCreator;
        public InjectedProvider<RegisterTrace> registerTrace;
        public InjectedProvider<InstitutionSearchViewModelModule.ViewModel> institutionSearchViewModel;
        public InjectedProvider<AccountsFetcher> accountsFetcher;
        public InjectedProvider<AuthSessionStarter> authSessionStarter;
        public InjectedProvider<NetworkClient> networkClient;
        public InjectedProvider<AuthSessionCanceller> authSessionCanceller;
        public InjectedProvider<ApiService> apiService;
        public InjectedProvider<AuthSessionRetrier> authSessionRetrier;
        public InjectedProvider<SavedStateWriter> savedStateWriter;
        public InjectedProvider<AuthSessionPoller> authSessionPoller;
        public InjectedProvider<ElementsSessionContext> elementsSessionContext;
        public InjectedProvider<ActivityHelper> activityHelper;
        public InjectedProvider<ManifestRepository> manifestRepository;
        public InjectedProvider<AccountsLoader> accountsLoader;
        public InjectedProvider<NavigationRepository> navigationRepository;
        public InjectedProvider<AuthResultHandler> authResultHandler;
        public InjectedProvider<NavigationHandler> navigationHandler;
        public PartnerAuthHelper partnerAuthHelper;
        public InjectedProvider<StateRepository> stateRepository;
        /**
         * Filled from the result of a call into the partnerauth package, given the
         * PartnerAuthHelper built in initFeatureProviders.
         */
        public InjectedProvider<PartnerAuthViewModel.b> partnerAuthViewModelFactory;
        public InjectedProvider<StateStore> stateStore;
        public InjectedProvider<InstitutionLookup> institutionLookup;
        public InjectedProvider<com.stripe.android.financialconnections.presentation.d> sheetViewModel;
        public ConsentCreator consentCreator;
        /**
         * Feeds only the RequestExecutorModule call, which is the first provider built in the
         * whole graph.
         */
        public InjectedProvider<Boolean> isDebug;
        public InjectedProvider<ConsumerSessionProvider> consumerSessionProvider;
        public InjectedProvider<ConsentViewModelModule.ViewModel> consentViewModel;
        public InjectedProvider<RequestExecutor> requestExecutor;
        public InjectedProvider<SessionHandler> sessionHandler;
        public ManifestCreator manifestCreator;
        public InjectedProvider<Application> application;
        public InjectedProvider<NoticeSheetContentRepository> noticeSheetContentRepository;
        public InjectedProvider<ManifestViewModelModule.ViewModel> manifestViewModel;
        public InjectedProvider<FlowController> logger;
        public InjectedProvider<AccountUpdateRequiredContentRepository> accountUpdateRequiredContentRepository;
        public InjectedProvider<CancellationRepository> cancellationRepository;
        /**
         * Boxes self, so SheetViewModelModule can be handed this component as one of its inputs.
         */
        public InjectedProvider<SheetComponent> componentProvider;
        public InjectedProvider<com.stripe.android.financialconnections.features.notice.e> noticeSheet;
        public CancelCreator cancelCreator;
        public InjectedProvider<androidx.lifecycle.v> lifecycleOwner;
        public InjectedProvider<PrefillData> prefillData;
        public InjectedProvider<CancelViewModelModule.ViewModel> cancelViewModel;
        public InjectedProvider<FlowCoordinator> flowCoordinator;
        public InjectedProvider<PrefillRepository> prefillRepository;
        public SearchCreator searchCreator;
        public InjectedProvider<CoroutineContext> clockProvider;
        public InjectedProvider<SessionDataRepository> sessionDataRepository;
        public InjectedProvider<SearchViewModelModule.ViewModel> searchViewModel;
        public InjectedProvider<AppDispatchers> dispatchers;
        public InjectedProvider<ElementsSessionContext.PrefillDetails> prefillDetails;
        public InstitutionPickerCreator institutionPickerCreator;
        /**
         * This Json provider is built inside the sessionStore call. It is then given to
         * clientRepository as well, so both share one instance.
         */
        public InjectedProvider<Json> errorHandler;
        public OauthCreator oauthCreator;
        public InjectedProvider<InstitutionPickerViewModelModule.ViewModel> institutionPickerViewModel;
        public InjectedProvider<SessionStore> sessionStore;
        public InjectedProvider<OauthViewModelModule.ViewModel> oauthViewModel;
        public PaymentAccountCreator paymentAccountCreator;
        public InjectedProvider<ClientRepository> clientRepository;
        public ConsumerSessionCreator consumerSessionCreator;
        public InjectedProvider<PaymentAccountViewModelModule.ViewModel> paymentAccountViewModel;
        public InjectedProvider<AppInfo> appInfo;
        public InjectedProvider<ConsumerSessionViewModelModule.ViewModel> consumerSessionViewModel;
        public NoticeSheetCreator noticeSheetCreator;
        public InjectedProvider<ApiRequest.b> apiRequestFactory;
        public InjectedProvider<SessionFactory> sessionFactory;
        public InjectedProvider<com.stripe.android.financialconnections.features.notice.b.b_2> noticeSheetFactory;
        public InjectedProvider<SavedStateStore> savedStateStore;
        public InjectedProvider<SourceRepository> sourceRepository;
        public InjectedProvider<AccountsCache> accountsCache;
        public InjectedProvider<SavedStateReader> savedStateReader;
        public InjectedProvider<AccountsApi> accountsApi;
        public InjectedProvider<AccountLinkingStep> accountLinkingStep;
        public InjectedProvider<com.stripe.android.financialconnections.presentation.b> sheetPresenter;
        public InjectedProvider<AccountsRequestFactory> accountsRequestFactory;
        public InjectedProvider<InstitutionSelectionStep> institutionSelectionStep;
        public InjectedProvider<PresenterStateSource> presenterState;
        public InjectedProvider<AccountsBuilder> accountsBuilder;
        public InjectedProvider<LinkingStepSelector> linkingStepSelector;
        public InjectedProvider<FinancialConnectionsSheetConfiguration> configuration;
        public InjectedProvider<FinancialConnectionsErrorRepository> financialConnectionsErrorRepository;
        public LinkAccountsCreator linkAccountsCreator;
        /**
         * Built from the configuration provider. Together with stripeAccountId it produces
         * apiRequestOptions.
         */
        public InjectedProvider<String> publishableKeyValue;
        public InjectedProvider<GenericErrorContentRepository> genericErrorContentRepository;
        public InjectedProvider<LinkAccountsViewModelModule.ViewModel> linkAccountsViewModel;
        public InjectedProvider<String> stripeAccountId;
        public InjectedProvider<ErrorScreenHandler> errorScreenHandler;
        public InjectedProvider<TermsAcceptor> termsAcceptor;
        public InjectedProvider<ApiRequest.Options> apiRequestOptions;
        public InjectedProvider<ErrorReporter> errorReporter;
        public AuthDialogCreator authDialogCreator;
        public InjectedProvider<SessionRecorder> sessionRecorder;
        public InjectedProvider<SessionSynchronizer> sessionSynchronizer;
        public InjectedProvider<AuthDialogViewModelModule.ViewModel> authDialogViewModel;
        public InjectedProvider<NetworkingTimer> networkingTimer;
        public AnalyticsTrackerCreator analyticsTrackerCreator;
        public InjectedProvider<ManifestReader> manifestReader;
        /**
         * Alias of this, kept in a field so initCoreProviders can box the component itself into
         * componentProvider.
         */
        public final ComponentImpl self = this;
        /**
         * The raw Application, kept apart from the boxed application provider.
         * createApplicationHelper reads it directly.
         */
        public final Application applicationContext;

        /**
         * Inside the init methods, parameter names shadow fields with the same name. So
         * configuration, lifecycleOwner and sheetPresenter are the raw arguments, while
         * this.configuration and the other this.-prefixed names are the boxed providers that later
         * steps pass around.
         */
        public ComponentImpl(
                ProvidersModule providersModuleParam,
                SessionModule sessionModuleParam,
                SynchronizeSessionResponse response,
                androidx.lifecycle.v lifecycleOwner,
                Application context,
                com.stripe.android.financialconnections.presentation.b sheetPresenter,
                FinancialConnectionsSheetConfiguration configuration) {
            // Assigned before the init steps. It is final and is read only by
            // createApplicationHelper, never by the steps themselves.
            this.applicationContext = context;
            // The provider graph is wired in steps; each step relies on fields set by the ones before it.
            initCoreProviders(providersModuleParam, sessionModuleParam, response, lifecycleOwner, context, sheetPresenter, configuration);
            // Needs clientRepository, apiRequestFactory, networkingTimer, savedStateReader,
            // localeProvider and the boxed application from the core step. Any of these read
            // before assignment would still be null and would be built into
            // authorizationRepository or manifestRepository.
            initNetworkProviders(providersModuleParam, sessionModuleParam, response, lifecycleOwner, context, sheetPresenter, configuration);
            // Starts by wrapping stateRepository, which the network step made, and uses
            // navigationHandler and manifestRepository from that step too.
            initRepositoryProviders(providersModuleParam, sessionModuleParam, response, lifecycleOwner, context, sheetPresenter, configuration);
            // Reads sessionFactory, errorReporter, noticeSheet and sessionSynchronizer, which are
            // all assigned in the repository step just before.
            initSessionProviders(providersModuleParam, sessionModuleParam, response, lifecycleOwner, context, sheetPresenter, configuration);
            // Needs the four auth-session providers, activityHelper, accountsLoader and
            // authResultHandler, which the session step sets as its final assignments.
            initFeatureProviders(providersModuleParam, sessionModuleParam, response, lifecycleOwner, context, sheetPresenter, configuration);
            // Must run last. It reads termsAcceptor, institutionLookup and accountsCache, which
            // are assigned only in initFeatureProviders.
            initViewModelProviders(providersModuleParam, sessionModuleParam, response, lifecycleOwner, context, sheetPresenter, configuration);
        }

        /**
         * Third wiring step, run after initRepositoryProviders. It builds the session-level
         * services and their shared repositories, from the analytics tracker through the
         * auth-session providers that initFeatureProviders needs next.
         */
        public final void initSessionProviders(
                ProvidersModule providersModuleParam,
                SessionModule sessionModuleParam,
                SynchronizeSessionResponse response,
                androidx.lifecycle.v lifecycleOwner,
                Application context,
                com.stripe.android.financialconnections.presentation.b sheetPresenter,
                FinancialConnectionsSheetConfiguration configuration) {
            // The tracker creator receives twelve providers from the core, network and repository
            // steps. Only the provider from createFactoryProvider is kept in analyticsTracker; the
            // creator itself goes into analyticsTrackerCreator.
            analyticsTracker = AnalyticsTrackerCreatorFactory.createFactoryProvider(analyticsTrackerCreator = AnalyticsTrackerCreator.create(
                    this.configuration, sessionFactory, sourceRepository, consumerRepository, accountsRequestFactory,
                    accountsBuilder, apiKeyProvider, (InjectedProvider) errorReporter, navigationHandler, sessionSynchronizer,
                    requestExecutor, flowCoordinator));
            // Wrapped with DoubleCheck, so paymentAccountLinker, accountSaver and repairCreator
            // all receive the same wrapped provider object.
            attachedPaymentAccountRepository = DoubleCheck.provider(AttachedPaymentAccountRepositoryModule.provide(this.lifecycleOwner, requestExecutor));
            successContentRepository = DoubleCheck.provider(SuccessContentRepositoryModule.provide(this.lifecycleOwner));
            // Built with networkingTimer and apiRequestFactory from the core step. Many later
            // providers receive this one object: paymentAccountLinker, accountsPoller,
            // accountSelector, accountSaver, sessionCompleter, institutionLookup,
            // bankAccountFetcher and successHandler.
            sessionApi = DoubleCheck.provider(SessionApiModule.provide(clientRepository, networkingTimer, apiRequestFactory, requestExecutor, this.lifecycleOwner));
            // The repair repository is built inline and stored in its own field, because
            // PendingRepairCreator in the view model step also reads it. The pending repair source
            // made from it sits both in the field and, cast to its module type, in a local
            // variable.
            PendingRepairSourceModule pendingRepairSourceFactory = (PendingRepairSourceModule) (pendingRepairSource = PendingRepairSourceModule.provide(
                    coreAuthorizationPendingNetworkingRepairRepository = DoubleCheck.provider(RepairRepositoryModule.provide(this.lifecycleOwner, requestExecutor))));
            // Receives the local copy of the pending repair source. manifestCreator later reads
            // the same object through the pendingRepairSource field.
            paymentAccountLinker = PaymentAccountLinkerModule.provide(localeProvider, this.configuration, attachedPaymentAccountRepository,
                    successContentRepository, authorizationRepository, sessionApi, (InjectedProvider) pendingRepairSourceFactory);
            accountsPoller = AccountsPollerModule.provide(sessionApi, this.configuration);
            AccountSelectorModule accountSelectorFactory = (AccountSelectorModule) (accountSelector = AccountSelectorModule.provide(sessionApi, this.configuration));
            // Passes noticeSheet from the repository step and errorScreenHandler, which has to
            // exist before this line. If the steps were swapped, both arguments would still be
            // null here.
            sheetStateProvider = SheetStateCreatorFactory.createFactoryProvider(sheetStateCreator = SheetStateCreator.create(
                    flowCoordinator, apiKeyProvider, savedStateReader, stateStore, paymentAccountLinker, accountsPoller,
                    consumerRepository, navigationHandler, sessionHandler, requestExecutor, accountSelectorFactory,
                    errorScreenHandler, (InjectedProvider) noticeSheet));
            // accountSaver is built before manualEntryRepository and manifestCreator because both
            // receive it.
            accountSaver = AccountSaverModule.provide(sessionApi, savedStateReader, attachedPaymentAccountRepository, this.configuration);
            SessionCompleterModule sessionCompleterFactory = (SessionCompleterModule) (sessionCompleter = SessionCompleterModule.provide(sessionApi));
            // sessionCompleter goes in through its cast local, while manualEntryCreator later
            // reads the sessionCompleter field. Both refer to one object.
            manualEntryRepository = ManualEntryRepositoryCreatorFactory.createFactoryProvider(manualEntryRepositoryCreator = ManualEntryRepositoryCreator.create(
                    flowCoordinator, accountSaver, successContentRepository, sessionCompleterFactory, apiKeyProvider,
                    consumerRepository, navigationHandler, requestExecutor));
            institutionSearchViewModel = InstitutionSearchCreatorFactory.createFactoryProvider(institutionSearchCreator = InstitutionSearchCreator.create(
                    consumerRepository, successContentRepository, apiKeyProvider, flowCoordinator));
            // The four auth-session providers all take the same authorizationRepository and
            // configuration. The last one also takes requestExecutor in place of flowCoordinator.
            // PartnerAuthHelper consumes all four in the next step.
            authSessionStarter = AuthSessionStarterModule.provide(flowCoordinator, authorizationRepository, this.configuration);
            authSessionCanceller = AuthSessionCancellerModule.provide(flowCoordinator, authorizationRepository, this.configuration);
            authSessionRetrier = AuthSessionRetrierModule.provide(flowCoordinator, authorizationRepository, this.configuration);
            authSessionPoller = AuthSessionPollerModule.provide(authorizationRepository, requestExecutor, this.configuration);
            // Built from the boxed application provider. injectActivity does not use this
            // provider; it builds its own ActivityHelper from applicationContext.
            activityHelper = ActivityHelperModule.provide(application);
            // fetchService comes from the network step, where it was built on top of
            // fetchRepository.
            accountsLoader = AccountsLoaderModule.provide(fetchService, this.configuration);
            authResultHandler = AuthResultHandlerModule.provide(authorizationRepository, this.configuration, publishableKey);
        }

        /**
         * Fifth wiring step. It builds the per-screen view model providers and the linking-step
         * chain, and it assigns institutionLookup, cancellationRepository, accountsCache and
         * termsAcceptor for initViewModelProviders to reuse.
         */
        public final void initFeatureProviders(
                ProvidersModule providersModuleParam,
                SessionModule sessionModuleParam,
                SynchronizeSessionResponse response,
                androidx.lifecycle.v lifecycleOwner,
                Application context,
                com.stripe.android.financialconnections.presentation.b sheetPresenter,
                FinancialConnectionsSheetConfiguration configuration) {
            // PartnerAuthHelper gathers eighteen providers, including every auth-session provider
            // from the previous step. The helper goes into the call into the partnerauth package,
            // and that call's result is stored in partnerAuthViewModelFactory.
            partnerAuthViewModelFactory = com.stripe.android.financialconnections.features.partnerauth.b.b(partnerAuthHelper = PartnerAuthHelper.create(
                    authSessionStarter, sessionFactory, authSessionCanceller, authSessionRetrier, apiKeyProvider, publishableKey,
                    permissionRepository, authSessionPoller, consumerRepository, activityHelper, (InjectedProvider) errorReporter,
                    navigationHandler, accountsLoader, requestExecutor, (InjectedProvider) noticeSheet,
                    coreAuthorizationPendingNetworkingRepairRepository, authResultHandler, this.flowCoordinator));
            // institutionLookup is assigned inline as the first argument. Reordering this
            // statement after manifestCreator, institutionSelectionStep or the repair creator
            // would hand those a null provider.
            consentViewModel = ConsentCreatorFactory.createFactoryProvider(consentCreator = ConsentCreator.create(
                    institutionLookup = InstitutionLookupModule.provide(sessionApi, this.configuration), consumerRepository,
                    successContentRepository, apiKeyProvider, requestExecutor, this.flowCoordinator));
            manifestViewModel = ManifestCreatorFactory.createFactoryProvider(manifestCreator = ManifestCreator.create(
                    this.flowCoordinator, successContentRepository, accountSaver, apiKeyProvider, institutionLookup,
                    navigationHandler, consumerRepository, stateStore, requestExecutor, (InjectedProvider) pendingRepairSource));
            // cancellationRepository is built inline and is used only by this creator.
            cancelViewModel = CancelCreatorFactory.createFactoryProvider(cancelCreator = CancelCreator.create(
                    cancellationRepository = CancellationRepositoryModule.provide(authorizationRepository, this.configuration),
                    this.flowCoordinator, apiKeyProvider, navigationHandler, requestExecutor));
            searchViewModel = SearchCreatorFactory.createFactoryProvider(searchCreator = SearchCreator.create(
                    this.flowCoordinator, consumerRepository, financialConnectionsErrorRepository, apiKeyProvider,
                    navigationHandler, requestExecutor));
            institutionPickerViewModel = InstitutionPickerCreatorFactory.createFactoryProvider(institutionPickerCreator = InstitutionPickerCreator.create(
                    this.flowCoordinator, genericErrorContentRepository, consumerRepository, authSessionCanceller,
                    sessionSynchronizer, navigationHandler, apiKeyProvider, requestExecutor));
            InjectedProvider<FlowCoordinator> flowCoordinator = this.flowCoordinator;
            paymentAccountViewModel = PaymentAccountCreatorFactory.createFactoryProvider(paymentAccountCreator = PaymentAccountCreator.create(
                    flowCoordinator, consumerRepository, flowCoordinator, apiKeyProvider, navigationHandler, stateStore, requestExecutor));
            // The creator's result goes through a call into the notice package. The stored value
            // is what getNoticeSheetFactory returns.
            noticeSheetFactory = com.stripe.android.financialconnections.features.notice.c.b(noticeSheetCreator = NoticeSheetCreator.create(
                    this.flowCoordinator, navigationHandler, noticeSheetContentRepository, sessionHandler));
            // accountsCache is built from manifestRepository. The same object goes, through its
            // cast local, into accountLinkingStep and, through its field, into
            // LinkAccountsFactoryCreator in the next step.
            AccountsCacheModule accountsCacheFactory = (AccountsCacheModule) (accountsCache = AccountsCacheModule.provide(this.configuration, manifestRepository));
            accountLinkingStep = AccountLinkingStepModule.provide(manifestRepository, (InjectedProvider) accountsCacheFactory, prefillRepository,
                    consumerRepository, navigationHandler, publishableKey, (InjectedProvider) errorReporter);
            // This step provider combines manifest, consumer, institution lookup, prefill and
            // payment-account providers. Only its cast local is used below.
            InstitutionSelectionStepModule institutionSelectionStepFactory = (InstitutionSelectionStepModule) (institutionSelectionStep = InstitutionSelectionStepModule.provide(
                    manifestRepository, consumerRepository, institutionLookup, prefillRepository, paymentAccountLinker,
                    apiKeyProvider, navigationHandler, stateStore, publishableKey, requestExecutor));
            // The selector gets presenterState plus the two step providers built just above, so
            // those two must be assigned first.
            LinkingStepSelectorModule linkingStepSelectorFactory = (LinkingStepSelectorModule) (linkingStepSelector = LinkingStepSelectorModule.provide(
                    (InjectedProvider) presenterState, accountLinkingStep, institutionSelectionStepFactory));
            // This linkAccountsViewModel is a separate provider from linkAccountsViewModelFactory,
            // which the next step builds from a different creator.
            linkAccountsViewModel = LinkAccountsCreatorFactory.createFactoryProvider(linkAccountsCreator = LinkAccountsCreator.create(
                    this.flowCoordinator, sessionDataRepository, permissionRepository, apiKeyProvider, consumerRepository,
                    navigationHandler, requestExecutor, (InjectedProvider) noticeSheet, linkingStepSelectorFactory,
                    elementsSessionContext, (InjectedProvider) errorReporter));
            // Assigned last in this step because only AuthDialogCreator, in
            // initViewModelProviders, consumes it.
            termsAcceptor = TermsAcceptorModule.provide(this.configuration, authorizationRepository);
        }

        /**
         * Last wiring step. It builds the remaining screen providers: auth dialog, link-accounts
         * factory, repair, manual entry and pending repair. These draw on outputs of every earlier
         * step.
         */
        public final void initViewModelProviders(
                ProvidersModule providersModuleParam,
                SessionModule sessionModuleParam,
                SynchronizeSessionResponse response,
                androidx.lifecycle.v lifecycleOwner,
                Application context,
                com.stripe.android.financialconnections.presentation.b sheetPresenter,
                FinancialConnectionsSheetConfiguration configuration) {
            // Needs termsAcceptor from the feature step and prefillDetails and savedStateReader
            // from earlier steps.
            authDialogViewModel = AuthDialogCreatorFactory.createFactoryProvider(authDialogCreator = AuthDialogCreator.create(
                    flowCoordinator, apiKeyProvider, (InjectedProvider) errorReporter, consumerRepository, termsAcceptor,
                    navigationHandler, sessionDataRepository, prefillDetails, savedStateReader));
            manifestReader = ManifestReaderModule.provide(manifestRepository);
            accountsUpdater = AccountsUpdaterModule.provide(this.configuration, authorizationRepository);
            // One refresher object is reached two ways: LinkAccountsFactoryCreator gets the cast
            // local and RepairCreator gets the field.
            ManifestRefresherModule manifestRefresherFactory = (ManifestRefresherModule) (manifestRefresher = ManifestRefresherModule.provide(manifestRepository));
            linkAccountsViewModelFactory = LinkAccountsFactoryCreatorFactory.createFactoryProvider(linkAccountsFactoryCreator = LinkAccountsFactoryCreator.create(
                    flowCoordinator, consumerRepository, manifestReader, accountsUpdater, navigationHandler, apiKeyProvider,
                    manifestRefresherFactory, requestExecutor, (InjectedProvider) presenterState, (InjectedProvider) accountsCache,
                    savedStateReader, (InjectedProvider) errorReporter));
            // Repair reuses accountsUpdater, manifestReader and manifestRefresher from just above,
            // plus institutionLookup and paymentAccountLinker from earlier steps.
            repairViewModel = RepairCreatorFactory.createFactoryProvider(repairCreator = RepairCreator.create(
                    flowCoordinator, apiKeyProvider, savedStateReader, manifestRefresher, consumerRepository, manifestReader,
                    attachedPaymentAccountRepository, accountsUpdater, institutionLookup, paymentAccountLinker,
                    navigationHandler, stateStore, requestExecutor));
            bankAccountFetcher = BankAccountFetcherModule.provide(sessionApi, this.configuration);
            // successHandler is built from configuration, successContentRepository and sessionApi.
            // Only its cast local is passed to ManualEntryCreator.
            SuccessHandlerModule successHandlerFactory = (SuccessHandlerModule) (successHandler = SuccessHandlerModule.provide(
                    this.configuration, successContentRepository, sessionApi));
            manualEntryViewModelFactory = ManualEntryCreatorFactory.createFactoryProvider(manualEntryCreator = ManualEntryCreator.create(
                    flowCoordinator, apiKeyProvider, savedStateReader, sessionHandler, bankAccountFetcher, successHandlerFactory,
                    sessionCompleter, consumerRepository, navigationHandler, requestExecutor, consumerSessionProvider,
                    (InjectedProvider) noticeSheet));
            // The repair repository used here is the same DoubleCheck-wrapped object that
            // initSessionProviders made for the pending repair source.
            pendingRepairProvider = PendingRepairCreatorFactory.createFactoryProvider(pendingRepairCreator = PendingRepairCreator.create(
                    flowCoordinator, accountUpdateRequiredContentRepository, coreAuthorizationPendingNetworkingRepairRepository,
                    navigationHandler, apiKeyProvider, sessionSynchronizer, requestExecutor));
        }

        /**
         * Sets three members on the activity and returns that same activity. requestExecutor and
         * logger supply their current values. The application helper is a new ActivityHelper for
         * each call.
         */
        public final FinancialConnectionsSheetNativeActivity injectActivity(FinancialConnectionsSheetNativeActivity activity) {
            NativeActivityInjector.injectRequestExecutor(activity, requestExecutor.get());
            NativeActivityInjector.injectLogger(activity, logger.get());
            NativeActivityInjector.injectApplicationHelper(activity, createApplicationHelper());
            return activity;
        }

        @Override
        public com.stripe.android.financialconnections.presentation.d getSheetViewModel() {
            return sheetViewModel.get();
        }

        @Override
        public PartnerAuthViewModel.b getPartnerAuthViewModelFactory() {
            return partnerAuthViewModelFactory.get();
        }

        @Override
        public LinkAccountsViewModelFactoryModule.Factory getLinkAccountsViewModelFactory() {
            return linkAccountsViewModelFactory.get();
        }

        @Override
        public ManifestViewModelModule.ViewModel getManifestViewModel() {
            return manifestViewModel.get();
        }

        @Override
        public AuthDialogViewModelModule.ViewModel getAuthDialogViewModel() {
            return authDialogViewModel.get();
        }

        @Override
        public PaymentAccountViewModelModule.ViewModel getPaymentAccountViewModel() {
            return paymentAccountViewModel.get();
        }

        @Override
        public RepairViewModelModule.ViewModel getRepairViewModel() {
            return repairViewModel.get();
        }

        @Override
        public SheetState.Provider getSheetStateProvider() {
            return sheetStateProvider.get();
        }

        @Override
        public LinkAccountsViewModelModule.ViewModel getLinkAccountsViewModel() {
            return linkAccountsViewModel.get();
        }

        @Override
        public InstitutionSearchViewModelModule.ViewModel getInstitutionSearchViewModel() {
            return institutionSearchViewModel.get();
        }

        @Override
        public CancelViewModelModule.ViewModel getCancelViewModel() {
            return cancelViewModel.get();
        }

        @Override
        public ManualEntryViewModelFactoryModule.Factory getManualEntryViewModelFactory() {
            return manualEntryViewModelFactory.get();
        }

        @Override
        public InstitutionPickerViewModelModule.ViewModel getInstitutionPickerViewModel() {
            return institutionPickerViewModel.get();
        }

        @Override
        public ManualEntryRepositoryModule.Repository getManualEntryRepository() {
            return manualEntryRepository.get();
        }

        @Override
        public ConsentViewModelModule.ViewModel getConsentViewModel() {
            return consentViewModel.get();
        }

        @Override
        public OauthViewModelModule.ViewModel getOauthViewModel() {
            return oauthViewModel.get();
        }

        @Override
        public SearchViewModelModule.ViewModel getSearchViewModel() {
            return searchViewModel.get();
        }

        @Override
        public AnalyticsTrackerModule.Tracker getAnalyticsTracker() {
            return analyticsTracker.get();
        }

        @Override
        public void inject(FinancialConnectionsSheetNativeActivity activity) {
            injectActivity(activity);
        }

        @Override
        public ConsumerSessionViewModelModule.ViewModel getConsumerSessionViewModel() {
            return consumerSessionViewModel.get();
        }

        @Override
        public com.stripe.android.financialconnections.features.notice.b.b_2 getNoticeSheetFactory() {
            return noticeSheetFactory.get();
        }

        @Override
        public PendingRepairProviderModule.Provider getPendingRepairProvider() {
            return pendingRepairProvider.get();
        }

        /**
         * Every call builds a new ActivityHelper from the raw Application. Nothing is cached, and
         * the activityHelper provider field is not used.
         */
        public ActivityHelper createApplicationHelper() {
            return new ActivityHelper(applicationContext);
        }

        /**
         * First wiring step. It boxes the raw arguments into providers and builds the base
         * services the later steps take as inputs: request executor, logger, dispatchers, client
         * repository, request factory, saved state and networking timer.
         */
        public final void initCoreProviders(
                ProvidersModule providersModuleParam,
                SessionModule sessionModuleParam,
                SynchronizeSessionResponse response,
                androidx.lifecycle.v lifecycleOwner,
                Application context,
                com.stripe.android.financialconnections.presentation.b sheetPresenter,
                FinancialConnectionsSheetConfiguration configuration) {
            // isDebug is built inline and feeds only the request executor. Almost every later
            // provider receives requestExecutor, so it is created first.
            requestExecutor = DoubleCheck.provider(RequestExecutorModule.provide(isDebug = DoubleCheck.provider(DebugModule.provide())));
            // The application field is assigned here, inside the logger call. The network, session
            // and repository steps read it later.
            logger = DoubleCheck.provider(LoggerModule.provide(application = Box.create(context)));
            componentProvider = Box.create(self);
            // Assigns the field from the raw argument. The data repositories that take a lifecycle
            // owner read this boxed field.
            this.lifecycleOwner = Box.create(lifecycleOwner);
            flowCoordinator = DoubleCheck.provider(FlowCoordinatorModule.provide());
            // The CoroutineContext provider, kept in the field clockProvider, is also held in a
            // raw local so it can be passed into DispatchersModule together with
            // providersModuleParam.
            InjectedProvider contextProvider = clockProvider = DoubleCheck.provider(CoroutineContextModule.provide());
            dispatchers = DispatchersModule.provide(providersModuleParam, requestExecutor, contextProvider);
            SessionStoreModule sessionStoreFactory = (SessionStoreModule) (sessionStore = SessionStoreModule.provide(
                    errorHandler = DoubleCheck.provider(JsonModule.provide()), requestExecutor));
            // Relies on dispatchers and the Json provider made on the two lines above, and on the
            // cast sessionStore local.
            clientRepository = ClientRepositoryModule.provide(dispatchers, sessionStoreFactory, errorHandler, requestExecutor);
            // appInfo is built inline. networkClient in the network step reads it again.
            apiRequestFactory = DoubleCheck.provider(ApiRequestFactoryModule.provide(appInfo = DoubleCheck.provider(AppInfoModule.provide())));
            // savedStateStore keeps the unwrapped provider. initNetworkProviders reuses the
            // cached savedStateReader as savedStateWriter.
            savedStateReader = DoubleCheck.provider(savedStateStore = SavedStateStoreModule.provide(this.lifecycleOwner));
            // Assigns the boxed sheetPresenter field. elementsSessionContext, stateRepository,
            // sheetViewModel and prefillDetails all read it in later steps.
            presenterState = PresenterStateSourceModule.provide(this.sheetPresenter = Box.create(sheetPresenter));
            // this.configuration is assigned here, inside the publishable key call. The next line
            // and much of every later step depend on it already being set.
            publishableKeyValue = DoubleCheck.provider(PublishableKeyModule.provide(this.configuration = Box.create(configuration)));
            InjectedProvider accountIdProvider = stripeAccountId = DoubleCheck.provider(StripeAccountIdModule.provide(this.configuration));
            // Request options are made from the configuration-derived publishable key and the
            // account id. apiService in the network step reads this provider.
            InjectedProvider optionsProvider = apiRequestOptions = DoubleCheck.provider(ApiRequestOptionsModule.provide(publishableKeyValue, accountIdProvider));
            // networkingTimer wraps sessionRecorder, which keeps the unwrapped provider. Both take
            // savedStateReader, presenterState and the request options.
            networkingTimer = DoubleCheck.provider(sessionRecorder = SessionRecorderModule.provide(savedStateReader, (InjectedProvider) presenterState, optionsProvider));
            // Built last in this step. Nothing above it needs localeProvider.
            localeProvider = DoubleCheck.provider(LocaleModule.provide());
        }

        /**
         * Second wiring step. It builds the authorization and consumer repositories, analytics,
         * API key handling, fetch services, the manifest and navigation repositories, and
         * stateRepository, which initRepositoryProviders wraps first.
         */
        public final void initNetworkProviders(
                ProvidersModule providersModuleParam,
                SessionModule sessionModuleParam,
                SynchronizeSessionResponse response,
                androidx.lifecycle.v lifecycleOwner,
                Application context,
                com.stripe.android.financialconnections.presentation.b sheetPresenter,
                FinancialConnectionsSheetConfiguration configuration) {
            // The session response is boxed with Box.wrap, and the result is cast to ValueFactory
            // in a local. That local is what authorizationRepository receives.
            ValueFactory responseSource = (ValueFactory) (sessionResponse = Box.wrap(response));
            // authorizationRepository needs clientRepository, apiRequestFactory, networkingTimer
            // and localeProvider from the core step. Many later providers receive it, including
            // consumerRepository, the auth-session providers and stateRepository.
            authorizationRepository = DoubleCheck.provider(AuthorizationRepositoryModule.provide(
                    clientRepository, apiRequestFactory, networkingTimer, localeProvider, requestExecutor, responseSource));
            publishableKey = DoubleCheck.provider(PublishableKeyStringModule.provide(application));
            DeviceModule deviceFactory = (DeviceModule) (deviceRepository = DeviceModule.provide(application));
            consumerRepository = ConsumerRepositoryModule.provide(authorizationRepository, this.configuration, publishableKey, deviceFactory);
            keyValueStore = DoubleCheck.provider(localStore = LocalStoreModule.provide((InjectedProvider) application));
            // The feature flag service reads consumerRepository, which is built two lines up, so
            // it has to stay below it.
            InjectedProvider featureFlags = featureFlagService = DoubleCheck.provider(FeatureFlagModule.provide(consumerRepository));
            // eventReporter wraps analyticsClient, whose inputs include keyValueStore and the
            // feature flag provider from the two lines above.
            InjectedProvider reporter = eventReporter = DoubleCheck.provider(analyticsClient = AnalyticsClientModule.provide(
                    (InjectedProvider) application, dispatchers, requestExecutor, keyValueStore, featureFlags));
            // apiKeyProvider takes the event reporter. It is then passed to permissionRepository
            // and to nearly every creator in later steps.
            InjectedProvider keyProvider = apiKeyProvider = DoubleCheck.provider(ApiKeyProviderModule.provide(
                    application, consumerRepository, localeProvider, this.configuration, reporter));
            permissionRepository = PermissionRepositoryModule.provide(requestExecutor, keyProvider);
            ClockModule clockFactory = (ClockModule) (clock = ClockModule.provide(application));
            // Three providers are built inside out: fetchRepository, then fetchService wrapping
            // it, then registerTrace built from fetchService. The cast registerTrace local feeds
            // accountsFetcher below.
            RegisterTraceModule registerTraceFactory = (RegisterTraceModule) (registerTrace = RegisterTraceModule.provide(
                    fetchService = DoubleCheck.provider(FetchServiceModule.provide(
                            fetchRepository = FetchRepositoryModule.provide(clientRepository, networkingTimer, clockFactory, apiRequestFactory)))));
            accountsFetcher = AccountsFetcherModule.provide(fetchService, registerTraceFactory, this.configuration);
            networkClient = DoubleCheck.provider(NetworkClientModule.provide(appInfo, dispatchers));
            // apiService uses apiRequestOptions from the core step. manifestRepository below
            // receives it.
            apiService = ApiServiceModule.provide(clientRepository, apiRequestOptions, apiRequestFactory);
            // This reuses the cached provider behind savedStateReader, so reads and writes
            // go to one store.
            savedStateWriter = (InjectedProvider) savedStateReader;
            // The same context object is stored in a field and, as a cast local, passed into
            // ManifestRepositoryModule. navigationRepository gets it through the field.
            ElementsSessionContextModule elementsSessionContextFactory = (ElementsSessionContextModule) (elementsSessionContext = ElementsSessionContextModule.provide(this.sheetPresenter));
            // manifestRepository is assigned inline while navigationRepository is being built. The
            // repository, feature and view model steps read manifestRepository, so it must exist
            // before they run.
            navigationRepository = NavigationRepositoryModule.provide(
                    manifestRepository = DoubleCheck.provider(ManifestRepositoryModule.provide(
                            networkClient, networkingTimer, apiService, savedStateWriter, localeProvider, requestExecutor,
                            (InjectedProvider) presenterState, clock, elementsSessionContextFactory)),
                    fetchService, savedStateReader, elementsSessionContext);
            // Built from no inputs. The repository step, the session step and nearly every screen
            // creator receive it.
            navigationHandler = DoubleCheck.provider(NavigationHandlerModule.provide());
            // stateRepository is left unwrapped here. initRepositoryProviders wraps it with
            // DoubleCheck as stateStore, so this line must run before that step.
            stateRepository = StateRepositoryModule.provide(this.sheetPresenter, authorizationRepository, savedStateWriter);
        }

        /**
         * Fourth wiring step. It builds the sheet view model, notice and prefill support, the
         * oauth and consumer-session screens, and the error reporting chain that later steps pass
         * around.
         */
        public final void initRepositoryProviders(
                ProvidersModule providersModuleParam,
                SessionModule sessionModuleParam,
                SynchronizeSessionResponse response,
                androidx.lifecycle.v lifecycleOwner,
                Application context,
                com.stripe.android.financialconnections.presentation.b sheetPresenter,
                FinancialConnectionsSheetConfiguration configuration) {
            // stateStore is the DoubleCheck-wrapped form of stateRepository. Screen creators in
            // later steps receive stateStore, not the unwrapped repository.
            InjectedProvider stateStoreProvider = stateStore = DoubleCheck.provider(stateRepository);
            // The sheet view model receives componentProvider, which boxes this component, plus
            // navigation, permission and fetch providers from the network step.
            sheetViewModel = DoubleCheck.provider(SheetViewModelModule.provide(
                    componentProvider, this.lifecycleOwner, flowCoordinator, permissionRepository, accountsFetcher,
                    (InjectedProvider) navigationRepository, apiKeyProvider, requestExecutor, navigationHandler,
                    stateStoreProvider, publishableKey, this.sheetPresenter));
            consumerSessionProvider = ConsumerSessionProviderModule.provide(authorizationRepository, this.configuration);
            sessionHandler = SessionHandlerModule.provide(permissionRepository, apiKeyProvider, requestExecutor);
            noticeSheetContentRepository = DoubleCheck.provider(NoticeSheetContentRepositoryModule.provide(this.lifecycleOwner));
            InjectedProvider accountUpdateProvider = accountUpdateRequiredContentRepository = DoubleCheck.provider(
                    AccountUpdateRequiredContentRepositoryModule.provide(this.lifecycleOwner));
            // noticeSheet is built from two content repositories created just above.
            // sheetStateProvider, PartnerAuthHelper, manualEntryCreator and others receive it
            // later.
            noticeSheet = NoticeSheetModule.provide(navigationHandler, noticeSheetContentRepository, accountUpdateProvider);
            // sessionModuleParam reaches the graph only through this PrefillDataProvider. The
            // provider is not wrapped with DoubleCheck, so prefill data is read from the session
            // module on each get.
            PrefillRepositoryModule prefillRepositoryFactory = (PrefillRepositoryModule) (prefillRepository = PrefillRepositoryModule.provide(
                    prefillData = new ComponentImpl.PrefillDataProvider(sessionModuleParam), apiKeyProvider));
            // Uses manifestRepository from the network step and the prefill repository local from
            // just above.
            sessionDataRepository = SessionDataRepositoryModule.provide(application, prefillRepositoryFactory, manifestRepository, this.configuration);
            PrefillDetailsModule prefillDetailsFactory = (PrefillDetailsModule) (prefillDetails = PrefillDetailsModule.provide(this.sheetPresenter));
            oauthViewModel = OauthCreatorFactory.createFactoryProvider(oauthCreator = OauthCreator.create(
                    flowCoordinator, consumerSessionProvider, consumerRepository, navigationHandler, apiKeyProvider,
                    sessionHandler, requestExecutor, (InjectedProvider) noticeSheet, sessionDataRepository,
                    (InjectedProvider) presenterState, prefillDetailsFactory));
            consumerSessionViewModel = ConsumerSessionCreatorFactory.createFactoryProvider(consumerSessionCreator = ConsumerSessionCreator.create(
                    flowCoordinator, consumerSessionProvider, consumerRepository, navigationHandler, apiKeyProvider,
                    sessionHandler, (InjectedProvider) noticeSheet));
            sessionFactory = SessionFactoryModule.provide(authorizationRepository, this.configuration, publishableKey);
            sourceRepository = SourceRepositoryModule.provide(authorizationRepository, this.configuration);
            // accountsApi is built inline. accountsBuilder on the next line reads the same field.
            accountsRequestFactory = AccountsRequestFactoryModule.provide(
                    accountsApi = DoubleCheck.provider(AccountsApiModule.provide(clientRepository, networkingTimer, apiRequestFactory)));
            accountsBuilder = AccountsBuilderModule.provide(accountsApi);
            financialConnectionsErrorRepository = DoubleCheck.provider(ErrorRepositoryModule.provide(this.lifecycleOwner));
            // genericErrorContentRepository is built inline. InstitutionPickerCreator in the
            // feature step reads that field again.
            ErrorScreenHandlerModule errorScreenHandlerFactory = (ErrorScreenHandlerModule) (errorScreenHandler = ErrorScreenHandlerModule.provide(
                    genericErrorContentRepository = DoubleCheck.provider(GenericErrorContentRepositoryModule.provide(this.lifecycleOwner)),
                    navigationHandler));
            // errorReporter depends on financialConnectionsErrorRepository and the
            // errorScreenHandler local, so both have to be built before this line.
            errorReporter = ErrorReporterModule.provide(financialConnectionsErrorRepository, apiKeyProvider, flowCoordinator,
                    requestExecutor, navigationHandler, errorScreenHandlerFactory);
            sessionSynchronizer = SessionSynchronizerModule.provide(authorizationRepository);
        }

        /** Supplies prefill data taken from the session module on every request. */
        public static final class PrefillDataProvider implements InjectedProvider<PrefillData> {
            /**
             * Captured once at construction. Each get asks this same module for prefill data.
             */
            public final SessionModule sessionModule;

            public PrefillDataProvider(SessionModule sessionModule) {
                this.sessionModule = sessionModule;
            }

            @Override
            public PrefillData get() {
                // No value is stored, so each get calls providePrefillData again and passes the
                // result through ComponentFactory.checkNotNull before returning it.
                return ComponentFactory.checkNotNull(sessionModule.providePrefillData());
            }
        }
    }
}
