/*
 * Builds the provider graph behind a payment sheet. A factory checks the Application, a lifecycle
 * owner and the sheet arguments, then builds PaymentSheetComponentImpl, whose constructor fills
 * its provider fields in six stages. Each stage hands providers from earlier stages to the
 * factories it calls, so the stage order is a dependency order. The graph's one overridden
 * accessor, getSheetResult, reads a deferred provider created empty in the first stage and given
 * its delegate in the fifth. Two child graphs, one for signup and one for a Link session with a
 * given LinkConfiguration, are made on demand through factory providers and read the parent's
 * fields when they are constructed.
 */
package app.core;

import android.app.Application;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.core.ApiConfiguration$State;
import com.stripe.android.core.networking.ApiRequest;
import com.stripe.android.link.LinkActivityContract;
import com.stripe.android.link.LinkConfiguration;
import com.stripe.android.link.NativeLinkActivityContract;
import com.stripe.android.link.WebLinkActivityContract;
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.paymentelement.confirmation.DefaultConfirmationHandler;
import com.stripe.android.paymentelement.confirmation.intent.x;
import com.stripe.android.paymentelement.confirmation.intent.y;
import com.stripe.android.paymentelement.confirmation.intent.z;
import com.stripe.android.paymentsheet.PaymentSheetContract;
import com.stripe.android.paymentsheet.analytics.EventReporter;
import com.stripe.android.paymentsheet.state.i;

import java.util.Locale;
import java.util.Set;

/**
 * Holds no state of its own: a static entry point plus the factory, the parent graph and the two
 * child graphs as nested classes.
 */
public final class PaymentSheetComponent {

  /**
   * Returns a new PaymentSheetComponentFactory on each call; that factory has no fields, so every
   * instance builds graphs the same way.
   */
  public static PaymentSheetGraph.Factory createFactory() {
    return new PaymentSheetComponentFactory();
  }

  /**
   * Creates signup child graphs bound to one parent graph; create takes no arguments, and each
   * call builds a new SignupSubcomponent.
   */
  public static final class SignupSubcomponentFactory implements SignupComponent.Factory {
    /**
     * Parent graph given by the anonymous provider in initConfirmation; it is passed on to each
     * subcomponent that create builds.
     */
    public final PaymentSheetComponentImpl component;

    public SignupSubcomponentFactory(PaymentSheetComponentImpl component) {
      this.component = component;
    }

    @Override
    public SignupComponent create() {
      // Each result gets its own provider fields, built from the parent's
      // linkStateCoordinatorProvider at construction time.
      return new SignupSubcomponent(component);
    }
  }

  /**
   * Creates one Link session child graph per LinkConfiguration; the parent hands it out through
   * linkSessionSubcomponentBuilderProvider, assigned at the end of initCore.
   */
  public static final class LinkSessionSubcomponentFactory implements LinkComponent.Factory {
    public final PaymentSheetComponentImpl component;

    public LinkSessionSubcomponentFactory(PaymentSheetComponentImpl component) {
      this.component = component;
    }

    @Override public LinkComponent create(
        LinkConfiguration configuration
    ) {
      // The configuration is checked before the subcomponent exists, because the constructor
      // stores it and places it at the root of the session's provider chain.
      ComponentFactory.checkNotNull(configuration);
      return new LinkSessionSubcomponent(component, configuration);
    }
  }

  /**
   * Child graph that exposes one SignupHandler, derived from the parent's Link-state coordinator.
   */
  public static final class SignupSubcomponent implements SignupComponent {
    public final PaymentSheetComponentImpl component;
    public final SignupSubcomponent self = this;

    /**
     * Built from the parent's coordinator provider; getSignupHandler reads the wrapped form in
     * signupHandlerProvider instead.
     */
    public ValueProvider<SignupState> signupProvider;

    public ValueProvider<SignupHandler> signupHandlerProvider;

    public SignupSubcomponent(PaymentSheetComponentImpl component) {
      this.component = component;

      // Providers are wired in the constructor, so component.linkStateCoordinatorProvider must
      // already be set; the parent assigns it in initLinkState, its last stage, so a subcomponent
      // built before the parent constructor returns would pass null to SignupStateFactory.
      initSignupProvider();
    }

    private void initSignupProvider() {
      this.signupProvider = SignupStateFactory.create(component.linkStateCoordinatorProvider);
      // Wraps signupProvider; this wrapper, not the raw provider, is what getSignupHandler reads.
      this.signupHandlerProvider = CachingProvider.wrap(signupProvider);
    }

    @Override
    public SignupHandler getSignupHandler() {
      // Calls get on each request; whether repeated calls yield one instance depends on the
      // CachingProvider wrapper.
      return signupHandlerProvider.get();
    }
  }

  /**
   * Child graph for one Link session. The configuration from the factory feeds a chain of
   * providers: configuration, session, its wrapper, auth state, its wrapper, state sync, its
   * wrapper, event tracker, its wrapper; a token factory and a runtime provider sit beside it. The
   * four provider-backed getters each read one wrapper or the runtime.
   */
  public static final class LinkSessionSubcomponent extends LinkComponent {

    /**
     * Same object given to ConstantProvider.of; getConfiguration returns this field directly
     * instead of going through linkConfigProvider.
     */
    public final LinkConfiguration configuration;
    public final PaymentSheetComponentImpl component;
    public final LinkSessionSubcomponent self = this;

    /**
     * Root of the chain; it is passed to most factories below, directly or through a wrapped
     * provider built from it.
     */
    public ValueProvider<LinkConfiguration> linkConfigProvider;

    public ValueProvider<LinkAuthState> linkAuthStateProvider;

    public ValueProvider<String> linkAppContextProvider;

    public ValueProvider<LinkEventTracker> linkEventTrackerProvider;

    public ValueProvider<LinkStateSync> linkStateSyncProvider;

    public ValueProvider<LinkInlineSignup> linkInlineSignupProvider;

    public ValueProvider<LinkSignupHelper> linkSignupHelperProvider;

    public ValueProvider<LinkViewModel> linkViewModelProvider;

    public ValueProvider<LinkPaymentMethodSession> linkPaymentMethodSessionProvider;

    /**
     * Not a provider: a factory object that LinkRuntimeFactory.createFactoryProvider turns into
     * linkRuntimeProvider.
     */
    public LinkTokenFactory linkTokenProvider;

    public ValueProvider<LinkScreen> linkScreenProvider;

    public ValueProvider<LinkRuntime> linkRuntimeProvider;

    public LinkSessionSubcomponent(PaymentSheetComponentImpl component,
        LinkConfiguration configuration) {
      this.component = component;
      this.configuration = configuration;

      // The fields are set first, but initializeProviders reads its parameter, which here is the
      // same object as this.configuration.
      initializeProviders(configuration);
    }

    /**
     * Each line passes fields assigned on earlier lines, so moving a line above one whose field it
     * reads would pass null into that factory. Parent fields read here come from four different
     * parent stages, so all of them exist only once the parent constructor has returned.
     */
    private void initializeProviders(LinkConfiguration configurationParam) {
      this.linkConfigProvider = ConstantProvider.of(configurationParam);
      this.linkPaymentMethodSessionProvider = LinkPaymentMethodSessionFactory.create(linkConfigProvider);
      // The auth-state factory, the event-tracker factory and getDispatcher all take this wrapper,
      // not the raw session provider.
      this.linkViewModelProvider = CachingProvider.wrap(linkPaymentMethodSessionProvider);
      // Built from the parent's applicationProvider by its own ApplicationIdFactory.create call,
      // separate from the parent's applicationIdProvider.
      this.linkAppContextProvider = ApplicationIdFactory.create(component.applicationProvider);
      // Combines session providers with parent ones: cachedCardFormProvider comes from the
      // parent's initLinkState, errorReporterProvider from initRepositories and intentProvider
      // from initCore. The raw ValueProvider cast removes the generic type check at this call.
      this.linkAuthStateProvider = LinkAuthStateFactory.create(linkViewModelProvider, component.cachedCardFormProvider, component.errorReporterProvider, (ValueProvider) component.intentProvider, linkConfigProvider, linkAppContextProvider);
      this.linkInlineSignupProvider = CachingProvider.wrap(linkAuthStateProvider);
      // linkAuthProvider is the parent's, assigned in initConfirmationHandlers; the defaults value
      // comes from a fresh LinkStateSyncDefaultsFactory.create call here, not from a field.
      this.linkStateSyncProvider = LinkStateSyncFactory.create(component.linkAuthProvider, linkConfigProvider, component.cachedCardFormProvider, component.linkStateCoordinatorProvider, (ValueProvider) component.intentProvider, LinkStateSyncDefaultsFactory.create(), linkInlineSignupProvider);
      this.linkSignupHelperProvider = CachingProvider.wrap(linkStateSyncProvider);
      // Receives the wrapped state-sync provider, so the tracker comes after the auth state and
      // the state sync in the chain; the parent's contextProvider joins here.
      this.linkEventTrackerProvider = LinkEventTrackerFactory.create(linkViewModelProvider, component.errorReporterProvider, linkSignupHelperProvider, linkConfigProvider, (ValueProvider) component.intentProvider, component.contextProvider);
      this.linkScreenProvider = CachingProvider.wrap(linkEventTrackerProvider);
      // Takes the configuration, the wrapped state sync and two parent providers; its result is
      // used as is, not wrapped.
      this.linkTokenProvider = LinkTokenFactory.create(linkConfigProvider, linkSignupHelperProvider, component.linkStateCoordinatorProvider, component.paymentConfigProvider);
      this.linkRuntimeProvider = LinkRuntimeFactory.createFactoryProvider(linkTokenProvider);
    }

    @Override
    public LinkConfiguration getConfiguration() {
      return configuration;
    }

    @Override
    public LinkRuntime getBinder() {
      // Reads the runtime provider built from linkTokenProvider.
      return linkRuntimeProvider.get();
    }

    @Override
    public LinkSignupHelper getStore() {
      // Reads the wrapped state-sync provider, the same object that the event tracker and the
      // token factory receive.
      return linkSignupHelperProvider.get();
    }

    @Override
    public LinkScreen getRepository() {
      // Reads the wrapper around the event-tracker provider, the last link of the chain.
      return linkScreenProvider.get();
    }

    @Override
    public LinkViewModel getDispatcher() {
      // Reads the wrapper around the session provider, the same object passed to the auth-state
      // and event-tracker factories.
      return linkViewModelProvider.get();
    }
  }

  /**
   * Has no fields; each create call builds new module objects, so graphs from separate calls share
   * no module instance.
   */
  public static final class PaymentSheetComponentFactory implements PaymentSheetGraph.Factory {
    @Override
    public PaymentSheetGraph create(Application application,
        androidx.lifecycle.v lifecycleOwner, PaymentSheetContract.Args args) {
      // All three inputs are checked before any module is built; application and args become
      // constant providers in initCore and the lifecycle owner in initLoader.
      ComponentFactory.checkNotNull(application);
      ComponentFactory.checkNotNull(lifecycleOwner);
      ComponentFactory.checkNotNull(args);
      // Twelve module objects are created fresh; each is passed to every init stage, and each is
      // read by at least one provider factory there.
      return new PaymentSheetComponentImpl(new PaymentConfigurationModule(), new SavedStateModule(), new VerifierModule(), new LinkRepositoryModule(), new CardScanModule(), new ContextModule(), new ConfigurationModule(), new StripeSdkInfo(), new PaymentsModule(), new PaymentSheetArgsModule(), new ViewModelModule(), new com.stripe.android.paymentelement.confirmation.intent.v(), application, lifecycleOwner, args);
    }
  }

  /**
   * Parent graph. Every provider is a public field, assigned once by one of the six init stages
   * the constructor runs. Child graphs read these fields through their component reference, so the
   * fields are part of the contract with them.
   */
  public static final class PaymentSheetComponentImpl implements PaymentSheetGraph {
    public ValueProvider<com.stripe.android.link.l> linkAccountManagerProvider;

    /**
     * Plain helper, not a provider; initConfirmation turns it into paymentDetailsSelectionProvider
     * on the following line.
     */
    public LinkConfirmationHelper linkConfirmationHelper;

    public ValueProvider<LinkAnalytics> linkAnalyticsProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.intent.s.a_2> paymentDetailsSelectionProvider;

    public ValueProvider<LinkRepository> linkRepositoryProvider;

    /**
     * Plain helper; initConfirmation turns it into confirmationSetupHelper.
     */
    public CardPaymentConfirmationHelper cardPaymentConfirmationHelper;

    public ValueProvider<com.stripe.android.networking.a_2> networkingAnalyticsRequestProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.intent.c.b> confirmationSetupHelper;

    public ValueProvider<ElementsSessionRepository> elementsSessionRepositoryProvider;

    /**
     * Plain helper; initConfirmation turns it into confirmationOptionsFactory.
     */
    public PaymentMethodConfirmationHelper paymentMethodConfirmationHelper;

    public ValueProvider<ElementsSessionSource> elementsSessionSourceProvider;

    public ValueProvider<z.a_2> confirmationOptionsFactory;

    public ValueProvider<PaymentMethodInfo> paymentMethodInfoProvider;

    public ValueProvider<BankAccountHelperHolder> bankAccountHelperProvider2;

    public ValueProvider<com.stripe.android.paymentsheet.state.g> paymentSheetStateHolder;

    /**
     * Plain helper that receives both bank-account providers; initConfirmation turns it into
     * externalPaymentMethodFactoryProvider.
     */
    public ExternalPaymentMethodHelper externalPaymentMethodHelper;

    public ValueProvider<Locale> localeProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.intent.a_2.a_3> externalPaymentMethodFactoryProvider;

    public ValueProvider<PaymentRepository> googlePayRepositoryProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.intent.q> intentConfirmationProvider;

    public ValueProvider<String> sdkVersionProvider;

    /**
     * Plain factory from the Google Pay readiness and supported-types providers; it becomes
     * paymentLauncherProvider.
     */
    public com.stripe.android.payments.paymentlauncher.e paymentLauncherFactory;

    public ValueProvider<LinkSession> linkSessionProvider;

    public ValueProvider<com.stripe.android.payments.paymentlauncher.c> paymentLauncherProvider;

    public ValueProvider<FormHelper> formHelperProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> primaryConfirmationProvider;

    public ValueProvider<LinkSignup> linkSignupProvider;

    /**
     * Its get returns a new SignupSubcomponentFactory each time; the secondary confirmation and
     * the Link event reporter both receive this provider.
     */
    public ValueProvider<SignupComponent.Factory> signupSubcomponentFactoryProvider;

    public ValueProvider<LinkSignupHandler> linkSignupHandlerProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> secondaryConfirmationProvider;

    public ValueProvider<PaymentMethodCreator> paymentMethodCreatorProvider;

    public ValueProvider<EventTracker> eventTrackerProvider;

    public ValueProvider<ErrorReporter> errorReporterProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.g> confirmationCompletionProvider;

    public ValueProvider<PaymentMethodTypes> paymentMethodTypesProvider;

    public ValueProvider<CustomerStateConfirmationDefinition> customerStateProvider;

    public ValueProvider<Getter<String>> accountIdProvider;

    public ValueProvider<CardFormConfirmationDefinition> cardFormValidatorProvider;

    public ValueProvider<ApiRequest.Options> requestOptionsProvider;

    public ValueProvider<DispatcherConfirmationDefinition> dispatcherProvider;

    public ValueProvider<ApiRepositorySettings> stripeRepositoryProvider;

    public ValueProvider<PaymentLauncherState> paymentLauncherStateProvider;

    public ValueProvider<AnalyticsRequestSource> paymentAnalyticsRequestProvider;

    public ValueProvider<FullscreenConfirmationDefinition> fullscreenControllerProvider;

    public ValueProvider<LinkPreferences> linkPreferencesProvider;

    public ValueProvider<ClipboardAccess> clipboardProvider;

    public ValueProvider<PaymentMethodRepository> paymentMethodRepositoryProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.cpms.a_2> cardPaymentMethodsProvider;

    public ValueProvider<LockState> lockProvider;

    /**
     * Plain factory; GooglePayStateFactory.createFactoryProvider turns it into
     * googlePayStateProvider.
     */
    public com.stripe.android.googlepaylauncher.j googlePayLauncherFactory;

    public ValueProvider<CustomerRepository> customerRepositoryProvider;

    public ValueProvider<GooglePayState> googlePayStateProvider;

    public ValueProvider<AsyncLinkRepository> linkRepositoryAsyncProvider;

    public ValueProvider<CardScanConfig> cardScanProvider;

    public ValueProvider<PaymentSheetContract.Args> argsProvider;

    public ValueProvider<CustomerSession> customerSessionProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.gpay.a_2> googlePayConfirmationProvider;

    public ValueProvider<Application> applicationProvider;

    public ValueProvider<com.stripe.android.paymentsheet.state.e> paymentSheetViewStateProvider;

    public ValueProvider<NativeLinkActivityContract> nativeLinkContractProvider;

    public ValueProvider<EventReporter.Mode> eventReporterModeProvider;

    public ValueProvider<com.stripe.android.paymentsheet.state.c> selectedPaymentProvider;

    public ValueProvider<WebLinkActivityContract> webLinkContractProvider;

    public ValueProvider<Boolean> isGooglePayReadyProvider;

    public ValueProvider<SavedState> savedStateProvider;

    public ValueProvider<LinkActivityContract> linkContractProvider;

    public ValueProvider<PaymentConfig> paymentConfigProvider;

    public ValueProvider<String> applicationIdProvider;

    public ValueProvider<com.stripe.android.link.e> linkEventReporterProvider;

    public ValueProvider<ContextSource> contextProvider;

    public ValueProvider<CurrencyDefaults> defaultCurrencyProvider;

    public ValueProvider<LinkAuth> linkAuthProvider;

    public ValueProvider<SheetData> dataProvider;

    public ValueProvider<IntentSourceInfo> stripeIntentProvider;

    public ValueProvider<LinkConfirmationDefinition> linkConfigurationProvider;

    public ValueProvider<ErrorTracker> errorTrackerProvider;

    public ValueProvider<com.stripe.android.paymentsheet.state.k> paymentSheetLoaderProvider;

    public ValueProvider<Set<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>>> confirmationSetProvider;

    public ValueProvider<PaymentConfiguration> paymentConfigurationHolderProvider;

    public ValueProvider<com.stripe.android.paymentsheet.state.b> lastStateProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.c> confirmationOrchestratorProvider;

    public ValueProvider<Getter<String>> merchantCountryProvider;

    public ValueProvider<CustomerStateHolder> customerStateHolderProvider;

    public ValueProvider<com.stripe.android.paymentelement.confirmation.d> confirmationFactoryProvider;

    public ValueProvider<Set<String>> supportedTypesProvider;

    public ValueProvider<LinkAccountState> linkAccountStateProvider;

    public ValueProvider<DefaultConfirmationHandler.c> confirmationHandlerFactoryProvider;

    public ValueProvider<PaymentAnalyticsRequestFactory> analyticsRequestFactoryProvider;

    public ValueProvider<CustomerCache> customerCacheProvider;

    public ValueProvider<com.stripe.android.cards.g> cardsRepositoryProvider;

    public ValueProvider<UiConfig> uiConfigProvider;

    public ValueProvider<com.stripe.android.paymentsheet.state.h> paymentSheetLaunchProvider;

    public ValueProvider<com.stripe.android.common.taptoadd.b.b_2> tapToAddProvider;

    public ValueProvider<String> publishableKeyProvider;

    public ValueProvider<BankAccountHelper> bankAccountHelperProvider;

    public ValueProvider<CardScanner> cardScannerProvider;

    public ValueProvider<KeyInfo> keyInfoProvider;

    public ValueProvider<ApiConfiguration$State> stripeStateProvider;

    public ValueProvider<LinkLauncher> linkLaunchProvider;

    public ValueProvider<DebugLogger> debugLogger;

    public ValueProvider<com.stripe.android.paymentsheet.repositories.b> customerRepositoryHolderProvider;

    public ValueProvider<Verifier> verifierProvider;

    /**
     * Declared as a deferred provider so that metadataProvider can take it in initCore, long
     * before the inputs of its delegate exist.
     */
    public ValueProvider<com.stripe.android.paymentsheet.p> paymentSheetResultSink;

    public ValueProvider<androidx.lifecycle.v> lifecycleOwnerProvider;

    public ValueProvider<PaymentSheetCompletion> paymentSheetCompletionProvider;

    public ValueProvider<PaymentMethodMetadata> metadataProvider;

    public ValueProvider<LinkAccountHolder> linkAccountHolderProvider;

    public ValueProvider<PaymentSheetState> paymentSheetStateProvider;

    public ValueProvider<com.stripe.android.paymentsheet.analytics.a_2> defaultEventReporterProvider;

    public ValueProvider<PaymentSheetSelection> paymentSheetSelectionProvider;

    public ValueProvider<ViewModelHolder> viewModelProvider2;

    public ValueProvider<EventReporter> eventReporterProvider;

    public ValueProvider<SelectionHelper> selectionHelperProvider;

    public ValueProvider<CardScanHelper> cardScanHelperProvider;

    public ValueProvider<ApiRepository.Builder> stripeRepoBuilderProvider;

    public ValueProvider<PaymentSheetArgsHelper> paymentSheetArgsHelperProvider;

    public ValueProvider<LinkCardHelper> linkCardHelperProvider2;

    public ValueProvider<IntentInfo> intentProvider;

    public ValueProvider<PaymentMethodFactory> paymentMethodFactoryProvider;

    public ValueProvider<CardForm> cardFormProvider;

    public ValueProvider<LinkSessionCoordinator> linkSessionCoordinatorProvider;

    /**
     * Plain factory built from requestOptionsProvider; initConfirmation turns it into
     * intentFirstFactory.
     */
    public IntentFirstHandlerFactory intentFirstHandlerFactory;

    /**
     * Wrapper around cardFormProvider; no parent provider reads it, only LinkSessionSubcomponent
     * when it builds its auth state.
     */
    public ValueProvider<PaymentRepository> cachedCardFormProvider;

    public ValueProvider<LoadingEventReporter> loadingEventReporterProvider;

    public ValueProvider<x.a_2> intentFirstFactory;

    public ValueProvider<LinkEvents> linkEventsProvider;

    /**
     * Hands out Link session factories; the Link account manager provider in initRepositories is
     * the parent provider that receives it.
     */
    public ValueProvider<LinkComponent.Factory> linkSessionSubcomponentBuilderProvider;

    public ValueProvider<Boolean> isLinkEnabledProvider;

    /**
     * Assigned in the last stage; both child graphs read it in their constructors, and no parent
     * provider takes it.
     */
    public ValueProvider<LinkStateCoordinator> linkStateCoordinatorProvider;

    /**
     * Field initializers run before the constructor body, so this is set before initCore creates
     * the anonymous providers that read it.
     */
    public final PaymentSheetComponentImpl component = this;

    /**
     * The six stages must run in this order because each passes fields assigned by earlier ones.
     * For example, initRepositories uses linkSessionSubcomponentBuilderProvider from the end of
     * initCore, and initConfirmation uses bankAccountHelperProvider from initLoader. Running a
     * stage early would pass null to the factories that need those fields.
     */
    public PaymentSheetComponentImpl(PaymentConfigurationModule paymentConfigurationModule, SavedStateModule savedStateModule, VerifierModule verifierModule, LinkRepositoryModule linkRepositoryModule, CardScanModule cardScanModule, ContextModule contextModule, ConfigurationModule configurationModule, StripeSdkInfo stripeSdkInfo, PaymentsModule paymentsModule, PaymentSheetArgsModule argsModule, ViewModelModule viewModelModule, com.stripe.android.paymentelement.confirmation.intent.v intentModule, Application applicationParam, androidx.lifecycle.v lifecycleOwnerParam, PaymentSheetContract.Args argsParam) {
      initCore(paymentConfigurationModule, savedStateModule, verifierModule, linkRepositoryModule, cardScanModule, contextModule, configurationModule, stripeSdkInfo, paymentsModule, argsModule, viewModelModule, intentModule, applicationParam, lifecycleOwnerParam, argsParam);
      initRepositories(paymentConfigurationModule, savedStateModule, verifierModule, linkRepositoryModule, cardScanModule, contextModule, configurationModule, stripeSdkInfo, paymentsModule, argsModule, viewModelModule, intentModule, applicationParam, lifecycleOwnerParam, argsParam);
      initLoader(paymentConfigurationModule, savedStateModule, verifierModule, linkRepositoryModule, cardScanModule, contextModule, configurationModule, stripeSdkInfo, paymentsModule, argsModule, viewModelModule, intentModule, applicationParam, lifecycleOwnerParam, argsParam);
      initConfirmation(paymentConfigurationModule, savedStateModule, verifierModule, linkRepositoryModule, cardScanModule, contextModule, configurationModule, stripeSdkInfo, paymentsModule, argsModule, viewModelModule, intentModule, applicationParam, lifecycleOwnerParam, argsParam);
      initConfirmationHandlers(paymentConfigurationModule, savedStateModule, verifierModule, linkRepositoryModule, cardScanModule, contextModule, configurationModule, stripeSdkInfo, paymentsModule, argsModule, viewModelModule, intentModule, applicationParam, lifecycleOwnerParam, argsParam);
      // Its fields are read only by the child graphs' constructors, so a child graph built before
      // this line would receive null for them.
      initLinkState(paymentConfigurationModule, savedStateModule, verifierModule, linkRepositoryModule, cardScanModule, contextModule, configurationModule, stripeSdkInfo, paymentsModule, argsModule, viewModelModule, intentModule, applicationParam, lifecycleOwnerParam, argsParam);
    }

    /**
     * The graph's one overridden accessor; it reads the deferred sink, whose delegate
     * initConfirmationHandlers sets to the wrapped sheet-result provider.
     */
    @Override
    public com.stripe.android.paymentsheet.p getSheetResult() {
      return paymentSheetResultSink.get();
    }

    /**
     * First stage: constant providers for application and args, configuration, context and
     * analytics providers, the event reporter, the intent provider and the Link session factory
     * provider. It also creates the empty sink that closes a dependency loop.
     */
    public final void initCore(PaymentConfigurationModule paymentConfigurationModule, SavedStateModule savedStateModule, VerifierModule verifierModule, LinkRepositoryModule linkRepositoryModule, CardScanModule cardScanModule, ContextModule contextModule, ConfigurationModule configurationModule, StripeSdkInfo stripeSdkInfo, PaymentsModule paymentsModule, PaymentSheetArgsModule argsModule, ViewModelModule viewModelModule, com.stripe.android.paymentelement.confirmation.intent.v intentModule, Application applicationParam, androidx.lifecycle.v lifecycleOwnerParam, PaymentSheetContract.Args argsParam)
 {
      this.argsProvider = ConstantProvider.of(argsParam);
      this.applicationProvider = ConstantProvider.of(applicationParam);
      // Built from a no-argument factory and wrapped, like several other providers in this class
      // that take no inputs.
      this.eventReporterModeProvider = CachingProvider.wrap(EventReporterModeFactory.create());
      this.isGooglePayReadyProvider = CachingProvider.wrap(GooglePayReadyFactory.create());
      // Read by most later stages, from the Link session coordinator to the confirmation handler
      // factory and the sheet result.
      this.paymentConfigProvider = PaymentConfigFactory.create(configurationModule, isGooglePayReadyProvider);
      this.contextProvider = ContextSourceFactory.create(contextModule);
      this.dataProvider = SheetDataFactory.create(paymentConfigProvider, contextProvider);
      // The raw ValueProvider casts, here and below, drop the generic type so the argument matches
      // the factory's parameter; no type check happens at these calls.
      this.errorTrackerProvider = ErrorTrackerFactory.create((ValueProvider) applicationProvider, contextProvider, paymentConfigProvider);
      this.paymentConfigurationHolderProvider = PaymentConfigurationFactory.create(paymentConfigurationModule, (ValueProvider) applicationProvider);
      // Merchant country and, in initRepositories, the account id are both derived from
      // paymentConfigurationHolderProvider, and together they feed requestOptionsProvider.
      this.merchantCountryProvider = MerchantCountryFactory.create(paymentConfigurationModule, paymentConfigurationHolderProvider);
      this.supportedTypesProvider = CachingProvider.wrap(SupportedTypesFactory.create());
      this.analyticsRequestFactoryProvider = AnalyticsRequestFactoryCreator.create((ValueProvider) applicationProvider, merchantCountryProvider, supportedTypesProvider);
      this.uiConfigProvider = CachingProvider.wrap(UiConfigFactory.create());
      // The publishable key comes from argsModule plus the args constant; keyInfoProvider, the
      // event reporter and many confirmation providers derive from it.
      this.publishableKeyProvider = PublishableKeyFactory.create(argsModule, argsProvider);
      this.keyInfoProvider = KeyInfoFactory.create(publishableKeyProvider);
      this.debugLogger = DebugLoggerFactory.create((ValueProvider) applicationProvider);
      // Its delegate is set in initConfirmationHandlers, once the providers it needs exist.
      this.paymentSheetResultSink = new DeferredProvider<>();
      // Closes a loop. The sheet result's factory takes eventReporterProvider, which wraps
      // defaultEventReporterProvider, which takes metadataProvider, which takes the sheet result
      // itself. The empty sink lets this chain be wired before its far end exists.
      this.metadataProvider = MetadataFactory.create(paymentSheetResultSink);
      this.defaultEventReporterProvider = com.stripe.android.paymentsheet.analytics.b.a((ValueProvider) applicationProvider, eventReporterModeProvider, (ValueProvider) dataProvider, errorTrackerProvider, analyticsRequestFactoryProvider, uiConfigProvider, keyInfoProvider, contextProvider, (ValueProvider) debugLogger, metadataProvider);
      // A second, separate wrap of the same underlying provider is stored in
      // loadingEventReporterProvider; the loader gets that one, and the sheet result gets this
      // one.
      this.eventReporterProvider = CachingProvider.wrap(defaultEventReporterProvider);
      this.stripeRepoBuilderProvider = ApiRepositoryBuilderFactory.create((ValueProvider) applicationProvider, contextProvider);
      // Passed, usually through a raw cast, to more factories than any other provider in this
      // class.
      this.intentProvider = IntentInfoFactory.create((ValueProvider) dataProvider, (ValueProvider) analyticsRequestFactoryProvider);
      this.linkSessionCoordinatorProvider = LinkSessionCoordinatorFactory.create((ValueProvider) applicationProvider, paymentConfigProvider, (ValueProvider) intentProvider);
      this.loadingEventReporterProvider = CachingProvider.wrap(defaultEventReporterProvider);
      // Each get returns a new factory bound to this graph; no Link session graph is built until a
      // caller invokes create with a LinkConfiguration.
      this.linkSessionSubcomponentBuilderProvider = new ValueProvider<LinkComponent.Factory>() {
        @Override
        public LinkComponent.Factory get() {
          return new LinkSessionSubcomponentFactory(component);
        }
      };
    }

    /**
     * Second stage: Link account manager, networking and elements-session repositories, Google Pay
     * repository, Link session and signup providers, request options, the payment-method
     * repository and the lock state.
     */
    public final void initRepositories(PaymentConfigurationModule paymentConfigurationModule, SavedStateModule savedStateModule, VerifierModule verifierModule, LinkRepositoryModule linkRepositoryModule, CardScanModule cardScanModule, ContextModule contextModule, ConfigurationModule configurationModule, StripeSdkInfo stripeSdkInfo, PaymentsModule paymentsModule, PaymentSheetArgsModule argsModule, ViewModelModule viewModelModule, com.stripe.android.paymentelement.confirmation.intent.v intentModule, Application applicationParam, androidx.lifecycle.v lifecycleOwnerParam, PaymentSheetContract.Args argsParam)
 {
      // The account manager receives the Link session factory provider; it is wrapped once, and
      // the same wrapper later feeds the Link analytics, the Link session, the account holder and
      // the secondary confirmation.
      this.linkAccountManagerProvider = CachingProvider.wrap(LinkAccountManagerFactory.create(linkSessionSubcomponentBuilderProvider));
      this.linkAnalyticsProvider = LinkAnalyticsFactory.create(linkAccountManagerProvider);
      this.linkRepositoryProvider = LinkRepositoryFactory.create(linkRepositoryModule);
      this.networkingAnalyticsRequestProvider = NetworkingRepositoryFactory.create((ValueProvider) applicationProvider, merchantCountryProvider, linkRepositoryProvider, contextProvider, supportedTypesProvider, analyticsRequestFactoryProvider, (ValueProvider) dataProvider, paymentConfigProvider);
      // Wrapped once, and the same wrapper goes to the session source, the loader and the customer
      // repository holder.
      this.elementsSessionRepositoryProvider = CachingProvider.wrap(ElementsSessionRepositoryFactory.create(networkingAnalyticsRequestProvider, paymentConfigProvider, (ValueProvider) intentProvider, contextProvider, supportedTypesProvider));
      this.elementsSessionSourceProvider = ElementsSessionSourceFactory.create(elementsSessionRepositoryProvider, uiConfigProvider);
      this.paymentMethodInfoProvider = CachingProvider.wrap(PaymentMethodInfoFactory.create((ValueProvider) applicationProvider));
      // StateDefaultsFactory.create is called separately here, in initLoader and in
      // initConfirmationHandlers rather than being kept in a field.
      this.paymentSheetStateHolder = PaymentSheetStateHolderFactory.create((ValueProvider) linkAnalyticsProvider, (ValueProvider) elementsSessionSourceProvider, paymentMethodInfoProvider, (ValueProvider) StateDefaultsFactory.create(),
          (ValueProvider) com.stripe.android.lpmfoundations.paymentmethod.b.a());
      this.localeProvider = CachingProvider.wrap(LocaleFactory.create(configurationModule));
      this.googlePayRepositoryProvider = GooglePayRepositoryFactory.create(paymentsModule, applicationProvider, linkRepositoryProvider, (ValueProvider) networkingAnalyticsRequestProvider, contextProvider, paymentConfigProvider, localeProvider, (ValueProvider) intentProvider);
      this.sdkVersionProvider = SdkVersionFactory.create(stripeSdkInfo);
      this.linkSessionProvider = LinkSessionFactory.create(eventReporterProvider, googlePayRepositoryProvider, sdkVersionProvider, contextProvider, (ValueProvider) elementsSessionSourceProvider, (ValueProvider) linkAccountManagerProvider, eventReporterModeProvider, paymentConfigProvider);
      this.formHelperProvider = FormHelperFactory.create(paymentsModule, linkSessionProvider);
      this.linkSignupProvider = LinkSignupFactory.create(eventReporterProvider, sdkVersionProvider);
      this.linkSignupHandlerProvider = LinkSignupHandlerFactory.create(paymentsModule, linkSignupProvider);
      this.paymentMethodCreatorProvider = PaymentMethodCreatorFactory.create((ValueProvider) intentProvider);
      // Read by the loader, by customerStateProvider and by each Link session graph's auth-state
      // factory.
      this.errorReporterProvider = ErrorReporterFactory.create(applicationProvider);
      this.paymentMethodTypesProvider = PaymentMethodTypesFactory.create((ValueProvider) PaymentMethodTypeSourceFactory.create(), (ValueProvider) PaymentMethodTypeFilterFactory.create(), (ValueProvider) PaymentMethodTypeOrderFactory.create());
      this.accountIdProvider = AccountIdFactory.create(paymentConfigurationModule, paymentConfigurationHolderProvider);
      // Request options combine merchant country and account id; the confirmation helpers, the
      // bank-account helper, the payment-method factory and the intent-first handler factory all
      // take this provider.
      this.requestOptionsProvider = com.stripe.android.core.networking.e.a(merchantCountryProvider, accountIdProvider);
      this.stripeRepositoryProvider = ApiRepositorySettingsFactory.create(publishableKeyProvider);
      this.paymentAnalyticsRequestProvider = AnalyticsRequestSourceFactory.create((ValueProvider) intentProvider, requestOptionsProvider, stripeRepositoryProvider);
      this.linkPreferencesProvider = LinkPreferencesFactory.create((ValueProvider) applicationProvider);
      // Combines the payment-method type provider from a source, a filter and an order factory
      // with request, context and Link-preference providers; the customer repository and Link
      // account state read it.
      this.paymentMethodRepositoryProvider = PaymentMethodRepositoryFactory.create((ValueProvider) paymentMethodTypesProvider, PaymentMethodRepositoryDefaultsFactory.create(), (ValueProvider) intentProvider, paymentConfigProvider, (ValueProvider) applicationProvider, contextProvider, (ValueProvider) paymentAnalyticsRequestProvider, (ValueProvider) linkPreferencesProvider);
      // Depends on argsModule alone; the customer repository, the customer state holder and the
      // sheet result take it.
      this.lockProvider = LockStateFactory.create(argsModule);
    }

    /**
     * Third stage: customer, saved-state and currency providers, then the loader provider, whose
     * factory takes 25 arguments drawn from the first three stages. It ends with the selection
     * providers and the intent-first handler factory built on the intent module.
     */
    public final void initLoader(PaymentConfigurationModule paymentConfigurationModule, SavedStateModule savedStateModule, VerifierModule verifierModule, LinkRepositoryModule linkRepositoryModule, CardScanModule cardScanModule, ContextModule contextModule, ConfigurationModule configurationModule, StripeSdkInfo stripeSdkInfo, PaymentsModule paymentsModule, PaymentSheetArgsModule argsModule, ViewModelModule viewModelModule, com.stripe.android.paymentelement.confirmation.intent.v intentModule, Application applicationParam, androidx.lifecycle.v lifecycleOwnerParam, PaymentSheetContract.Args argsParam)
 {
      this.customerRepositoryProvider = CustomerRepositoryFactory.create(paymentMethodRepositoryProvider, lockProvider, contextProvider);
      this.linkRepositoryAsyncProvider = AsyncLinkRepositoryFactory.create((ValueProvider) applicationProvider);
      this.customerSessionProvider = CachingProvider.wrap(CustomerSessionFactory.create());
      this.paymentSheetViewStateProvider = PaymentSheetViewStateFactory.create(customerSessionProvider, eventReporterModeProvider, keyInfoProvider, (ValueProvider) StateDefaultsFactory.create());
      this.selectedPaymentProvider = SelectedPaymentFactory.create((ValueProvider) SelectedPaymentDefaultsFactory.create(), (ValueProvider) intentProvider);
      // Saved state depends on savedStateModule, the payment configuration and the context; the
      // intent source, the bank-account helper and the view-model holder read it.
      this.savedStateProvider = SavedStateFactory.create(savedStateModule, paymentConfigProvider, contextProvider);
      this.applicationIdProvider = ApplicationIdFactory.create(applicationProvider);
      this.defaultCurrencyProvider = CurrencyDefaultsFactory.create(applicationIdProvider, sdkVersionProvider);
      // Start of the loader chain: intent source, then paymentSheetLoaderProvider, which the
      // loader factory below receives.
      this.stripeIntentProvider = IntentSourceInfoFactory.create(applicationProvider, savedStateProvider, (ValueProvider) networkingAnalyticsRequestProvider, contextProvider, defaultCurrencyProvider);
      this.paymentSheetLoaderProvider = PaymentSheetLoaderFactory.create(stripeIntentProvider);
      this.lastStateProvider = LastStateFactory.create((ValueProvider) intentProvider);
      this.customerStateHolderProvider = CachingProvider.wrap(CustomerStateHolderFactory.create((ValueProvider) networkingAnalyticsRequestProvider, lockProvider, contextProvider, eventReporterProvider));
      this.linkAccountStateProvider = LinkAccountStateFactory.create(paymentMethodRepositoryProvider);
      this.customerCacheProvider = CustomerCacheFactory.create(eventReporterProvider, eventReporterModeProvider);
      // Wrapped once; the sheet result's factory receives this wrapper as one of its 23 arguments.
      this.paymentSheetLaunchProvider = CachingProvider.wrap(i.a((ValueProvider) stripeRepoBuilderProvider, (ValueProvider) linkSessionCoordinatorProvider, paymentConfigProvider, loadingEventReporterProvider, (ValueProvider) intentProvider, contextProvider, (ValueProvider) paymentSheetStateHolder, formHelperProvider, linkSignupHandlerProvider, paymentMethodCreatorProvider, (ValueProvider) debugLogger, errorReporterProvider, (ValueProvider) customerRepositoryProvider,
          (ValueProvider) linkRepositoryAsyncProvider, publishableKeyProvider, (ValueProvider) paymentSheetViewStateProvider, (ValueProvider) elementsSessionRepositoryProvider, selectedPaymentProvider, BankAccountDefaultsFactory.create(), paymentSheetLoaderProvider, lastStateProvider, (ValueProvider) customerStateHolderProvider, (ValueProvider) linkAccountStateProvider, uiConfigProvider, (ValueProvider) customerCacheProvider));
      this.bankAccountHelperProvider = BankAccountHelperFactory.create(savedStateProvider, (ValueProvider) dataProvider, analyticsRequestFactoryProvider, requestOptionsProvider);
      // Built from metadataProvider, so it also depends on the deferred sink; through
      // customerRepositoryHolderProvider it forms a second loop back to the sheet result.
      this.stripeStateProvider = ApiStateFactory.create(metadataProvider);
      this.customerRepositoryHolderProvider = CustomerRepositoryHolderFactory.create((ValueProvider) elementsSessionRepositoryProvider, bankAccountHelperProvider, stripeStateProvider);
      // Created here but first read in initConfirmationHandlers, by the Link auth, tap-to-add and
      // confirmation handler factories and by the sheet result.
      this.lifecycleOwnerProvider = ConstantProvider.of(lifecycleOwnerParam);
      this.linkAccountHolderProvider = CachingProvider.wrap(LinkAccountHolderFactory.create((ValueProvider) linkAccountManagerProvider));
      this.paymentSheetSelectionProvider = PaymentSheetSelectionFactory.create(intentModule, publishableKeyProvider);
      this.selectionHelperProvider = SelectionHelperFactory.create(intentModule, publishableKeyProvider);
      this.paymentSheetArgsHelperProvider = PaymentSheetArgsHelperFactory.create(intentModule, publishableKeyProvider);
      // Combines the three intent-module providers built just above with the intent and
      // request-option providers; initConfirmation passes it to intentConfirmationProvider.
      this.paymentMethodFactoryProvider = PaymentMethodFactoryCreator.create(paymentSheetSelectionProvider, selectionHelperProvider, paymentSheetArgsHelperProvider, (ValueProvider) intentProvider, requestOptionsProvider);
      this.intentFirstHandlerFactory = IntentFirstHandlerFactory.create(requestOptionsProvider);
    }

    /**
     * Fourth stage. Each plain helper is built and then turned into a provider by a one-argument
     * call, and six such providers combine into intentConfirmationProvider and then
     * primaryConfirmationProvider. The other confirmation entries for the set are built after
     * that.
     */
    public final void initConfirmation(PaymentConfigurationModule paymentConfigurationModule, SavedStateModule savedStateModule, VerifierModule verifierModule, LinkRepositoryModule linkRepositoryModule, CardScanModule cardScanModule, ContextModule contextModule, ConfigurationModule configurationModule, StripeSdkInfo stripeSdkInfo, PaymentsModule paymentsModule, PaymentSheetArgsModule argsModule, ViewModelModule viewModelModule, com.stripe.android.paymentelement.confirmation.intent.v intentModule, Application applicationParam, androidx.lifecycle.v lifecycleOwnerParam, PaymentSheetContract.Args argsParam)
 {
      // Turns the intent-first handler factory from initLoader into a provider.
      this.intentFirstFactory = y.b(intentFirstHandlerFactory);
      this.isLinkEnabledProvider = CachingProvider.wrap(LinkEnabledFactory.create());
      this.linkConfirmationHelper = LinkConfirmationHelper.create((ValueProvider) networkingAnalyticsRequestProvider, requestOptionsProvider, isLinkEnabledProvider);
      this.paymentDetailsSelectionProvider = com.stripe.android.paymentelement.confirmation.intent.t.b(linkConfirmationHelper);
      this.cardPaymentConfirmationHelper = CardPaymentConfirmationHelper.create((ValueProvider) applicationProvider, (ValueProvider) networkingAnalyticsRequestProvider, requestOptionsProvider, (ValueProvider) debugLogger);
      this.confirmationSetupHelper = com.stripe.android.paymentelement.confirmation.intent.d.b(cardPaymentConfirmationHelper);
      this.paymentMethodConfirmationHelper = PaymentMethodConfirmationHelper.create((ValueProvider) intentProvider, (ValueProvider) networkingAnalyticsRequestProvider, requestOptionsProvider);
      this.confirmationOptionsFactory = com.stripe.android.paymentelement.confirmation.intent.a0.b(paymentMethodConfirmationHelper);
      // Wraps the bank-account helper from initLoader; the external payment method helper receives
      // both the original and this holder.
      this.bankAccountHelperProvider2 = BankAccountHelperHolderFactory.create(bankAccountHelperProvider);
      this.externalPaymentMethodHelper = ExternalPaymentMethodHelper.create((ValueProvider) applicationProvider, (ValueProvider) networkingAnalyticsRequestProvider, bankAccountHelperProvider, bankAccountHelperProvider2, requestOptionsProvider);
      this.externalPaymentMethodFactoryProvider = com.stripe.android.paymentelement.confirmation.intent.b.b(externalPaymentMethodHelper);
      // Joins the payment-method factory with five providers, each made from a helper in this
      // stage.
      this.intentConfirmationProvider = com.stripe.android.paymentelement.confirmation.intent.r.a(paymentMethodFactoryProvider, intentFirstFactory, paymentDetailsSelectionProvider, confirmationSetupHelper, confirmationOptionsFactory, externalPaymentMethodFactoryProvider);
      this.paymentLauncherFactory = com.stripe.android.payments.paymentlauncher.e.a(isGooglePayReadyProvider, supportedTypesProvider);
      this.paymentLauncherProvider = com.stripe.android.payments.paymentlauncher.d.b(paymentLauncherFactory);
      // First of the nine entries in the confirmation set: intent module, intent confirmation and
      // payment launcher.
      this.primaryConfirmationProvider = com.stripe.android.paymentelement.confirmation.intent.w.a(intentModule, (ValueProvider) intentConfirmationProvider, paymentLauncherProvider);
      this.signupSubcomponentFactoryProvider = new ValueProvider<SignupComponent.Factory>() {
        @Override
        public SignupComponent.Factory get() {
          return new SignupSubcomponentFactory(component);
        }
      };
      // Second set entry; it receives the payment-method info, the Link account manager and the
      // signup factory provider.
      this.secondaryConfirmationProvider = SecondaryConfirmationFactory.create((ValueProvider) paymentMethodInfoProvider, (ValueProvider) linkAccountManagerProvider, signupSubcomponentFactoryProvider);
      this.eventTrackerProvider = EventTrackerFactory.create((ValueProvider) dataProvider, (ValueProvider) analyticsRequestFactoryProvider, uiConfigProvider);
      // Shared completion provider, passed to both the customer-state and card-form entries of the
      // set.
      this.confirmationCompletionProvider = ConfirmationCompletionFactory.create(ConfirmationCompletionDefaultsFactory.create());
      this.customerStateProvider = CustomerStateFactory.create((ValueProvider) intentProvider, errorReporterProvider, CustomerStateDefaultsFactory.create(), contextProvider, eventTrackerProvider, supportedTypesProvider, applicationIdProvider, (ValueProvider) confirmationCompletionProvider);
      this.cardFormValidatorProvider = CardFormValidatorFactory.create((ValueProvider) intentProvider, CardFormValidatorDefaultsFactory.create(), supportedTypesProvider, (ValueProvider) confirmationCompletionProvider);
      this.dispatcherProvider = TaskDispatcherFactory.create(TaskDispatcherDefaultsFactory.create());
      // The launcher state, the fullscreen entry and the clipboard provider all derive from the
      // publishable key; the clipboard provider is read in the next stage.
      this.paymentLauncherStateProvider = PaymentLauncherStateFactory.create(publishableKeyProvider);
      this.fullscreenControllerProvider = FullscreenControllerFactory.create(publishableKeyProvider, paymentLauncherStateProvider, (ValueProvider) intentProvider);
      this.clipboardProvider = ClipboardAccessFactory.create(publishableKeyProvider);
    }

    /**
     * Fifth stage: the remaining set entries, the confirmation set and orchestrator, the handler
     * factory and the providers for the sheet result, ending with the sink's delegate.
     */
    public final void initConfirmationHandlers(PaymentConfigurationModule paymentConfigurationModule, SavedStateModule savedStateModule, VerifierModule verifierModule, LinkRepositoryModule linkRepositoryModule, CardScanModule cardScanModule, ContextModule contextModule, ConfigurationModule configurationModule, StripeSdkInfo stripeSdkInfo, PaymentsModule paymentsModule, PaymentSheetArgsModule argsModule, ViewModelModule viewModelModule, com.stripe.android.paymentelement.confirmation.intent.v intentModule, Application applicationParam, androidx.lifecycle.v lifecycleOwnerParam, PaymentSheetContract.Args argsParam)
 {
      // Reads clipboardProvider from the previous stage, so it cannot move above initConfirmation.
      this.cardPaymentMethodsProvider = CardPaymentMethodsFactory.create(publishableKeyProvider, clipboardProvider, (ValueProvider) intentProvider);
      this.googlePayLauncherFactory = com.stripe.android.googlepaylauncher.j.a((ValueProvider) applicationProvider, analyticsRequestFactoryProvider, (ValueProvider) dataProvider);
      this.googlePayStateProvider = GooglePayStateFactory.createFactoryProvider(googlePayLauncherFactory);
      this.cardScanProvider = CardScanConfigFactory.create(cardScanModule);
      this.googlePayConfirmationProvider = GooglePayConfirmationFactory.create(publishableKeyProvider, (ValueProvider) applicationProvider, googlePayStateProvider, (ValueProvider) debugLogger, cardScanProvider);
      this.nativeLinkContractProvider = NativeLinkContractFactory.create(publishableKeyProvider, linkRepositoryProvider);
      this.webLinkContractProvider = WebLinkContractFactory.create((ValueProvider) networkingAnalyticsRequestProvider, (ValueProvider) intentProvider);
      // Joins the native and web Link contracts with a fresh state-defaults value.
      this.linkContractProvider = LinkContractFactory.create(nativeLinkContractProvider, webLinkContractProvider, (ValueProvider) StateDefaultsFactory.create());
      this.linkEventReporterProvider = CachingProvider.wrap(LinkEventReporterFactory.create(signupSubcomponentFactoryProvider, publishableKeyProvider, linkContractProvider, (ValueProvider) paymentMethodInfoProvider));
      // Wrapped once; the Link confirmation entry, the sheet result and each Link session graph's
      // state sync all receive this wrapper.
      this.linkAuthProvider = CachingProvider.wrap(LinkAuthFactory.create(lifecycleOwnerProvider));
      this.linkConfigurationProvider = LinkConfirmationDefinitionFactory.create(linkEventReporterProvider, (ValueProvider) paymentMethodInfoProvider, linkAuthProvider);
      // Must follow the line above, since the set reads three fields assigned earlier in this
      // stage plus six from initConfirmation.
      this.confirmationSetProvider = createConfirmationSet(paymentConfigurationModule, savedStateModule, verifierModule, linkRepositoryModule, cardScanModule, contextModule, configurationModule, stripeSdkInfo, paymentsModule, argsModule, viewModelModule, intentModule, applicationParam, lifecycleOwnerParam, argsParam);
      this.confirmationOrchestratorProvider = ConfirmationOrchestratorFactory.create(confirmationSetProvider);
      this.confirmationFactoryProvider = ConfirmationFactoryCreator.create((ValueProvider) stripeRepoBuilderProvider);
      // Combines the orchestrator with the lifecycle owner, intent, context, payment configuration
      // and confirmation factory providers.
      this.confirmationHandlerFactoryProvider = com.stripe.android.paymentelement.confirmation.e.a(confirmationOrchestratorProvider, lifecycleOwnerProvider, (ValueProvider) intentProvider, contextProvider, paymentConfigProvider, (ValueProvider) confirmationFactoryProvider);
      this.cardsRepositoryProvider = CardsRepositoryFactory.create((ValueProvider) applicationProvider, supportedTypesProvider, linkRepositoryProvider, (ValueProvider) dataProvider);
      this.tapToAddProvider = com.stripe.android.common.taptoadd.c.a((ValueProvider) applicationProvider, supportedTypesProvider, publishableKeyProvider, eventReporterProvider, lifecycleOwnerProvider, eventReporterModeProvider);
      this.cardScannerProvider = CardScannerFactory.create((ValueProvider) applicationProvider);
      this.linkLaunchProvider = LinkLauncherFactory.create((ValueProvider) LinkLauncherDefaultsFactory.create(), (ValueProvider) cardScannerProvider);
      this.verifierProvider = VerifierFactory.create(verifierModule, applicationProvider);
      // Joins the Link launcher, verifier, event reporter and mode with a fresh defaults value.
      this.paymentSheetCompletionProvider = PaymentSheetCompletionFactory.create((ValueProvider) linkLaunchProvider, verifierProvider, eventReporterProvider, eventReporterModeProvider, (ValueProvider) PaymentSheetCompletionDefaultsFactory.create());
      this.paymentSheetStateProvider = PaymentSheetStateFactory.create(argsModule, (ValueProvider) applicationProvider, argsProvider, (ValueProvider) intentProvider);
      this.viewModelProvider2 = CachingProvider.wrap(ViewModelHolderFactory.create(viewModelModule, savedStateProvider, merchantCountryProvider));
      this.cardScanHelperProvider = CachingProvider.wrap(CardScanHelperFactory.create((ValueProvider) dataProvider, (ValueProvider) analyticsRequestFactoryProvider, uiConfigProvider, contextProvider));
      // Must come after every provider it reads; the last two, viewModelProvider2 and
      // cardScanHelperProvider, are assigned just above. None of its 23 arguments comes from
      // initLinkState, so setting the delegate before that stage is in order.
      DeferredProvider.setDelegate(paymentSheetResultSink,
          CachingProvider.wrap(com.stripe.android.paymentsheet.q.a(argsProvider, eventReporterProvider, (ValueProvider) paymentSheetLaunchProvider, (ValueProvider) customerRepositoryHolderProvider, paymentConfigProvider, contextProvider, lifecycleOwnerProvider, linkAccountHolderProvider, (ValueProvider) confirmationHandlerFactoryProvider,
          (ValueProvider) cardsRepositoryProvider, (ValueProvider) intentProvider, customerSessionProvider, PaymentSheetDefaultsFactory.create(), (ValueProvider) tapToAddProvider, (ValueProvider) paymentSheetCompletionProvider, eventReporterModeProvider, PaymentSheetOptionsFactory.create(), lockProvider, (ValueProvider) customerStateHolderProvider, paymentSheetStateProvider, linkAuthProvider, viewModelProvider2,
          (ValueProvider) cardScanHelperProvider)));
    }

    /**
     * Last stage: card-form and Link-state coordinator providers, read by the child graphs and by
     * no other provider in the parent.
     */
    public final void initLinkState(PaymentConfigurationModule paymentConfigurationModule, SavedStateModule savedStateModule, VerifierModule verifierModule, LinkRepositoryModule linkRepositoryModule, CardScanModule cardScanModule, ContextModule contextModule, ConfigurationModule configurationModule, StripeSdkInfo stripeSdkInfo, PaymentsModule paymentsModule, PaymentSheetArgsModule argsModule, ViewModelModule viewModelModule, com.stripe.android.paymentelement.confirmation.intent.v intentModule, Application applicationParam, androidx.lifecycle.v lifecycleOwnerParam, PaymentSheetContract.Args argsParam)
 {
      this.linkCardHelperProvider2 = CachingProvider.wrap(LinkCardHelperFactory.create(paymentConfigProvider, contextProvider));
      this.cardFormProvider = CardFormFactory.create(applicationProvider, linkRepositoryProvider, (ValueProvider) networkingAnalyticsRequestProvider, linkCardHelperProvider2, contextProvider, localeProvider, (ValueProvider) intentProvider);
      // Wrapped once here, so every Link session graph of this parent receives the same wrapper
      // object.
      this.cachedCardFormProvider = CachingProvider.wrap(cardFormProvider);
      this.linkEventsProvider = LinkEventsFactory.create((ValueProvider) dataProvider, analyticsRequestFactoryProvider, (ValueProvider) intentProvider, contextProvider, paymentConfigProvider, uiConfigProvider);
      // One wrapper object shared by every signup and Link session child graph of this parent.
      this.linkStateCoordinatorProvider = CachingProvider.wrap(linkEventsProvider);
    }

    /**
     * Collects nine confirmation providers into one set provider, which
     * ConfirmationOrchestratorFactory takes in initConfirmationHandlers.
     */
    public SetProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> createConfirmationSet(PaymentConfigurationModule paymentConfigurationModule, SavedStateModule savedStateModule, VerifierModule verifierModule, LinkRepositoryModule linkRepositoryModule, CardScanModule cardScanModule, ContextModule contextModule, ConfigurationModule configurationModule, StripeSdkInfo stripeSdkInfo, PaymentsModule paymentsModule, PaymentSheetArgsModule argsModule, ViewModelModule viewModelModule, com.stripe.android.paymentelement.confirmation.intent.v intentModule, Application applicationParam, androidx.lifecycle.v lifecycleOwnerParam, PaymentSheetContract.Args argsParam) {
      // Nine addProvider calls follow, the same count as the first argument given here.
      SetProvider.Builder builder = SetProvider.builder(9, 0);
      // Entries come from two stages; each field must already be assigned when this method runs,
      // or null is added to the set.
      builder.addProvider(primaryConfirmationProvider);
      builder.addProvider(secondaryConfirmationProvider);
      builder.addProvider(customerStateProvider);
      builder.addProvider(cardFormValidatorProvider);
      builder.addProvider(dispatcherProvider);
      builder.addProvider(fullscreenControllerProvider);
      builder.addProvider(cardPaymentMethodsProvider);
      builder.addProvider(googlePayConfirmationProvider);
      builder.addProvider(linkConfigurationProvider);
      return builder.build();
    }
  }
}
