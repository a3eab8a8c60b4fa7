/*
 * Wires a graph of providers for an embedded payment element sheet, taking its inputs from the
 * EmbeddedPaymentElement configuration, payment method metadata, saved state and a scope. The
 * factory b null-checks the launch inputs and builds a_3, whose constructor runs e through j to
 * fill every provider field in dependency order. Most fields are built from fields set earlier, so
 * moving a call or a line can leave a consumer holding null. T0, U0 and n1 are c45 placeholders
 * that are handed to consumers first and bound later with c45.a, which lets mutually dependent
 * objects be wired. Link objects come from nested components: c creates one d per create call, and
 * e creates one f per LinkConfiguration, each reading providers from its parent a_3.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import app.core.ConfirmationInterceptorFactory;
import app.core.StatusSourceFactory;
import app.core.FilterDefaultsFactory;
import app.core.ConfirmationResolverFactory;
import app.core.FormAnalyticsFactory;
import app.core.SessionInfo;
import app.core.RequestExecutor;
import app.core.GooglePayModule;
import app.core.DeferredIntentLoader;
import app.core.ObservableValue;
import app.core.PromotionsFilter;
import app.core.DefaultLinkGatewayFactory;
import app.core.SavedPaymentDefinitionFactory;
import app.core.SavedPaymentLauncherFactory;
import app.core.SheetConfirmationState;
import app.core.AnalyticsMetadataFactory;
import app.core.LinkComponentRegistryFactory;
import app.core.b7c;
import app.core.LinkActivityLauncherFactory;
import app.core.WebLinkContractFactory;
import app.core.FundingFilter;
import app.core.RequestExecutorFactory;
import app.core.GooglePayHookFactory;
import app.core.ConfirmationCallback;
import app.core.ResourceRepository;
import app.core.LinkFeatureFlagsFactory;
import app.core.SheetConfirmationStateFactory;
import app.core.FormStateReader;
import app.core.IntentCreatorFactory;
import app.core.c45;
import app.core.SheetContentProvider;
import app.core.IntentConfirmerFactory;
import app.core.FundingFilterFactory;
import app.core.CardsRepositoryFactory;
import app.core.ResourceModule;
import app.core.SavedPaymentRegistrarFactory;
import app.core.SheetDelegateFactory;
import app.core.FormStateReaderFactory;
import app.core.BasicConfirmationDefinition;
import app.core.LinkContractFactory;
import app.core.LinkInlineDefinition;
import app.core.SheetContentProviderFactory;
import app.core.LinkFlagsFactory;
import app.core.StripeIntentProvider;
import app.core.AppInfoProvider;
import app.core.LoggerFactory;
import app.core.ConfirmationCallbackFactory;
import app.core.ResourceRepositoryFactory;
import app.core.PaymentIntentLoader;
import app.core.BasicConfirmationDefinitionFactory;
import app.core.LinkInlineDefinitionFactory;
import app.core.StatusSource;
import app.core.FormElementsFactory;
import app.core.BooleanFlagFactory;
import app.core.ClickHandler;
import app.core.ClientIntentFactory;
import app.core.ComponentFactory;
import app.core.ConfirmationHandlerFactory;
import app.core.PaymentStateFactory;
import app.core.SelectionStore;
import app.core.PaymentFormPresenter;
import app.core.BasicLauncherFactory;
import app.core.LinkHandlerComponent;
import app.core.LinkClient;
import app.core.RedirectDefinition;
import app.core.GooglePayLauncherCreator;
import app.core.SheetControllerFactory;
import app.core.TimingFactory;
import app.core.TokenConfirmer;
import app.core.SelectionStoreFactory;
import app.core.gyk;
import app.core.SheetScreenFactory;
import app.core.BasicResultParserFactory;
import app.core.LinkHandler;
import app.core.LinkSessionFactory;
import app.core.ConfirmationClient;
import app.core.RedirectDefinitionFactory;
import app.core.GooglePayLauncherCreatorProvider;
import app.core.ClickHandlerFactory;
import app.core.IoContextFactory;
import app.core.DefaultLinkAccountService;
import app.core.SheetRepositoryFactory;
import app.core.NativeLinkContractFactory;
import app.core.LinkSessionFactoryProvider;
import app.core.MetadataStateFactory;
import app.core.AnalyticsModeFactory;
import app.core.DefaultLinkAccountServiceFactory;
import app.core.LinkStateHolder;
import app.core.ConfirmationClientFactory;
import app.core.PaymentIntentLoaderFactory;
import app.core.PaymentFormPresenterFactory;
import app.core.WorkContextFactory;
import app.core.LinkAccountService;
import app.core.DefaultLinkClient;
import app.core.ConstructorMarker;
import app.core.CustomPaymentMethodSource;
import app.core.LinkSessionFactoryImpl;
import app.core.DefinitionEventLogger;
import app.core.TokenConfirmerFactory;
import app.core.SheetLauncherFactory;
import app.core.SessionInfoFactory;
import app.core.ApiConfigurationStateFactory;
import app.core.DefaultLinkClientFactory;
import app.core.DebugLogger;
import app.core.LinkDefinitionFactory;
import app.core.ClientStateHolder;
import app.core.DeferredIntentLoaderFactory;
import app.core.BackgroundContext;
import app.core.ContextClientFactory;
import app.core.DefaultLinkHandler;
import app.core.SimpleConfirmationDefinition;
import app.core.DebugLoggerFactory;
import app.core.ClientStateHolderFactory;
import app.core.DefinitionEventLoggerFactory;
import app.core.RedirectLauncherFactory;
import app.core.GooglePayDefinitionFactory;
import app.core.ApplicationContextFactory;
import app.core.mn3;
import app.core.DefaultLinkHandlerFactory;
import app.core.SimpleConfirmationDefinitionFactory;
import app.core.nb8;
import app.core.LoggedConfirmationDefinition;
import app.core.LinkStateHolderFactory;
import app.core.PaymentConfigurationModule;
import app.core.DefaultLinkEventSink;
import app.core.ApiRepositoryFactory;
import app.core.CustomPaymentMethodDefinitionFactory;
import app.core.AppNameFactory;
import app.core.LoggedConfirmationDefinitionFactory;
import app.core.AnalyticsMetadata;
import app.core.DispatchersModule;
import app.core.PromotionsFilterFactory;
import app.core.PaymentConfigurationFactory;
import app.core.PaymentOptionsPresenter;
import app.core.DefaultLinkEventSinkFactory;
import app.core.PaymentMethodLayout;
import app.core.SimpleLauncherFactory;
import app.core.EventLogger;
import app.core.Provider2;
import app.core.SheetNavigationFactory;
import app.core.LocaleFactory;
import app.core.ConfirmationOptionsFactory;
import app.core.TapToAddFactory;
import app.core.PublishableKeyFactory;
import app.core.PaymentOptionsPresenterFactory;
import app.core.DefaultLinkAuth;
import app.core.PaymentMethodLayoutFactory;
import app.core.ScopedApiClient;
import app.core.CustomPaymentMethodSourceFactory;
import app.core.EventLoggerFactory;
import app.core.LoggedLauncherFactory;
import app.core.BackgroundContextFactory;
import app.core.AnalyticsRequestFactoryProvider;
import app.core.SelectionDefaultsFactory;
import app.core.StripeAccountIdFactory;
import app.core.DefaultLinkAuthFactory;
import app.core.InjectedProvider;
import app.core.IntentStatusPoller;
import app.core.DispatchScope;
import app.core.LinkEventTracker;
import app.core.PaymentMethodFilter;
import app.core.LinkEnabledChecker;
import app.core.ProviderSet;
import app.core.IntentStatusPollerFactoryProvider;
import app.core.DispatchScopeModule;
import app.core.ExternalMethodsSource;
import app.core.InstanceProvider;
import app.core.sm3;
import app.core.PaymentMethodFilterFactory;
import app.core.LinkEnabledCheckerFactory;
import app.core.ScopedApiModule;
import app.core.DispatchScopeFactory;
import app.core.ExternalMethodsDefinition;
import app.core.PaymentSelectionHolder;
import app.core.ConfirmationStoreFactory;
import app.core.SheetStateCoordinator;
import app.core.ScopedApiClientFactory;
import app.core.MemoizedProvider;
import app.core.ExternalMethodsDefinitionFactory;
import app.core.ConfirmationRegistryFactory;
import app.core.SheetInteractor;
import app.core.SheetStateCoordinatorFactory;
import app.core.AppInfoProviderFactory;
import app.core.ConfirmationStoreDefaultsFactory;
import app.core.SheetResultHandler;
import app.core.SheetInteractorFactory;
import app.core.PaymentMethodSaver;
import app.core.SheetViewModelCreatorFactory;
import app.core.ExternalMethodsSourceFactory;
import app.core.SheetResultHandlerFactory;
import app.core.IntentProviderModule;
import app.core.PaymentMethodSaverFactory;
import app.core.DefaultLinkEventTracker;
import app.core.SheetSelectionHandler;
import app.core.SetupConfirmerFactory;
import app.core.LinkEventSink;
import app.core.LinkGateway;
import app.core.DefaultPaymentSelectionHolder;
import app.core.StripeIntentProviderFactory;
import app.core.DefaultLinkEventTrackerFactory;
import app.core.SheetSelectionHandlerFactory;
import app.core.CustomerApi;
import app.core.LinkAuth;
import app.core.GooglePayHook;
import app.core.DefaultPaymentSelectionHolderFactory;
import app.core.SavedPaymentContractFactory;
import app.core.SheetFormHandler;
import app.core.CustomerApiFactory;
import app.core.ConfirmationInterceptor;
import app.core.FormAnalytics;
import app.core.SheetStateInteractorFactory;
import app.core.SaverDefaultsFactory;
import app.core.DefaultLinkGateway;
import app.core.SavedPaymentDefinition;
import app.core.SavedPaymentLauncher;
import app.core.SheetFormHandlerFactory;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.v;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.core.ApiConfiguration$State;
import com.stripe.android.core.networking.ApiRequest;
import com.stripe.android.link.LinkActivityContract;
import com.stripe.android.link.LinkConfiguration;
import com.stripe.android.link.NativeLinkActivityContract;
import com.stripe.android.link.WebLinkActivityContract;
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;
import com.stripe.android.model.PaymentMethodMessagePromotion;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.paymentelement.EmbeddedPaymentElement$Configuration;
import com.stripe.android.paymentelement.confirmation.ConfirmationHandler;
import com.stripe.android.paymentelement.confirmation.DefaultConfirmationHandler;
import com.stripe.android.paymentelement.confirmation.intent.a0;
import com.stripe.android.paymentelement.confirmation.intent.w;
import com.stripe.android.paymentelement.confirmation.intent.x;
import com.stripe.android.paymentelement.confirmation.intent.y;
import com.stripe.android.paymentelement.confirmation.intent.z;
import com.stripe.android.paymentelement.embedded.EmbeddedLaunchMode;
import com.stripe.android.paymentsheet.analytics.EventReporter;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class a_2 {

   /**
    * Returns a new factory each call; the null ConstructorMarker only selects the overload that
    * forwards to the no-arg constructor.
    */
   public static k.a_2 a() {
      return new b(null);
   }

   /**
    * Stateless factory for a_3; each call to a builds a fresh graph with new module instances, so
    * no provider is shared between two graphs.
    */
   public static final class b implements k.a_2 {

      /**
       * Marker overload that does nothing beyond the no-arg constructor; the marker value is
       * ignored.
       */
      public b(final ConstructorMarker marker) {
         this();
      }

      /**
       * Every argument except integer is checked with ComponentFactory.checkNotNull before any
       * wiring starts. integer is left unchecked and is later wrapped with
       * InstanceProvider.ofNullable, so a null there is a valid input. The eight module objects
       * are created here rather than passed in, so callers cannot supply their own modules.
       */
      @Override
      public k a(final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         ComponentFactory.checkNotNull(metadata);
         ComponentFactory.checkNotNull(configuration);
         ComponentFactory.checkNotNull(set);
         ComponentFactory.checkNotNull(identifier);
         ComponentFactory.checkNotNull(application);
         ComponentFactory.checkNotNull(savedState);
         ComponentFactory.checkNotNull(list);
         ComponentFactory.checkNotNull(mode);
         ComponentFactory.checkNotNull(scope);
         // Module arguments come first and then the ten launch inputs in the same order as this
         // method's parameters; a_3's constructor relies on that positional order.
         return new a_3(new DispatchersModule(), new IntentProviderModule(), new PaymentConfigurationModule(),
               new DispatchScopeModule(), new ResourceModule(),
               new com.stripe.android.paymentelement.confirmation.intent.v(), new GooglePayModule(),
               new ScopedApiModule(), metadata, integer, configuration, set, identifier, application, savedState,
               list, mode, scope);
      }

      public b() {
      }
   }

   /**
    * Root graph holding one provider field per binding. Fields are public and mutable so the
    * nested components d and f, and the anonymous providers, can read them after construction. A
    * field is only usable once the wiring method that sets it has run, and every one of them has
    * run by the time the constructor returns.
    */
   public static final class a_3 implements k {
      /**
       * Field names pair with the wiring steps: single capitals and lowercase letters are set in e
       * to i, and the letter-digit names mostly follow in h to j. Where a local variable holds the
       * same provider cast to a factory type, the field and the local refer to the same object.
       */
      public InjectedProvider<FundingFilter> A;
      public com.stripe.android.googlepaylauncher.j A0;
      public InjectedProvider<Locale> A1;
      public InjectedProvider<PaymentMethodFilter> B;
      public InjectedProvider<GooglePayLauncherCreator> B0;
      public InjectedProvider<DefaultLinkClient> B1;
      public InjectedProvider<ResourceRepository> C;
      public InjectedProvider<GooglePayHook> C0;
      public InjectedProvider<LinkClient> C1;
      public InjectedProvider<PaymentMethodSaver> D;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.gpay.a_2> D0;
      public InjectedProvider<DefaultLinkEventTracker> D1;
      public InjectedProvider<PaymentOptionsPresenter> E;
      public InjectedProvider<NativeLinkActivityContract> E0;
      public InjectedProvider<LinkEventTracker> E1;
      public InjectedProvider<mn3> F;
      public InjectedProvider<WebLinkActivityContract> F0;
      public InjectedProvider<EmbeddedPaymentElement$Configuration> G;
      public InjectedProvider<LinkActivityContract> G0;
      public InjectedProvider<ClickHandler> H;
      public InjectedProvider<com.stripe.android.link.e> H0;
      public InjectedProvider<PaymentIntentLoader> I;
      public InjectedProvider<LinkStateHolder> I0;
      public InjectedProvider<TokenConfirmer> J;
      public InjectedProvider<LinkInlineDefinition> J0;
      public InjectedProvider<DeferredIntentLoader> K;
      public InjectedProvider<Set<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>>> K0;
      public InjectedProvider<EventLogger> L;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.c> L0;
      public InjectedProvider<nb8<String>> M;
      public InjectedProvider<IntentStatusPoller.Factory> M0;
      public InjectedProvider<ApiRequest.Options> N;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.d> N0;
      public InjectedProvider<ConfirmationInterceptor> O;
      public InjectedProvider<DefaultConfirmationHandler.c> O0;
      public ConfirmationOptionsFactory P;
      public InjectedProvider<ConfirmationHandler> P0;
      public InjectedProvider<x.a_2> Q;
      public InjectedProvider<com.stripe.android.common.taptoadd.b.b_2> Q0;
      public InjectedProvider<com.stripe.android.networking.a_2> R;
      public InjectedProvider<Integer> R0;
      public InjectedProvider<Boolean> S;
      public InjectedProvider<com.stripe.android.common.taptoadd.d> S0;
      public IntentCreatorFactory T;
      public InjectedProvider<i> T0;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.s.a_2> U;
      public InjectedProvider<com.stripe.android.paymentelement.embedded.sheet.d> U0;
      public IntentConfirmerFactory V;
      public InjectedProvider<PaymentMethodLayout> V0;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.c.b> W;
      public InjectedProvider<SelectionStore> W0;
      public SetupConfirmerFactory X;
      public InjectedProvider<PaymentFormPresenter.Factory> X0;
      public InjectedProvider<z.a_2> Y;
      public InjectedProvider<FormStateReader> Y0;
      public InjectedProvider<DispatchScope> Z;
      public InjectedProvider<SheetFormHandler> Z0;
      public InjectedProvider<ConfirmationClient> a0_2;
      public InjectedProvider<SheetSelectionHandler> a1;
      public InjectedProvider<ClientStateHolder> b0;
      public InjectedProvider<s> b1;
      public InjectedProvider<Application> c_3;
      public ClientIntentFactory c0;
      public InjectedProvider<List<PaymentMethodMessagePromotion>> c1;
      public InjectedProvider<Context> d_3;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.a_2.a_3> d0;
      public InjectedProvider<PromotionsFilter> d1;
      public InjectedProvider<BackgroundContext> e_3;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.q> e0;
      public InjectedProvider<ScopedApiClient> e1;
      public InjectedProvider<RequestExecutor> f;
      public com.stripe.android.payments.paymentlauncher.e f0;
      public InjectedProvider<FormAnalytics> f1;
      public InjectedProvider<AnalyticsMetadata> g;
      public InjectedProvider<com.stripe.android.payments.paymentlauncher.c> g0;
      public InjectedProvider<com.stripe.android.uicore.elements.j.c> g1;
      public InjectedProvider<PaymentConfiguration> h_2;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> h0;
      public InjectedProvider<SheetInteractor> h1;
      public InjectedProvider<nb8<String>> i;
      public InjectedProvider<LinkEnabledChecker> i0;
      public InjectedProvider<i.b.a_2.b_2> i1;
      public InjectedProvider<Set<String>> j_2;
      public InjectedProvider<LinkHandlerComponent.Factory> j0;
      public InjectedProvider<CustomerApi> j1;
      public InjectedProvider<PaymentAnalyticsRequestFactory> k;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> k0;
      public InjectedProvider<ApiConfiguration$State> k1;
      public InjectedProvider<String> l;
      public InjectedProvider<BasicConfirmationDefinition> l0;
      public InjectedProvider<com.stripe.android.paymentsheet.repositories.b> l1;
      public InjectedProvider<SessionInfo> m;
      public InjectedProvider<gyk> m0;
      public InjectedProvider<sm3> m1;
      public InjectedProvider<DebugLogger> n;
      public InjectedProvider<SavedPaymentLauncher> n0;
      public InjectedProvider<ConfirmationCallback> n1;
      public InjectedProvider<PaymentMethodMetadata> o;
      public InjectedProvider<SavedPaymentDefinition> o0;
      public InjectedProvider<SheetStateCoordinator> o1;
      public InjectedProvider<com.stripe.android.paymentsheet.analytics.a_2> p;
      public InjectedProvider<AppInfoProvider> p0;
      public InjectedProvider<com.stripe.android.paymentsheet.s> p1;
      public InjectedProvider<EventReporter> q;
      public InjectedProvider<DefinitionEventLogger> q0;
      public InjectedProvider<SheetResultHandler> q1;
      public InjectedProvider<v> r_2;
      public InjectedProvider<String> r0;
      public InjectedProvider<SheetContentProvider> r1;
      public InjectedProvider<DefaultPaymentSelectionHolder> s;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.g> s0;
      public InjectedProvider<com.stripe.android.paymentelement.embedded.sheet.b> s1;
      public InjectedProvider<ObservableValue<PaymentMethodMetadata>> t_2;
      public InjectedProvider<LoggedConfirmationDefinition> t0;
      public InjectedProvider<com.stripe.android.paymentelement.embedded.sheet.e> t1;
      public InjectedProvider<com.stripe.android.paymentsheet.a_2> u;
      public InjectedProvider<RedirectDefinition> u0;
      public InjectedProvider<n> u1;
      public InjectedProvider<EmbeddedLaunchMode> v;
      public InjectedProvider<SimpleConfirmationDefinition> v0;
      public InjectedProvider<g> v1;
      public InjectedProvider<b7c.a_2> w_2;
      public InjectedProvider<ExternalMethodsSource> w0;
      public InjectedProvider<SheetConfirmationState> w1;
      public InjectedProvider<com.stripe.android.link.l> x;
      public InjectedProvider<ExternalMethodsDefinition> x0;
      public SheetViewModelCreatorFactory x1;
      public InjectedProvider<StripeIntentProvider> y_2;
      public InjectedProvider<CustomPaymentMethodSource> y0;
      public InjectedProvider<p.b> y1;
      public InjectedProvider<com.stripe.android.cards.g> z;
      public InjectedProvider<com.stripe.android.paymentelement.confirmation.cpms.a_2> z0;
      public InjectedProvider<StatusSource> z1;
      /**
       * Self reference returned by the static helper d; anonymous providers use it to reach this
       * instance.
       */
      public final a_3 b_4 = this;
      /**
       * Scope passed in by the caller, kept so that a can hand it to each new m; it is also
       * wrapped separately as F in f.
       */
      public final mn3 a_5;

      /**
       * Assigns the scope first, then runs the six wiring methods. Each later method reads fields
       * written by earlier ones; for example f builds PaymentOptionsPresenter from x, s and z,
       * which e sets, and g uses Z from f. Calling them out of order would pass null providers
       * into factories.
       */
      public a_3(final DispatchersModule dispatchersModule, final IntentProviderModule intentProviderModule,
            final PaymentConfigurationModule paymentConfigurationModule,
            final DispatchScopeModule dispatchScopeModule, final ResourceModule resourceModule,
            final com.stripe.android.paymentelement.confirmation.intent.v intentModule,
            final GooglePayModule googlePayModule, final ScopedApiModule scopedApiModule,
            final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         this.a_5 = scope;
         // Wiring is split into e() to j() in dependency order.
         e(dispatchersModule, intentProviderModule, paymentConfigurationModule, dispatchScopeModule,
               resourceModule, intentModule, googlePayModule, scopedApiModule, metadata, integer, configuration,
               set, identifier, application, savedState, list, mode, scope);
         // Needs A, x, s, z, q, h_2, d_3 and e_3 from e.
         f(dispatchersModule, intentProviderModule, paymentConfigurationModule, dispatchScopeModule,
               resourceModule, intentModule, googlePayModule, scopedApiModule, metadata, integer, configuration,
               set, identifier, application, savedState, list, mode, scope);
         // Needs Z, N, O, Q, U, W, Y, L and R from f.
         g(dispatchersModule, intentProviderModule, paymentConfigurationModule, dispatchScopeModule,
               resourceModule, intentModule, googlePayModule, scopedApiModule, metadata, integer, configuration,
               set, identifier, application, savedState, list, mode, scope);
         // Needs h0, k0, l0, o0, t0, u0, v0, x0 and z0 from g, because k below collects them.
         h(dispatchersModule, intentProviderModule, paymentConfigurationModule, dispatchScopeModule,
               resourceModule, intentModule, googlePayModule, scopedApiModule, metadata, integer, configuration,
               set, identifier, application, savedState, list, mode, scope);
         // Needs U0, X0, S0, P0 and I0 from h; T0 is still unbound while this runs.
         i(dispatchersModule, intentProviderModule, paymentConfigurationModule, dispatchScopeModule,
               resourceModule, intentModule, googlePayModule, scopedApiModule, metadata, integer, configuration,
               set, identifier, application, savedState, list, mode, scope);
         // Needs i1, r1 and u1 from i to build v1, and then binds T0.
         j(dispatchersModule, intentProviderModule, paymentConfigurationModule, dispatchScopeModule,
               resourceModule, intentModule, googlePayModule, scopedApiModule, metadata, integer, configuration,
               set, identifier, application, savedState, list, mode, scope);
      }

      /**
       * Returns the component's own b_4, which is the same object as component; the anonymous
       * providers in e and g call this with a_3.this.
       */
      public static a_3 d(final a_3 component) {
         return component.b_4;
      }

      /**
       * Builds a new m on every call, pairing the current value of y1 with the stored scope, so
       * two calls give two distinct objects.
       */
      @Override
      public m a() {
         return new m(y1.get(), a_5);
      }

      /**
       * Exposes the provider s built in e from the saved state; the same provider object is passed
       * to most sheet handlers.
       */
      @Override
      public PaymentSelectionHolder b() {
         return s.get();
      }

      /**
       * Exposes u, which PaymentStateFactory builds from the saved state, the selection holder s
       * and metadata state t_2.
       */
      @Override
      public com.stripe.android.paymentsheet.a_2 c() {
         return u.get();
      }

      /**
       * First wiring stage: context, networking, analytics, saved selection, payment state, the
       * Link component registry, the cards repository and the funding filter.
       */
      public final void e(final DispatchersModule dispatchersModule, final IntentProviderModule intentProviderModule,
            final PaymentConfigurationModule paymentConfigurationModule,
            final DispatchScopeModule dispatchScopeModule, final ResourceModule resourceModule,
            final com.stripe.android.paymentelement.confirmation.intent.v intentModule,
            final GooglePayModule googlePayModule, final ScopedApiModule scopedApiModule,
            final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         // The application is wrapped as c_3 and turned into the context provider d_3; d_3 feeds
         // almost every later factory, so this line must stay first.
         d_3 = ApplicationContextFactory.create(c_3 = InstanceProvider.of(application));
         // e_3 is built from dispatchersModule with an IO context and is reused later for the
         // dispatch scope, API repository, confirmation handler, customer API and Link objects.
         f = RequestExecutorFactory.create(
               e_3 = BackgroundContextFactory.create(dispatchersModule, IoContextFactory.create()),
               LoggerFactory.create());
         // Analytics metadata depends on context, a logger and the background context e_3, all
         // available by this point.
         g = AnalyticsMetadataFactory.create(d_3, LoggerFactory.create(), e_3);
         // h_2 is the PaymentConfiguration provider built from the application context; i is
         // derived from it through paymentConfigurationModule, and f reuses h_2 for M.
         i = PublishableKeyFactory.create(paymentConfigurationModule,
               h_2 = PaymentConfigurationFactory.create(paymentConfigurationModule, d_3));
         // The caller's string set becomes j_2; the cast to Provider2 only changes its static type
         // for the analytics request factory, and j_2 itself is passed on to many later factories.
         Provider2 stringSetProvider = (Provider2) (j_2 = InstanceProvider.of(set));
         k = AnalyticsRequestFactoryProvider.create(d_3, i, stringSetProvider);
         // l wraps the identifier string; besides SessionInfo it feeds the intent loaders, Link
         // contracts, Google Pay and external method definitions in later stages.
         m = SessionInfoFactory.create(l = InstanceProvider.of(identifier));
         n = DebugLoggerFactory.create(d_3);
         o = InstanceProvider.of(metadata);
         // The event reporter q is built from request executor f, analytics metadata g, request
         // factory k, session info m, debug logger n and metadata o, so all of those must be
         // assigned above. q is later passed to the saver, tap-to-add, selection, sheet and
         // navigation factories.
         q = MemoizedProvider.wrap(p = com.stripe.android.paymentsheet.analytics.b.a(d_3,
               AnalyticsModeFactory.create(), (InjectedProvider) f, g, k, TimingFactory.create(), m,
               LoggerFactory.create(), (InjectedProvider) n, o));
         // The selection holder reads the saved state r_2; r_2 is also used by payment state, Link
         // state and the confirmation handler, so all of them see the same saved state instance.
         this.s = MemoizedProvider.wrap(
               DefaultPaymentSelectionHolderFactory.create(r_2 = InstanceProvider.of(savedState)));
         // t_2 is the metadata provider o viewed through MetadataStateFactory; it is only consumed
         // by PaymentStateFactory on the next line.
         MetadataStateFactory metadataStateFactory = (MetadataStateFactory) (t_2 = MetadataStateFactory.create(o));
         u = MemoizedProvider.wrap(
               PaymentStateFactory.create(r_2, (InjectedProvider) this.s, metadataStateFactory));
         v = InstanceProvider.of(mode);
         // The anonymous provider builds a new e bound to this graph on each get, so the registry
         // x can create one f per LinkConfiguration. It reaches the graph through a_3.d, which
         // returns this same instance.
         x = MemoizedProvider.wrap(LinkComponentRegistryFactory.create(w_2 = new InjectedProvider<b7c.a_2>() {
            @Override
            public b7c.a_2 get() {
               return new e(a_3.d(a_3.this), null);
            }
         }));
         // y_2 provides the stripe intent and is reused by the API repository, the native Link
         // contract and the Link client.
         StripeIntentProviderFactory stripeIntentProviderFactory =
               (StripeIntentProviderFactory) (y_2 = StripeIntentProviderFactory.create(intentProviderModule));
         // The cards repository uses request executor f, so it must follow f's creation in this
         // method.
         z = CardsRepositoryFactory.create(d_3, j_2, stripeIntentProviderFactory, (InjectedProvider) f);
         A = FundingFilterFactory.create(d_3);
      }

      /**
       * Second stage: payment method filtering and saving, options presenting, intent loading,
       * request options, confirmation interceptor and the three intent confirmer factories, ending
       * with the dispatch scope.
       */
      public final void f(final DispatchersModule dispatchersModule, final IntentProviderModule intentProviderModule,
            final PaymentConfigurationModule paymentConfigurationModule,
            final DispatchScopeModule dispatchScopeModule, final ResourceModule resourceModule,
            final com.stripe.android.paymentelement.confirmation.intent.v intentModule,
            final GooglePayModule googlePayModule, final ScopedApiModule scopedApiModule,
            final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         // Combines default filter values with the funding filter A from e.
         B = PaymentMethodFilterFactory.create((InjectedProvider) FilterDefaultsFactory.create(),
               (InjectedProvider) A);
         ResourceRepositoryFactory resourceRepositoryFactory =
               (ResourceRepositoryFactory) (C = ResourceRepositoryFactory.create(resourceModule, c_3));
         // The saver combines the filter B, resources C, the event reporter q and default values;
         // E then receives the same object as saverFactory.
         PaymentMethodSaverFactory saverFactory = (PaymentMethodSaverFactory) (D = PaymentMethodSaverFactory
               .create((InjectedProvider) B, resourceRepositoryFactory, q, AnalyticsModeFactory.create(),
                     (InjectedProvider) SaverDefaultsFactory.create()));
         // E depends on the Link registry x, the selection holder s, the cards repository z and
         // saved state r_2, all set in e.
         E = PaymentOptionsPresenterFactory.create((InjectedProvider) x, (InjectedProvider) this.s,
               (InjectedProvider) z, r_2, (InjectedProvider) saverFactory);
         // F wraps the caller's scope and is passed to the confirmation handler, tap-to-add, form,
         // selection and sheet factories in later stages.
         F = InstanceProvider.of(scope);
         G = InstanceProvider.of(configuration);
         // One click handler provider H is shared by the selection handler and by the U0 delegate.
         H = MemoizedProvider.wrap(ClickHandlerFactory.create());
         // I, J and K all come from intentModule and the identifier l, and are combined into the
         // interceptor O below.
         I = PaymentIntentLoaderFactory.create(intentModule, l);
         J = TokenConfirmerFactory.create(intentModule, l);
         K = DeferredIntentLoaderFactory.create(intentModule, l);
         // L is the event logger used across confirmation definitions, the customer API and Link
         // components; it needs f and k from e.
         L = EventLoggerFactory.create((InjectedProvider) f, (InjectedProvider) k);
         StripeAccountIdFactory accountIdFactory =
               (StripeAccountIdFactory) (M = StripeAccountIdFactory.create(paymentConfigurationModule, h_2));
         // N holds API request options derived from key i and account id M; the interceptor,
         // intent creator and confirmers all take N, so it must be set before them.
         com.stripe.android.core.networking.e optionsFactory = (com.stripe.android.core.networking.e) (N =
               com.stripe.android.core.networking.e.a(i, accountIdFactory));
         // Needs I, J, K, L and N, all assigned just above in this method.
         O = ConfirmationInterceptorFactory.create(I, J, K, (InjectedProvider) L, optionsFactory);
         // P is kept as a field and Q wraps it; the y, t, d and a0 helpers follow the same pattern
         // of storing the factory and a wrapped provider.
         Q = y.b(P = ConfirmationOptionsFactory.create(N));
         // R is the API repository used by the intent creator, confirmers, customer API, web Link
         // contract and Link client; it needs y_2, j_2, k, f and e_3.
         R = ApiRepositoryFactory.create(d_3, i, y_2, LoggerFactory.create(), j_2, k, (InjectedProvider) f, e_3);
         // S is a boolean flag provider passed only to the intent creator on the next line.
         InjectedProvider flagProvider = S = MemoizedProvider.wrap(BooleanFlagFactory.create());
         // T creates intents using R, N and the flag S; U is the wrapped form consumed by e0 in g.
         U = com.stripe.android.paymentelement.confirmation.intent.t
               .b(T = IntentCreatorFactory.create((InjectedProvider) R, N, flagProvider));
         // V confirms intents with context, R, N and the debug logger n; W is what e0 receives.
         W = com.stripe.android.paymentelement.confirmation.intent.d
               .b(V = IntentConfirmerFactory.create(d_3, (InjectedProvider) R, N, (InjectedProvider) n));
         // X uses L, R and N; Y is the wrapped provider passed to e0.
         Y = a0.b(X = SetupConfirmerFactory.create((InjectedProvider) L, (InjectedProvider) R, N));
         // Z is the dispatch scope from e_3; g needs it for the confirmation client and i for the
         // scoped API client.
         Z = DispatchScopeFactory.create(dispatchScopeModule, e_3, LoggerFactory.create());
      }

      /**
       * Third stage: the intent confirmation chain, the payment launcher, and most of the
       * confirmation definitions that k later collects.
       */
      public final void g(final DispatchersModule dispatchersModule, final IntentProviderModule intentProviderModule,
            final PaymentConfigurationModule paymentConfigurationModule,
            final DispatchScopeModule dispatchScopeModule, final ResourceModule resourceModule,
            final com.stripe.android.paymentelement.confirmation.intent.v intentModule,
            final GooglePayModule googlePayModule, final ScopedApiModule scopedApiModule,
            final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         // a0_2 is the confirmation client built from Z, f, k and N; b0 wraps it as client state
         // and is read later by the form state reader in i.
         ClientStateHolderFactory clientStateHolderFactory = (ClientStateHolderFactory) (b0 =
               ClientStateHolderFactory.create(a0_2 = ConfirmationClientFactory.create(Z, (InjectedProvider) f,
                     k, N)));
         // c0 needs context, R, a0_2, b0 and N; d0 is the wrapped provider handed to e0.
         InjectedProvider clientIntentProvider = d0 = com.stripe.android.paymentelement.confirmation.intent.b
               .b(c0 = ClientIntentFactory.create(d_3, (InjectedProvider) R, a0_2, clientStateHolderFactory, N));
         // e0 gathers the interceptor and the four confirmer providers from f together with d0;
         // this line must stay after all six are set.
         e0 = com.stripe.android.paymentelement.confirmation.intent.r.a(O, Q, U, W, Y, clientIntentProvider);
         // f0 builds a payment launcher from an IO context and the string set j_2; g0 wraps it.
         InjectedProvider paymentLauncherProvider = g0 = com.stripe.android.payments.paymentlauncher.d
               .b(f0 = com.stripe.android.payments.paymentlauncher.e.a(IoContextFactory.create(), j_2));
         // h0 is the first of the eleven definitions added in k; it joins intentModule, the
         // confirmation chain e0 and the payment launcher g0.
         h0 = w.a(intentModule, (InjectedProvider) e0, paymentLauncherProvider);
         // i0 checks whether Link is enabled; the same provider is passed to the Link definition,
         // the Link activity launcher and the inline Link definition.
         i0 = MemoizedProvider.wrap(LinkEnabledCheckerFactory.create(d_3));
         // Each get returns a new c tied to this graph, so every LinkHandlerComponent it creates
         // reads this graph's E1.
         InjectedProvider linkHandlerFactoryProvider = j0 = new InjectedProvider<LinkHandlerComponent.Factory>() {
            @Override
            public LinkHandlerComponent.Factory get() {
               return new c(a_3.d(a_3.this), null);
            }
         };
         // k0 uses i0, the registry x and j0.
         k0 = LinkDefinitionFactory.create((InjectedProvider) i0, (InjectedProvider) x, linkHandlerFactoryProvider);
         // l0 needs only stateless launcher and parser factories, so it has no dependency on
         // earlier fields.
         l0 = BasicConfirmationDefinitionFactory.create(BasicLauncherFactory.create(),
               BasicResultParserFactory.create());
         // m0 wraps a context-based client; the saved payment definition o0 uses it together with
         // the launcher n0.
         m0 = MemoizedProvider.wrap(ContextClientFactory.create(d_3));
         n0 = SavedPaymentLauncherFactory.create(SavedPaymentContractFactory.create());
         o0 = SavedPaymentDefinitionFactory.create(m0, SavedPaymentRegistrarFactory.create(),
               (InjectedProvider) n0, LoggerFactory.create(), (InjectedProvider) L);
         // p0 and r0 both derive from the application c_3; p0 is also read by the Link auth and
         // event sink in f.
         p0 = AppInfoProviderFactory.create(c_3);
         q0 = DefinitionEventLoggerFactory.create((InjectedProvider) f, (InjectedProvider) k,
               TimingFactory.create());
         r0 = AppNameFactory.create(c_3);
         // s0 is one store passed to both t0 and u0, so both definitions use the same provider
         // object.
         s0 = ConfirmationStoreFactory.create(ConfirmationStoreDefaultsFactory.create());
         // t0 needs L, p0, the definition logger q0, j_2, r0 and s0; all of them are assigned
         // above in this method or earlier.
         t0 = LoggedConfirmationDefinitionFactory.create((InjectedProvider) L, p0, LoggedLauncherFactory.create(),
               LoggerFactory.create(), q0, j_2, r0, (InjectedProvider) s0);
         u0 = RedirectDefinitionFactory.create((InjectedProvider) L, RedirectLauncherFactory.create(), j_2,
               (InjectedProvider) s0);
         v0 = SimpleConfirmationDefinitionFactory.create(SimpleLauncherFactory.create());
         // w0 and sourceFactory are the same object; x0 combines it with l and the event logger L.
         ExternalMethodsSourceFactory sourceFactory =
               (ExternalMethodsSourceFactory) (w0 = ExternalMethodsSourceFactory.create(l));
         x0 = ExternalMethodsDefinitionFactory.create(l, sourceFactory, (InjectedProvider) L);
         // y0 is the source that h uses to build z0 as its first step.
         y0 = CustomPaymentMethodSourceFactory.create(l);
      }

      /**
       * Fourth stage: Google Pay and Link definitions, the confirmation registry and handler,
       * tap-to-add, the first c45 placeholders, selection storage and the form presenter.
       */
      public final void h(final DispatchersModule dispatchersModule, final IntentProviderModule intentProviderModule,
            final PaymentConfigurationModule paymentConfigurationModule,
            final DispatchScopeModule dispatchScopeModule, final ResourceModule resourceModule,
            final com.stripe.android.paymentelement.confirmation.intent.v intentModule,
            final GooglePayModule googlePayModule, final ScopedApiModule scopedApiModule,
            final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         // Uses y0 from g; z0 is one of the definitions k collects.
         z0 = CustomPaymentMethodDefinitionFactory.create(l, y0, (InjectedProvider) L);
         // A0 builds a Google Pay launcher from context, k and f; B0 exposes it as a creator
         // provider for D0.
         B0 = GooglePayLauncherCreatorProvider.createProvider(
               A0 = com.stripe.android.googlepaylauncher.j.a(d_3, k, (InjectedProvider) f));
         // C0 and hookFactory are the same object, passed to the Google Pay definition.
         GooglePayHookFactory hookFactory = (GooglePayHookFactory) (C0 = GooglePayHookFactory.create(googlePayModule));
         D0 = GooglePayDefinitionFactory.create(l, d_3, B0, (InjectedProvider) n, hookFactory);
         // The native contract E0 and the web contract F0 are combined in G0 with Link feature
         // flags.
         E0 = NativeLinkContractFactory.create(l, y_2);
         WebLinkContractFactory webLinkContractFactory = (WebLinkContractFactory) (F0 = WebLinkContractFactory
               .create((InjectedProvider) R, (InjectedProvider) L));
         LinkContractFactory linkContractFactory = (LinkContractFactory) (G0 = LinkContractFactory.create(E0,
               webLinkContractFactory, (InjectedProvider) LinkFeatureFlagsFactory.create()));
         // H0 launches Link activities and needs j0, l, G0 and i0; J0 below depends on it.
         H0 = MemoizedProvider.wrap(
               LinkActivityLauncherFactory.create(j0, l, linkContractFactory, (InjectedProvider) i0));
         // I0 keeps Link state in the saved state r_2; it is reused by the form presenter, result
         // handler, navigation and the account service in f.
         InjectedProvider linkStateProvider = I0 = MemoizedProvider.wrap(LinkStateHolderFactory.create(r_2));
         // J0 is the last definition k collects, so k must be called only after this line.
         J0 = LinkInlineDefinitionFactory.create(H0, (InjectedProvider) i0, linkStateProvider);
         // K0 is the set of the eleven definitions from g and h; L0 is the registry built from it
         // and consumed by O0.
         L0 = ConfirmationRegistryFactory.create(K0 = k(dispatchersModule, intentProviderModule,
               paymentConfigurationModule, dispatchScopeModule, resourceModule, intentModule, googlePayModule,
               scopedApiModule, metadata, integer, configuration, set, identifier, application, savedState, list,
               mode, scope));
         // M0 is an intent status poller factory built from context; N0 resolves confirmations
         // with it and is passed into O0.
         N0 = ConfirmationResolverFactory.create(
               M0 = IntentStatusPollerFactoryProvider.create(d_3, LoggerFactory.create()));
         // O0 needs the registry L0, saved state r_2, event logger L, e_3 and N0; P0 wraps the
         // handler built from O0 and the scope F, and the selection handler, the U0 delegate and
         // w1 use P0.
         P0 = MemoizedProvider.wrap(ConfirmationHandlerFactory.create(
               O0 = com.stripe.android.paymentelement.confirmation.e.a(L0, r_2, (InjectedProvider) L,
                     LoggerFactory.create(), e_3, (InjectedProvider) N0),
               F));
         // Q0 takes context, j_2, l, the event reporter q and saved state r_2, and feeds the
         // tap-to-add factory on the next lines.
         Q0 = com.stripe.android.common.taptoadd.c.a(d_3, j_2, l, q, r_2, AnalyticsModeFactory.create());
         // integer may be null, which is why it goes through ofNullable; R0 is used by tap-to-add
         // and by the selection handler in i.
         Provider2 integerProvider = (Provider2) (R0 = InstanceProvider.ofNullable(integer));
         // S0 combines scope, configuration, Q0, the selection holder, payment state, metadata and
         // R0; later sheet objects reuse it.
         S0 = MemoizedProvider.wrap(TapToAddFactory.create(F, G, (InjectedProvider) Q0, (InjectedProvider) this.s,
               u, o, integerProvider));
         // Bound further down, once their own dependencies exist.
         T0 = new c45<>();
         // U0 gets its delegate only in i, through c45.a, after the objects that need it have been
         // given the placeholder.
         U0 = new c45<>();
         // V0 derives the layout from metadata o; W0 stores selections using V0, the Link registry
         // x and saved state, with default values.
         SelectionStoreFactory selectionStoreFactory = (SelectionStoreFactory) (W0 = SelectionStoreFactory.create(
               V0 = PaymentMethodLayoutFactory.create(o), (InjectedProvider) x, r_2,
               SelectionDefaultsFactory.create()));
         // The form presenter receives U0 while it is still unbound, so it must not call get on it
         // during construction.
         X0 = PaymentFormPresenterFactory.create(F, o, (InjectedProvider) U0, I0,
               (InjectedProvider) selectionStoreFactory);
      }

      /**
       * Fifth stage: sheet form, selection and screen handling; U0 is bound; then promotions,
       * forms, customer data, the confirmation callback n1 and the navigation pieces.
       */
      public final void i(final DispatchersModule dispatchersModule, final IntentProviderModule intentProviderModule,
            final PaymentConfigurationModule paymentConfigurationModule,
            final DispatchScopeModule dispatchScopeModule, final ResourceModule resourceModule,
            final com.stripe.android.paymentelement.confirmation.intent.v intentModule,
            final GooglePayModule googlePayModule, final ScopedApiModule scopedApiModule,
            final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         // Y0 reads form state from b0; Z0 builds the form handler from it plus metadata, U0, the
         // selection holder, payment state, launch mode v and scope.
         SheetFormHandlerFactory formHandlerFactory = (SheetFormHandlerFactory) (Z0 = SheetFormHandlerFactory
               .create(Y0 = FormStateReaderFactory.create(b0), o, (InjectedProvider) U0,
                     (InjectedProvider) this.s, u, v, F));
         // The selection handler needs the confirmation handler P0, configuration G, click handler
         // H, the form handler Z0, the reporter q, scope and R0.
         SheetSelectionHandlerFactory selectionHandlerFactory = (SheetSelectionHandlerFactory) (a1 =
               SheetSelectionHandlerFactory.create(o, P0, G, (InjectedProvider) this.s,
                     (InjectedProvider) formHandlerFactory, H, q, F, R0));
         // The screen factory needs the form presenter X0 and the selection handler a1; it feeds
         // the U0 delegate on the next line.
         SheetScreenFactory screenFactory = (SheetScreenFactory) (b1 = SheetScreenFactory.create(X0, o,
               (InjectedProvider) U0, (InjectedProvider) selectionHandlerFactory, (InjectedProvider) this.s, u, v));
         // Binds U0, so everything handed U0 earlier resolves to this delegate from now on. The
         // delegate itself takes T0, which j binds only at the end, so it too must not call T0.get
         // during construction.
         c45.a(U0, MemoizedProvider.wrap(SheetDelegateFactory.create(o, (InjectedProvider) this.s, G, H, q, F, P0,
               S0, u, v, T0, screenFactory)));
         // c1 wraps the caller's promotion list; d1 filters it with the reporter q and is used by
         // three interactor and navigation factories.
         d1 = PromotionsFilterFactory.create(c1 = InstanceProvider.of(list), q);
         // e1 is a scoped API client built from Z and i; it is used only by the form elements g1.
         e1 = MemoizedProvider.wrap(ScopedApiClientFactory.create(scopedApiModule, Z, i));
         InjectedProvider formAnalyticsProvider = f1 = MemoizedProvider.wrap(FormAnalyticsFactory.create(
               (InjectedProvider) f, (InjectedProvider) k, TimingFactory.create(), LoggerFactory.create()));
         // g1 needs e1, scope, metadata and form analytics f1; it is reused by the confirmation
         // callback and the state interactor below.
         InjectedProvider formElementsProvider = g1 = MemoizedProvider.wrap(
               FormElementsFactory.create(e1, F, o, formAnalyticsProvider));
         // h1 builds the sheet interactor from metadata, the selection holder, E, scope, U0, S0,
         // q, d1 and g1; i1 wraps it with U0, a1, the selection holder and payment state.
         i1 = j.a(h1 = SheetInteractorFactory.create(o, (InjectedProvider) this.s, E, F, (InjectedProvider) U0,
               S0, q, d1, formElementsProvider), (InjectedProvider) U0, (InjectedProvider) a1,
               (InjectedProvider) this.s, u);
         // j1 is a customer API built from R, e_3, L and j_2; l1 below uses it with the
         // confirmation client a0_2 and an API state k1 derived from metadata.
         j1 = MemoizedProvider.wrap(CustomerApiFactory.create((InjectedProvider) R, e_3, (InjectedProvider) L,
               LoggerFactory.create(), j_2));
         ApiConfigurationStateFactory apiStateFactory =
               (ApiConfigurationStateFactory) (k1 = ApiConfigurationStateFactory.create(o));
         l1 = SheetRepositoryFactory.create((InjectedProvider) j1, a0_2, apiStateFactory);
         m1 = MemoizedProvider.wrap(WorkContextFactory.create());
         // n1 is needed by the coordinator o1 on the next lines, while n1's own target needs p1,
         // which wraps o1; the placeholder breaks that cycle.
         n1 = new c45<>();
         // o1 takes q, l1, the selection holder, payment state, T0 (still unbound), metadata, m1,
         // scope, n1 and launch mode; p1 wraps the launcher built from o1.
         InjectedProvider sheetLauncherProvider = p1 = MemoizedProvider.wrap(SheetLauncherFactory.create(
               o1 = SheetStateCoordinatorFactory.create(q, (InjectedProvider) l1, (InjectedProvider) this.s, u,
                     T0, o, LoggerFactory.create(), m1, F, (InjectedProvider) n1, v)));
         // Binds n1 once p1 exists; the callback also takes metadata, payment state, the selection
         // holder, q, T0 and g1.
         c45.a(n1, ConfirmationCallbackFactory.create(sheetLauncherProvider, o, u, (InjectedProvider) this.s, q,
               T0, g1));
         // q1 and resultHandlerFactory are the same object; r1 and u1 both consume it.
         SheetResultHandlerFactory resultHandlerFactory = (SheetResultHandlerFactory) (q1 =
               SheetResultHandlerFactory.create(o, u, (InjectedProvider) this.s, p1, I0, q, T0, v));
         r1 = SheetContentProviderFactory.create(u, o, (InjectedProvider) n1,
               (InjectedProvider) resultHandlerFactory);
         // s1 wraps i1; u1 is its only consumer.
         s1 = com.stripe.android.paymentelement.embedded.sheet.c.a(i1);
         SheetStateInteractorFactory stateInteractorFactory = (SheetStateInteractorFactory) (t1 =
               SheetStateInteractorFactory.create(o, (InjectedProvider) this.s, E, F, (InjectedProvider) U0, S0,
                     q, d1, u, g1));
         // u1 gathers the navigation inputs: q1, n1, d1, U0, s1, I0, the state interactor t1 and
         // the form handler Z0. It must follow all of them in this method, and j reads it right
         // after.
         u1 = SheetNavigationFactory.create(o, u, (InjectedProvider) this.s, q, T0, E, F, (InjectedProvider) q1,
               (InjectedProvider) n1, d1, (InjectedProvider) U0, (InjectedProvider) s1, I0,
               stateInteractorFactory, (InjectedProvider) Z0);
      }

      /**
       * Final stage: builds the sheet from i1, r1 and u1, binds T0, and creates the view model
       * creator, confirmation state and the Link client and event tracker that the nested
       * components read.
       */
      public final void j(final DispatchersModule dispatchersModule, final IntentProviderModule intentProviderModule,
            final PaymentConfigurationModule paymentConfigurationModule,
            final DispatchScopeModule dispatchScopeModule, final ResourceModule resourceModule,
            final com.stripe.android.paymentelement.confirmation.intent.v intentModule,
            final GooglePayModule googlePayModule, final ScopedApiModule scopedApiModule,
            final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         // v1 and sheetFactory are the same object, built from launch mode v and the three
         // providers from i.
         h sheetFactory = (h) (this.v1 = h.a(v, i1, r1, u1));
         // Binds T0 last because the controller needs v1, and v1 needs u1, which in turn took T0;
         // from here on every earlier holder of T0 resolves to this controller.
         c45.a(T0, MemoizedProvider.wrap(SheetControllerFactory.create(sheetFactory, F, q)));
         // w1 derives confirmation state from P0, S0 and metadata; it is used only by the view
         // model creator below.
         InjectedProvider confirmationStateProvider = w1 = MemoizedProvider.wrap(
               SheetConfirmationStateFactory.create(P0, S0, o));
         // y1 wraps x1, built from q, payment state, T0, the selection holder, w1 and U0; a calls
         // y1.get each time it builds an m.
         y1 = r.b(x1 = SheetViewModelCreatorFactory.create(q, u, T0, (InjectedProvider) this.s,
               confirmationStateProvider, (InjectedProvider) U0));
         // z1 is a status source on e_3 and A1 a locale from dispatchersModule; both feed the Link
         // client B1.
         z1 = MemoizedProvider.wrap(StatusSourceFactory.create(e_3, LoggerFactory.create()));
         A1 = MemoizedProvider.wrap(LocaleFactory.create(dispatchersModule));
         // C1 is the Link client read by the auth and account service of f, so every f built
         // through x shares it.
         C1 = MemoizedProvider.wrap(B1 = DefaultLinkClientFactory.create(c_3, y_2, (InjectedProvider) R, z1,
               LoggerFactory.create(), A1, (InjectedProvider) L));
         // E1 is the Link event tracker; d, the account service and the session factory of f read
         // it, so it must exist before any of them is built.
         E1 = MemoizedProvider.wrap(D1 = DefaultLinkEventTrackerFactory.create((InjectedProvider) f, k,
               (InjectedProvider) L, LoggerFactory.create(), e_3, TimingFactory.create()));
      }

      // Collects every confirmation definition into one set.
      public ProviderSet<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> k(
            final DispatchersModule dispatchersModule, final IntentProviderModule intentProviderModule,
            final PaymentConfigurationModule paymentConfigurationModule,
            final DispatchScopeModule dispatchScopeModule, final ResourceModule resourceModule,
            final com.stripe.android.paymentelement.confirmation.intent.v intentModule,
            final GooglePayModule googlePayModule, final ScopedApiModule scopedApiModule,
            final PaymentMethodMetadata metadata, final Integer integer,
            final EmbeddedPaymentElement$Configuration configuration, final Set<String> set,
            final String identifier, final Application application, final v savedState,
            final List<PaymentMethodMessagePromotion> list, final EmbeddedLaunchMode mode, final mn3 scope) {
         // The first argument matches the eleven add calls that follow; every provider added must
         // already be assigned, which is why h calls this after J0.
         ProviderSet.Builder builder = ProviderSet.builder(11, 0);
         builder.add(h0);
         builder.add(k0);
         builder.add(l0);
         builder.add(o0);
         builder.add(t0);
         builder.add(u0);
         builder.add(v0);
         builder.add(x0);
         builder.add(z0);
         builder.add(D0);
         builder.add(J0);
         return builder.build();
      }
   }

   /**
    * LinkHandlerComponent built per create call on c; it keeps its parent graph and wires its own
    * handler provider during construction.
    */
   public static final class d implements LinkHandlerComponent {
      /**
       * c holds the DefaultLinkHandler factory and d the provider returned by handler; both are
       * set once in b.
       */
      public InjectedProvider<DefaultLinkHandler> c;
      public InjectedProvider<LinkHandler> d;
      public final d b = this;
      public final a_3 a_5;

      /**
       * Stores the parent before b runs, since b reads the parent's E1.
       */
      public d(final a_3 component) {
         this.a_5 = component;
         b();
      }

      /**
       * Reads the parent's E1 at construction time, so this component must only be built after the
       * parent's j has assigned E1.
       */
      private void b() {
         d = MemoizedProvider.wrap(c = DefaultLinkHandlerFactory.create(a_5.E1));
      }

      @Override
      public LinkHandler handler() {
         // Returns the value of the provider built in b from the parent's E1.
         return d.get();
      }
   }

   /**
    * Per-configuration Link component created by e.a. It wraps the configuration in its own
    * provider and builds gateway, auth, account service, event sink and session factory on top of
    * it, pulling the shared client, tracker, logger and Link state from the parent graph.
    */
   public static final class f extends b7c {
      /**
       * d provides this component's configuration; the gateway, auth, account service, event sink
       * and session factory all take it.
       */
      public InjectedProvider<LinkConfiguration> d;
      public InjectedProvider<DefaultLinkGateway> e;
      public InjectedProvider<LinkGateway> f;
      public InjectedProvider<String> g;
      public InjectedProvider<DefaultLinkAuth> h;
      public InjectedProvider<LinkAuth> i;
      public InjectedProvider<DefaultLinkAccountService> j;
      public InjectedProvider<LinkAccountService> k;
      public InjectedProvider<DefaultLinkEventSink> l;
      public InjectedProvider<LinkEventSink> m;
      public LinkSessionFactoryImpl n;
      public InjectedProvider<LinkSessionFactory> o;
      public final f c = this;
      public final a_3 b;
      /**
       * The configuration passed in; a returns it directly rather than through the provider d.
       */
      public final LinkConfiguration a_5;

      /**
       * The configuration is stored before f runs, and f wraps the same object as d.
       */
      public f(final a_3 component, final LinkConfiguration configuration) {
         b = component;
         this.a_5 = configuration;
         f(a_5);
      }

      /**
       * Builds in dependency order: gateway f from d, auth i from f and the parent's C1, account
       * service k from i, then event sink m and session factory o from k. Reordering would pass a
       * null field into a later factory.
       */
      private void f(final LinkConfiguration configuration) {
         f = MemoizedProvider.wrap(e = DefaultLinkGatewayFactory.create(d = InstanceProvider.of(configuration)));
         // g and appNameFactory are the same object, derived from the parent's application c_3 and
         // used only by the auth factory.
         AppNameFactory appNameFactory = (AppNameFactory) (g = AppNameFactory.create(b.c_3));
         InjectedProvider<LinkGateway> authGateway = f;
         a_3 authParent = b;
         // Auth needs the gateway, the parent's Link client C1, p0 and event logger L, the
         // configuration provider and the app name.
         i = MemoizedProvider.wrap(h = DefaultLinkAuthFactory.create(authGateway, authParent.C1, authParent.p0,
               (InjectedProvider) authParent.L, d, appNameFactory));
         a_3 accountParent = b;
         // The account service takes the parent's Link state I0 and tracker E1 along with C1, L,
         // Link flags and the auth provider i.
         InjectedProvider accountServiceProvider = k = MemoizedProvider.wrap(j = DefaultLinkAccountServiceFactory
               .create(accountParent.I0, d, accountParent.C1, accountParent.E1, (InjectedProvider) accountParent.L,
                     LinkFlagsFactory.create(), i));
         InjectedProvider<LinkGateway> eventGateway = f;
         a_3 eventParent = b;
         // The event sink takes the gateway, p0, the account service k, the configuration and the
         // event logger L.
         m = MemoizedProvider.wrap(l = DefaultLinkEventSinkFactory.create(eventGateway, eventParent.p0,
               accountServiceProvider, d, (InjectedProvider) eventParent.L, LoggerFactory.create()));
         InjectedProvider<LinkConfiguration> configurationProvider = d;
         InjectedProvider<LinkAccountService> accountProvider = k;
         a_3 sessionParent = b;
         // The session factory takes the configuration, the account service, the parent's tracker
         // E1 and background context e_3.
         this.o = LinkSessionFactoryProvider.createProvider(n = LinkSessionFactoryImpl.create(configurationProvider,
               accountProvider, sessionParent.E1, sessionParent.e_3));
      }

      @Override
      public LinkConfiguration a() {
         return a_5;
      }

      @Override
      public LinkSessionFactory b() {
         // Each accessor below reads from the providers built in the private f method, so all of
         // them are set once the constructor returns.
         return o.get();
      }

      @Override
      public LinkAccountService c() {
         return k.get();
      }

      @Override
      public LinkEventSink d() {
         return m.get();
      }

      @Override
      public LinkGateway e() {
         return f.get();
      }
   }

   /**
    * Factory handed out by the anonymous provider j0; each create builds a separate d on the same
    * parent graph.
    */
   public static final class c implements LinkHandlerComponent.Factory {
      public final a_3 a;

      /**
       * Marker overload forwarding to the one-argument constructor; the marker is ignored.
       */
      public c(final a_3 component, final ConstructorMarker marker) {
         this(component);
      }

      @Override
      public LinkHandlerComponent create() {
         // A new d on each call, so each handler component builds its own handler provider from
         // the parent's E1.
         return new d(a);
      }

      public c(final a_3 component) {
         a = component;
      }
   }

   /**
    * Factory handed out by the anonymous provider w_2 in e; it builds one f per LinkConfiguration
    * on the same parent graph.
    */
   public static final class e implements b7c.a_2 {
      public final a_3 a_5;

      /**
       * Marker overload forwarding to the one-argument constructor; the marker is ignored.
       */
      public e(final a_3 component, final ConstructorMarker marker) {
         this(component);
      }

      @Override
      public b7c a(final LinkConfiguration configuration) {
         // Rejects a null configuration before building the component, because f wraps it as the
         // provider that all of its Link objects read.
         ComponentFactory.checkNotNull(configuration);
         return new f(a_5, configuration);
      }

      public e(final a_3 component) {
         this.a_5 = component;
      }
   }
}
