/*
 * Builds a hand-wired dependency graph that produces a PaymentController. factory() returns a
 * Factory, and its create call puts fresh module objects together with the caller's context,
 * intent configuration, customer session provider and product usage in a ComponentImpl. The
 * ComponentImpl constructor keeps the values the controller needs as fields and then runs
 * initialize, which chains InjectedProvider objects so each one receives the providers it depends
 * on. getController reads those fields and providers on every call and returns a new controller
 * each time.
 */
package app.core;

import android.content.Context;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.core.ApiConfiguration;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;

import java.util.List;

public final class DaggerPaymentComponent {

    public static PaymentComponent.Factory factory() {
        return new Factory();
    }

    public static final class Factory implements PaymentComponent.Factory {
        public Factory() {
        }

        /**
         * Each call makes a separate component with new PublishableKeyModule,
         * StripeRepositoryModule, CoroutineModule, LocaleProvider and ApiConfigurationMapper
         * instances, so two components share no providers.
         */
        @Override
        public PaymentComponent create(Context context, IntentConfiguration stripeIntent,
                          CustomerSessionProvider customerSessionProvider,
                          List<String> productUsage) {

            // Only context and stripeIntent are checked here; customerSessionProvider and
            // productUsage pass through unchecked.
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(stripeIntent);
            return new ComponentImpl(
                    new PublishableKeyModule(),
                    new StripeRepositoryModule(),
                    new CoroutineModule(),
                    new LocaleProvider(),
                    new ApiConfigurationMapper(),
                    context,
                    stripeIntent,
                    customerSessionProvider,
                    productUsage);
        }
    }

    /**
     * The provider fields are public and are assigned only in initialize, so they stay null until
     * the constructor has run it.
     */
    public static final class ComponentImpl implements PaymentComponent {
        public final IntentConfiguration config;
        public final List<String> productUsage;
        public final Context context;
        private final CustomerSessionProvider customerSessionProvider;
        /**
         * Holds the CoroutineModule given to the constructor; getController and
         * stripeRequestFunction derive their coroutine context from it.
         */
        public final CoroutineModule requestFactory;
        public final ComponentImpl self = this;
        public InjectedProvider<Context> contextProvider;
        public InjectedProvider<CoroutineContext> coroutineContextProvider;
        public InjectedProvider<PaymentConfiguration> paymentConfigurationProvider;
        public InjectedProvider<Function0<String>> publishableKeyProvider;

        public InjectedProvider<StripeIntentProvider> stripeRepositoryProvider;
        public InjectedProvider<PaymentAnalyticsRequestFactory> paymentAnalyticsRequestFactoryProvider;
        public InjectedProvider<StorageHandle> storageHandleProvider;
        public InjectedProvider<RequestExecutor> requestExecutorProvider;
        public InjectedProvider<com.stripe.android.networking.a_2>
                apiRepositoryProvider;
        public InjectedProvider<AnalyticsReporter> analyticsReporterProvider;
        public InjectedProvider<PaymentService> paymentServiceProvider;
        public InjectedProvider<ApiConfiguration.State> apiConfigurationStateProvider;

        public ComponentImpl(
                PublishableKeyModule publishableKeyModule,
                StripeRepositoryModule stripeRepositoryModule,
                CoroutineModule defaultModule,
                LocaleProvider localeProvider,
                ApiConfigurationMapper apiConfigurationMapper,
                Context context,
                IntentConfiguration stripeIntent,
                CustomerSessionProvider customerSessionProvider,
                List<String> productUsage) {
            // These fields are set before initialize runs, but initialize works only from its
            // parameters and the provider fields it assigns itself.
            this.context = context;
            this.config = stripeIntent;
            this.productUsage = productUsage;
            this.customerSessionProvider = customerSessionProvider;
            this.requestFactory = defaultModule;
            initialize(
                    publishableKeyModule,
                    stripeRepositoryModule,
                    defaultModule,
                    localeProvider,
                    apiConfigurationMapper,
                    context,
                    stripeIntent,
                    customerSessionProvider,
                    productUsage);
        }

        @Override
        public PaymentController getController() {
            // The payment service provider is resolved on each call, while
            // apiConfigurationStateProvider is handed over unresolved. The customer session
            // provider given to create is forwarded as supplied.
            return new PaymentController(
                    this.context,
                    this.config,
                    this.customerSessionProvider,
                    this.productUsage,
                    AnalyticsFlagDefaults.provide(),
                    this.paymentServiceProvider.get(),
                    stripeRequestFunction(),
                    this.apiConfigurationStateProvider,
                    CoroutineModuleProviders.provideContext(this.requestFactory));
        }

        /**
         * Returns a new PaymentParams-to-PaymentOutcome function on each call, built from the
         * stored context and the coroutine context of the CoroutineModule.
         */
        public Function1<PaymentParams, PaymentOutcome> stripeRequestFunction() {
            return StripeRequestFunctions.create(this.context, CoroutineModuleProviders.provideContext(this.requestFactory));
        }

        /**
         * Fills the provider fields in dependency order, and each factory receives providers
         * assigned earlier in this method. Moving a step above the steps it uses would hand it a
         * field that is still null.
         */
        public final void initialize(
                PublishableKeyModule publishableKeyModule,
                StripeRepositoryModule stripeRepositoryModule,
                CoroutineModule defaultModule,
                LocaleProvider localeProvider,
                ApiConfigurationMapper apiConfigurationMapper,
                Context context,
                IntentConfiguration stripeIntent,
                CustomerSessionProvider customerSessionProvider,
                List<String> productUsage) {
            // Everything that needs the Context reaches it through this constant provider, so this
            // step must come first.
            this.contextProvider = ConstantProvider.of(context);
            this.paymentConfigurationProvider =
                    PaymentConfigurationProviderFactory.create(publishableKeyModule, this.contextProvider);
            // The publishable key provider depends on the payment configuration provider assigned
            // just above.
            this.publishableKeyProvider =
                    PublishableKeyProviderFactory.create(publishableKeyModule, this.paymentConfigurationProvider);
            this.stripeRepositoryProvider = StripeIntentProviderFactory.create(stripeRepositoryModule);
            this.coroutineContextProvider = CoroutineModuleProviders.createContextProvider(defaultModule);
            // Uses contextProvider and publishableKeyProvider from above.
            // ProductUsageProvider.create() is called anew at each use and is not kept in a field.
            this.paymentAnalyticsRequestFactoryProvider =
                    PaymentAnalyticsRequestFactoryProvider.create(
                            this.contextProvider,
                            this.publishableKeyProvider,
                            ProductUsageProvider.create());
            this.storageHandleProvider = StorageHandleFactory.create(
                    localeProvider,
                    LoggingFlagProvider.create());
            // Built from the storage handle provider and the coroutine context provider, so both
            // must be assigned before it.
            this.requestExecutorProvider =
                    RequestExecutorFactory.create(this.storageHandleProvider, this.coroutineContextProvider);
            // Takes eight inputs; each one is either assigned above or created fresh in this call.
            this.apiRepositoryProvider = ApiRepositoryFactory.create(
                    this.contextProvider,
                    this.publishableKeyProvider,
                    this.stripeRepositoryProvider,
                    this.coroutineContextProvider,
                    ProductUsageProvider.create(),
                    this.paymentAnalyticsRequestFactoryProvider,
                    this.requestExecutorProvider,
                    this.storageHandleProvider);
            // Analytics reporting reuses the same executor provider and analytics request factory
            // provider as the repository.
            this.analyticsReporterProvider = AnalyticsReporterFactory.create(this.requestExecutorProvider, this.paymentAnalyticsRequestFactoryProvider);
            // The only provider passed through CachingProvider.wrap; it depends on the repository,
            // storage, reporter and coroutine providers assigned above.
            this.paymentServiceProvider = CachingProvider.wrap(PaymentServiceFactory.create(
                    this.apiRepositoryProvider,
                    this.storageHandleProvider,
                    this.analyticsReporterProvider,
                    this.coroutineContextProvider,
                    ProductUsageProvider.create()));
            // Assigned last, from the mapper and the payment configuration provider.
            this.apiConfigurationStateProvider =
                    ApiConfigurationStateFactory.create(apiConfigurationMapper, this.paymentConfigurationProvider);
        }
    }
}
