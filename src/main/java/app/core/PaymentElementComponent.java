/*
 * Builds the object graph behind the customer sheet. A factory checks five runtime inputs, and the
 * component turns them into a web of providers that getCustomerSheetViewModel finally reads from.
 * Construction runs two wiring passes in a fixed order. initializeIntent sets up the application,
 * configuration, analytics, API and intent-confirmation providers. initializeCustomerSheet builds
 * on those fields for error reporting, the four confirmation definitions, the confirmation
 * handler, the customer API and the final provider. Every provider is kept in a field so that
 * later steps can read earlier ones.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.core.networking.ApiRequest;
import com.stripe.android.customersheet.CustomerSheet;
import com.stripe.android.customersheet.CustomerSheetContract;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.paymentelement.confirmation.DefaultConfirmationHandler;
import com.stripe.android.paymentelement.confirmation.intent.i;
import com.stripe.android.paymentelement.confirmation.intent.x;
import com.stripe.android.paymentelement.confirmation.intent.y;

import java.util.Set;

/**
 * Dependency graph for the customer sheet view model.
 */
public final class PaymentElementComponent {
    /**
     * Each call returns a new ComponentFactory. The factory has no fields, so instances are
     * interchangeable.
     */
    public static CustomerSheetComponent.Factory factory() {
        return new ComponentFactory();
    }

    /**
     * Creates {@link ComponentImpl} instances.
     */
    public static final class ComponentFactory implements CustomerSheetComponent.Factory {
        /**
         * Rejects a null for any of the five inputs before building, so a missing value fails here
         * rather than inside a provider later. Each component built here also gets its own freshly
         * created module objects.
         */
        @Override
        public CustomerSheetComponent create(Application application, CustomerSheet.Configuration configuration, CustomerSheetContract.Args args, com.stripe.android.customersheet.b.c reactNativeEventReporter, androidx.lifecycle.v lifecycleOwner) {
            InjectionChecks.checkNotNull(application);
            InjectionChecks.checkNotNull(configuration);
            InjectionChecks.checkNotNull(args);
            InjectionChecks.checkNotNull(reactNativeEventReporter);
            InjectionChecks.checkNotNull(lifecycleOwner);
            return new ComponentImpl(new com.stripe.android.paymentelement.confirmation.intent.v(), new ConfigurationModule(), new StripeModule(), application, configuration, args, reactNativeEventReporter, lifecycleOwner);
        }

        public ComponentFactory() {
        }
    }

    /**
     * Wires the providers needed by the customer sheet view model.
     */
    public static final class ComponentImpl implements CustomerSheetComponent {
        /**
         * The provider fields are filled by the two initialize methods and stay null until then.
         * Each one is read by providers assigned after it, so together these fields are the state
         * the two passes share.
         */
        public InjectedProvider<ErrorReporter> errorReporterProvider;

        public InjectedProvider<UserLogger> userLoggerProvider;

        public InjectedProvider<PaymentEventReporter> paymentEventReporterProvider;

        public InjectedProvider<String> appNameProvider;

        public InjectedProvider<com.stripe.android.paymentelement.confirmation.g> confirmationStateProvider;

        public InjectedProvider<ExternalPaymentDefinition> externalPaymentDefinitionProvider;

        public InjectedProvider<MandateDefinition> mandateDefinitionProvider;

        public InjectedProvider<GooglePayAvailability> googlePayAvailabilityProvider;

        public InjectedProvider<RecollectionHandler> recollectionHandlerProvider;

        public InjectedProvider<GooglePayDefinition> googlePayDefinitionProvider;

        /**
         * Filled by setOfDefinitions with four providers: intentDefinitionProvider,
         * externalPaymentDefinitionProvider, mandateDefinitionProvider and
         * googlePayDefinitionProvider.
         */
        public InjectedProvider<Set<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>>> definitionsProvider;

        public InjectedProvider<com.stripe.android.paymentelement.confirmation.c> confirmationRegistryProvider;

        public InjectedProvider<androidx.lifecycle.v> lifecycleOwnerProvider;

        public InjectedProvider<ActivityLauncher.Factory> launcherFactoryProvider;

        public InjectedProvider<com.stripe.android.paymentelement.confirmation.d> confirmationLauncherProvider;

        public InjectedProvider<DefaultConfirmationHandler.c> confirmationHandlerFactoryProvider;

        public InjectedProvider<CustomerApi> customerApiProvider;

        public InjectedProvider<ResourceLookup> resourceLookupProvider;

        public InjectedProvider<com.stripe.android.customersheet.j> sheetStateProvider;

        public InjectedProvider<DebugLogger> debugLoggerProvider;

        public InjectedProvider<com.stripe.android.customersheet.g> viewModelProvider;

        public InjectedProvider<Application> applicationProvider;

        public InjectedProvider<CustomerSheet.Configuration> configurationProvider;

        public InjectedProvider<com.stripe.android.customersheet.b.c> reactNativeEventReporterProvider;

        public InjectedProvider<CustomerSheetContract.Args> argsProvider;

        public InjectedProvider<StorageHandle> storageHandleProvider;

        public InjectedProvider<AnalyticsExecutor> analyticsExecutorProvider;

        public InjectedProvider<Context> contextProvider;

        public InjectedProvider<PaymentConfiguration> paymentConfigurationProvider;

        public InjectedProvider<Function0<String>> publishableKeyProvider;

        public InjectedProvider<PaymentAnalyticsRequestFactory> analyticsRequestFactoryProvider;

        public InjectedProvider<SheetEventReporter> eventReporterProvider;

        public InjectedProvider<StripeIntentProvider> stripeIntentProviderProvider;

        public InjectedProvider<com.stripe.android.networking.a_2> stripeApiProvider;

        public InjectedProvider<Function0<String>> stripeAccountIdProvider;

        public InjectedProvider<ApiRequest.Options> requestOptionsProvider;

        /**
         * Unlike most fields, this holds a factory object rather than an InjectedProvider. Within
         * this class it is read only once, during initializeIntent, to derive the next provider.
         * The same holds for intentInterceptorFactory and paymentLauncherFactory.
         */
        public ConfirmationApiFactory confirmationApiFactory;

        public InjectedProvider<x.a_2> confirmationInterceptorFactoryProvider;

        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.o> interceptorProvider;

        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.m> intentStatusProvider;

        public com.stripe.android.paymentelement.confirmation.intent.g intentInterceptorFactory;

        public InjectedProvider<com.stripe.android.paymentelement.confirmation.intent.f.a_2> intentInterceptorFactoryProvider;

        public InjectedProvider<i> intentConfirmationProvider;

        public com.stripe.android.payments.paymentlauncher.e paymentLauncherFactory;

        public InjectedProvider<com.stripe.android.payments.paymentlauncher.c> paymentLauncherProvider;

        public InjectedProvider<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> intentDefinitionProvider;

        public final ComponentImpl componentImpl = this;

        /**
         * The order of the two calls matters. initializeCustomerSheet reads
         * analyticsExecutorProvider, contextProvider, storageHandleProvider,
         * intentDefinitionProvider and other fields that only initializeIntent assigns, so
         * swapping the calls would hand null fields to the factories.
         */
        public ComponentImpl(com.stripe.android.paymentelement.confirmation.intent.v intentModule, ConfigurationModule configurationModule, StripeModule stripeModule, Application application, CustomerSheet.Configuration config, CustomerSheetContract.Args args2, com.stripe.android.customersheet.b.c cReactNativeEventReporter, androidx.lifecycle.v vLifecycleOwner) {
            initializeIntent(intentModule, configurationModule, stripeModule, application, config, args2, cReactNativeEventReporter, vLifecycleOwner);
            initializeCustomerSheet(intentModule, configurationModule, stripeModule, application, config, args2, cReactNativeEventReporter, vLifecycleOwner);
        }

        /**
         * Each call asks viewModelProvider for a value. Whether that value is new or reused is
         * decided by the wrapper from CachedProvider.wrap, not here.
         */
        @Override
        public com.stripe.android.customersheet.g getCustomerSheetViewModel() {
            return this.viewModelProvider.get();
        }

        /**
         * The statements run top to bottom, and each reads only fields assigned above it, so
         * moving one above its inputs leaves it reading null. For example, publishableKeyProvider
         * needs paymentConfigurationProvider, which needs contextProvider, which in turn needs
         * applicationProvider from the first statement.
         */
        public final void initializeIntent(com.stripe.android.paymentelement.confirmation.intent.v intentModule, ConfigurationModule configurationModule, StripeModule stripeModule, Application application, CustomerSheet.Configuration config, CustomerSheetContract.Args args2, com.stripe.android.customersheet.b.c iReactNativeEventReporter, androidx.lifecycle.v vLifecycleOwner) {
            // Four of the five runtime inputs become fixed-value providers here. lifecycleOwner is
            // wrapped later, in initializeCustomerSheet.
            this.applicationProvider = InstanceProvider.of(application);
            this.configurationProvider = InstanceProvider.of(config);
            this.reactNativeEventReporterProvider = InstanceProvider.of(iReactNativeEventReporter);
            this.argsProvider = InstanceProvider.of(args2);
            // storageHandleProvider feeds analytics, the API, the interceptors, intent status and
            // the customer API, so it has to be assigned before every statement that reads it.
            this.storageHandleProvider = StorageHandleFactory.create(EnableLoggingFactory.create());
            this.analyticsExecutorProvider = AnalyticsExecutorFactory.create(this.storageHandleProvider, WorkContextFactory.create());
            this.contextProvider = ContextFactory.create(this.applicationProvider);
            this.paymentConfigurationProvider = PaymentConfigurationFactory.create(configurationModule, this.contextProvider);
            this.publishableKeyProvider = PublishableKeyFactory.create(configurationModule, this.paymentConfigurationProvider);
            this.analyticsRequestFactoryProvider = AnalyticsRequestFactoryProvider.create(this.contextProvider, this.publishableKeyProvider, ProductUsageFactory.create());
            // The raw (InjectedProvider) casts only drop generic type arguments so that the call
            // compiles. At runtime they check nothing beyond the provider type itself.
            this.eventReporterProvider = SheetEventReporterFactory.create((InjectedProvider) this.analyticsExecutorProvider, (InjectedProvider) this.analyticsRequestFactoryProvider, WorkContextFactory.create());
            this.stripeIntentProviderProvider = StripeIntentProviderFactory.create(stripeModule);
            // Shares contextProvider, publishableKeyProvider, analyticsRequestFactoryProvider,
            // analyticsExecutorProvider and storageHandleProvider with the analytics chain above,
            // so both draw from the same sources.
            this.stripeApiProvider = StripeApiFactory.create(this.contextProvider, this.publishableKeyProvider, this.stripeIntentProviderProvider, WorkContextFactory.create(), ProductUsageFactory.create(), this.analyticsRequestFactoryProvider, (InjectedProvider) this.analyticsExecutorProvider, this.storageHandleProvider);
            // Reads the same paymentConfigurationProvider as publishableKeyProvider, so the key
            // and the account id come from one configuration source.
            this.stripeAccountIdProvider = StripeAccountIdFactory.create(configurationModule, this.paymentConfigurationProvider);
            // The request options combine the publishable key and account id providers. Both
            // confirmationApiFactory and intentInterceptorFactory take this provider, so it must
            // precede them.
            this.requestOptionsProvider = com.stripe.android.core.networking.e.a(this.publishableKeyProvider, this.stripeAccountIdProvider);
            this.confirmationApiFactory = ConfirmationApiFactory.create(this.requestOptionsProvider);
            this.confirmationInterceptorFactoryProvider = y.b(this.confirmationApiFactory);
            this.interceptorProvider = com.stripe.android.paymentelement.confirmation.intent.p.a(this.confirmationInterceptorFactoryProvider, this.storageHandleProvider);
            this.intentStatusProvider = IntentStatusFactory.create(this.storageHandleProvider);
            // Gathers the API, request options, interceptor, intent status and storage providers.
            // The result reaches the rest of the graph only through
            // intentInterceptorFactoryProvider and then intentConfirmationProvider.
            this.intentInterceptorFactory = com.stripe.android.paymentelement.confirmation.intent.g.a((InjectedProvider) this.stripeApiProvider, this.requestOptionsProvider, (InjectedProvider) this.interceptorProvider, (InjectedProvider) this.intentStatusProvider, this.storageHandleProvider);
            this.intentInterceptorFactoryProvider = com.stripe.android.paymentelement.confirmation.intent.h.b(this.intentInterceptorFactory);
            this.intentConfirmationProvider = com.stripe.android.paymentelement.confirmation.intent.j.a(this.intentInterceptorFactoryProvider);
            this.paymentLauncherFactory = com.stripe.android.payments.paymentlauncher.e.a(EnableLoggingFactory.create(), ProductUsageFactory.create());
            this.paymentLauncherProvider = com.stripe.android.payments.paymentlauncher.d.b(this.paymentLauncherFactory);
            // Joins the intent confirmation chain and the payment launcher chain into the single
            // intent definition that setOfDefinitions adds later. This is the only line that
            // passes intentModule to a factory.
            this.intentDefinitionProvider = com.stripe.android.paymentelement.confirmation.intent.w.a(intentModule, (InjectedProvider) this.intentConfirmationProvider, (InjectedProvider) this.paymentLauncherProvider);
        }

        /**
         * Runs after initializeIntent and depends on its fields. Within this method, the
         * external-payment, mandate and googlePayDefinitionProvider fields must be assigned before
         * setOfDefinitions is called, because that call reads the fields as they stand and would
         * receive null for any not yet set.
         */
        public final void initializeCustomerSheet(com.stripe.android.paymentelement.confirmation.intent.v intentModule, ConfigurationModule configurationModule, StripeModule stripeModule, Application application, CustomerSheet.Configuration config, CustomerSheetContract.Args args2, com.stripe.android.customersheet.b.c iReactNativeEventReporter, androidx.lifecycle.v vLifecycleOwner) {
            // Created first in this pass because many later factories here take
            // errorReporterProvider, including the definitions, the handler, the customer API,
            // sheet state and the final provider.
            this.errorReporterProvider = ErrorReporterFactory.create((InjectedProvider) this.analyticsRequestFactoryProvider, (InjectedProvider) this.analyticsExecutorProvider);
            this.userLoggerProvider = UserLoggerFactory.create(this.applicationProvider);
            this.paymentEventReporterProvider = PaymentEventReporterFactory.create((InjectedProvider) this.analyticsExecutorProvider, (InjectedProvider) this.analyticsRequestFactoryProvider, EventClockFactory.create());
            this.appNameProvider = AppNameFactory.create(this.applicationProvider);
            // A single confirmationStateProvider is shared by the external-payment and mandate
            // definitions.
            this.confirmationStateProvider = ConfirmationStateFactory.create(ConfirmationDefaultsFactory.create());
            this.externalPaymentDefinitionProvider = ExternalPaymentDefinitionFactory.create(this.errorReporterProvider, this.userLoggerProvider, ExternalPaymentLauncherFactory.create(), WorkContextFactory.create(), this.paymentEventReporterProvider, ProductUsageFactory.create(), this.appNameProvider, (InjectedProvider) this.confirmationStateProvider);
            this.mandateDefinitionProvider = MandateDefinitionFactory.create(this.errorReporterProvider, MandateLauncherFactory.create(), ProductUsageFactory.create(), (InjectedProvider) this.confirmationStateProvider);
            // Availability and recollection handling are both inputs to
            // googlePayDefinitionProvider, so they are built just before it.
            this.googlePayAvailabilityProvider = GooglePayAvailabilityFactory.create(this.contextProvider);
            this.recollectionHandlerProvider = RecollectionHandlerFactory.create(RecollectionLauncherFactory.create());
            this.googlePayDefinitionProvider = GooglePayDefinitionFactory.create(this.googlePayAvailabilityProvider, GooglePayLauncherFactory.create(), (InjectedProvider) this.recollectionHandlerProvider, WorkContextFactory.create(), this.errorReporterProvider);
            // Must stay after all four definition providers are assigned, since setOfDefinitions
            // reads their current field values.
            this.definitionsProvider = setOfDefinitions(intentModule, configurationModule, stripeModule, application, config, args2, iReactNativeEventReporter, vLifecycleOwner);
            // The registry takes the whole definition set. confirmationHandlerFactoryProvider then
            // takes the registry together with the lifecycle, error reporting, storage and
            // launcher providers.
            this.confirmationRegistryProvider = ConfirmationRegistryFactory.create(this.definitionsProvider);
            // The last runtime input to be wrapped. It has to precede the handler and final
            // providers, which both read it.
            this.lifecycleOwnerProvider = InstanceProvider.of(vLifecycleOwner);
            this.launcherFactoryProvider = LauncherFactoryProvider.create(this.contextProvider, WorkContextFactory.create());
            this.confirmationLauncherProvider = ConfirmationLauncherFactory.create(this.launcherFactoryProvider);
            this.confirmationHandlerFactoryProvider = com.stripe.android.paymentelement.confirmation.e.a(this.confirmationRegistryProvider, this.lifecycleOwnerProvider, this.errorReporterProvider, WorkContextFactory.create(), this.storageHandleProvider, (InjectedProvider) this.confirmationLauncherProvider);
            this.customerApiProvider = CustomerApiFactory.create(this.contextProvider, this.storageHandleProvider, this.errorReporterProvider);
            this.resourceLookupProvider = ResourceLookupFactory.create(this.contextProvider);
            // Combines the customer API, event reporting, error reporting and resource lookup
            // providers into the sheet state provider that the final provider takes.
            this.sheetStateProvider = SheetStateFactory.create((InjectedProvider) this.customerApiProvider, SheetDefaultsFactory.create(), (InjectedProvider) this.eventReporterProvider, this.errorReporterProvider, WorkContextFactory.create(), (InjectedProvider) this.resourceLookupProvider);
            this.debugLoggerProvider = DebugLoggerFactory.create(this.contextProvider);
            // Pulls together sixteen inputs from both passes. It is the only provider passed
            // through CachedProvider.wrap, and getCustomerSheetViewModel reads from this wrapper.
            this.viewModelProvider = CachedProvider.wrap(com.stripe.android.customersheet.h.a(this.applicationProvider, SheetModeFactory.create(), this.configurationProvider, this.reactNativeEventReporterProvider, this.argsProvider, this.storageHandleProvider, (InjectedProvider) this.eventReporterProvider, WorkContextFactory.create(), this.paymentConfigurationProvider, ProductUsageFactory.create(), (InjectedProvider) this.confirmationHandlerFactoryProvider, (InjectedProvider) this.sheetStateProvider, (InjectedProvider) SelectionUpdaterFactory.create(), this.errorReporterProvider, this.lifecycleOwnerProvider, (InjectedProvider) this.debugLoggerProvider));
        }

        /**
         * Collects the confirmation definitions registered with this component.
         */
        public ProviderSetFactory<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>> setOfDefinitions(com.stripe.android.paymentelement.confirmation.intent.v intentModule, ConfigurationModule configurationModule, StripeModule stripeModule, Application application, CustomerSheet.Configuration config, CustomerSheetContract.Args args2, com.stripe.android.customersheet.b.c iReactNativeEventReporter, androidx.lifecycle.v vLifecycleOwner) {
            // The 4 equals the number of addProvider calls below.
            ProviderSetFactory.Builder builder = ProviderSetFactory.builder(4, 0);
            // Each field is read at the moment this method runs, so all four must already be
            // assigned. initializeCustomerSheet calls it only after building the last of them.
            builder.addProvider(intentDefinitionProvider);
            builder.addProvider(externalPaymentDefinitionProvider);
            builder.addProvider(mandateDefinitionProvider);
            builder.addProvider(googlePayDefinitionProvider);
            return builder.build();
        }
    }
}
