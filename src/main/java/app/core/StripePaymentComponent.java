/*
 * Builds the dependency graph for a payment SDK by hand. The factory checks the application and
 * config, creates new module objects and passes them to ComponentImpl. ComponentImpl's initialize
 * then wires a chain of providers, each made after the providers it takes, so the steps cannot be
 * reordered freely. The session manager provider is wrapped by ScopedProviders.cached, and the
 * four accessors all return what it provides under different interface types.
 */
package app.core;

import android.app.Application;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.core.ApiConfiguration$State;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;

public final class StripePaymentComponent {

  /**
   * Returns a new factory on each call; the factory holds no state.
   */
  public static PaymentSdkComponent.Factory factory() {
    return new FactoryImpl();
  }

  public static final class FactoryImpl implements PaymentSdkComponent.Factory {

    @Override
    public PaymentSdkComponent create(Application application, ComponentConfig config) {
      // Both arguments are checked before any module is created, and each component gets its own
      // new module objects.
      ComponentFactory.checkNotNull(application);
      ComponentFactory.checkNotNull(config);
      return new ComponentImpl(
          new ReporterModule(),
          new PaymentConfigModule(),
          new StripeIntentModule(),
          new WorkContextModule(),
          new LoggingModule(),
          new StripeSdkInfo(),
          new ApiConfigurationMapper(),
          application,
          config);
    }
  }

  public static final class ComponentImpl implements PaymentSdkComponent {
    public InjectedProvider<SessionRepository> sessionRepositoryProvider;
    public InjectedProvider<EventTracker> eventTrackerProvider;
    public InjectedProvider<Application> applicationProvider;
    public InjectedProvider<PaymentConfiguration> paymentConfiguration;
    public InjectedProvider<SdkLogger> loggerProvider;
    public InjectedProvider<Reporter> reporterProvider;
    public InjectedProvider<com.stripe.android.networking.a_2> stripeApiRepositoryProvider;
    public InjectedProvider<Producer<String>> publishableKeyProvider;
    public InjectedProvider<SessionManager> sessionManagerProvider;
    public InjectedProvider<ComponentConfig> configProvider;
    public InjectedProvider<StripeIntentProvider> stripeIntentProvider;
    public InjectedProvider<String> versionStringProvider;
    public InjectedProvider<String> stringProvider;
    /**
     * Holds the WorkContext provider from WorkContextFactory, which the reporter, request
     * executor, repository, session repository and session manager all take.
     */
    public InjectedProvider<WorkContext> paymentConfigurationProvider;
    public InjectedProvider<PaymentAnalyticsRequestFactory> paymentAnalyticsRequestFactory;
    public InjectedProvider<MobileSessionConfig> mobileSessionConfigProvider;
    public final ComponentImpl self;
    public InjectedProvider<ApiConfiguration$State> apiConfigurationStateProvider;
    public InjectedProvider<RequestExecutor> requestExecutorProvider;

    public ComponentImpl(
        ReporterModule reporterModule,
        PaymentConfigModule paymentConfigModule,
        StripeIntentModule stripeIntentModule,
        WorkContextModule workContextModule,
        LoggingModule loggingModule,
        StripeSdkInfo stripeSdkInfo,
        ApiConfigurationMapper mapper,
        Application application,
        ComponentConfig config) {
      this.self = this;
      initialize(reporterModule, paymentConfigModule, stripeIntentModule, workContextModule, loggingModule, stripeSdkInfo, mapper, application, config);
    }

    public final void initialize(
        ReporterModule reporterModule,
        PaymentConfigModule paymentConfigModule,
        StripeIntentModule stripeIntentModule,
        WorkContextModule workContextModule,
        LoggingModule loggingModule,
        StripeSdkInfo stripeSdkInfo,
        ApiConfigurationMapper mapper,
        Application application,
        ComponentConfig config) {
      // The application and config are fixed instances wrapped as providers so they can feed the
      // factory-built providers.
      applicationProvider = InstanceProviders.of(application);
      loggerProvider = SdkLoggerFactory.create(loggingModule, LoggingFlagFactory.create());
      paymentConfigurationProvider = WorkContextFactory.create(workContextModule);
      reporterProvider = ReporterFactory.create(reporterModule, loggerProvider, paymentConfigurationProvider);
      // The assignment inside the call also stores the payment configuration provider in its
      // field, because apiConfigurationStateProvider reuses it further down.
      publishableKeyProvider =
          PublishableKeyFactory.create(paymentConfigModule, paymentConfiguration = PaymentConfigurationFactory.create(paymentConfigModule, applicationProvider));
      stripeIntentProvider = StripeIntentProviderFactory.create(stripeIntentModule);
      paymentAnalyticsRequestFactory =
          AnalyticsRequestFactoryFactory.create(applicationProvider, publishableKeyProvider, AnalyticsTagsFactory.create());
      // The request executor must exist before the repository and the event tracker, which both
      // take it.
      requestExecutorProvider = RequestExecutorFactory.create(loggerProvider, paymentConfigurationProvider);
      // The repository takes the analytics factory, publishable key, intent, work context,
      // executor and logger providers, so all of them are built above.
      stripeApiRepositoryProvider =
          StripeRepositoryFactory.create(
              applicationProvider,
              publishableKeyProvider,
              stripeIntentProvider,
              paymentConfigurationProvider,
              AnalyticsTagsFactory.create(),
              paymentAnalyticsRequestFactory,
              requestExecutorProvider,
              loggerProvider);
      stringProvider = AppNameFactory.create(applicationProvider);
      versionStringProvider = SdkVersionFactory.create(stripeSdkInfo);
      mobileSessionConfigProvider =
          MobileSessionConfigFactory.create(stringProvider, versionStringProvider);
      // The session repository takes the reporter, the repository and the mobile session config,
      // all built above.
      sessionRepositoryProvider =
          SessionRepositoryFactory.create(
              applicationProvider,
              reporterProvider,
              stripeApiRepositoryProvider,
              paymentConfigurationProvider,
              mobileSessionConfigProvider);
      configProvider = InstanceProviders.of(config);
      eventTrackerProvider = EventTrackerFactory.create(requestExecutorProvider, paymentAnalyticsRequestFactory);
      // Reuses the payment configuration provider stored earlier instead of creating a second one.
      apiConfigurationStateProvider = ApiConfigurationStateFactory.create(mapper, paymentConfiguration);
      // Only this provider is wrapped in ScopedProviders.cached; the others are stored as their
      // factories return them.
      sessionManagerProvider =
          ScopedProviders.cached(
              SessionManagerFactory.create(
                  sessionRepositoryProvider,
                  configProvider,
                  eventTrackerProvider,
                  apiConfigurationStateProvider,
                  paymentConfigurationProvider));
    }

    @Override
    public SessionObserver observer() {
      // All four accessors go through the same provider, so the session manager type must
      // implement SessionObserver, SessionLauncher, SessionController and SessionHandler.
      return sessionManagerProvider.get();
    }

    @Override
    public SessionLauncher launcher() {
      return sessionManagerProvider.get();
    }

    @Override
    public SessionController controller() {
      return sessionManagerProvider.get();
    }

    @Override
    public SessionHandler handler() {
      return sessionManagerProvider.get();
    }
  }
}
