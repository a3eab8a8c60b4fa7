/*
 * Provider that assembles a DefaultFlowController from twenty-three lazily resolved dependencies.
 * The constructor and create only store one Lazy per dependency. get resolves every one of them in
 * field order and passes the values by position to newInstance, which hands them in the same order
 * to the DefaultFlowController constructor. Every call to get builds a new controller.
 */
package app.core;

import android.content.Context;

import com.stripe.android.paymentsheet.analytics.EventReporter;
import com.stripe.android.paymentsheet.flowcontroller.DefaultFlowController;

import java.util.Set;

public final class FlowControllerFactory2 implements Provider2<DefaultFlowController> {

    /**
     * First of the twenty-three providers. The field order matches the argument order of the
     * constructor, create, newInstance and the DefaultFlowController call, so all four must change
     * together.
     */
    public final Lazy<FlowScope> initRepositoryProvider;

    public final Lazy<FlowOwner> customerProvider;

    public final Lazy<com.stripe.android.paymentsheet.model.b> modelProvider;

    public final Lazy<FlowLifecycle> lifecycleProvider;

    public final Lazy<AnalyticsTracker> analyticsProvider;

    public final Lazy<ActivityAdapter> adapterProvider;

    public final Lazy<FlowConfig> configProvider;

    public final Lazy<Context> contextProvider;

    public final Lazy<EventReporter> eventReporterProvider;

    public final Lazy<com.stripe.android.paymentsheet.flowcontroller.g> controllerProvider;

    public final Lazy<LinkLauncher> linkLauncherProvider;

    public final Lazy<com.stripe.android.link.f> linkAccountProvider;

    public final Lazy<FlowViewModel> viewModelProvider;

    public final Lazy<FlowState> stateProvider;

    /**
     * Fifteenth argument everywhere; see linkConfigFallbackProvider for why its position matters.
     */
    public final Lazy<com.stripe.android.link.e> linkConfigProvider;

    /**
     * Shares its type with linkConfigProvider. Swapping the two in any argument list still
     * compiles but gives each value to the other parameter, so keep this one sixteenth in every
     * list.
     */
    public final Lazy<com.stripe.android.link.e> linkConfigFallbackProvider;

    /**
     * get resolves it as a Boolean and unboxes it into newInstance's boolean parameter, so a
     * provider yielding null makes get throw NullPointerException.
     */
    public final Lazy<Boolean> isGooglePayReadyProvider;

    public final Lazy<Set<String>> allowedCountriesProvider;

    public final Lazy<com.stripe.android.paymentsheet.flowcontroller.c> controllerFactoryProvider;

    public final Lazy<TaskDispatcher> dispatcherProvider;

    /**
     * Unboxed to boolean in newInstance, the same as isGooglePayReadyProvider, so it must not
     * resolve to null.
     */
    public final Lazy<Boolean> isLinkEnabledProvider;

    public final Lazy<String> publishableKeyProvider;

    public final Lazy<LpmRepository> lpmRepositoryProvider;

    /**
     * Only stores the providers. Nothing is resolved until get, so dependencies that are not ready
     * yet can still be wired in here.
     */
    public FlowControllerFactory2(Lazy<FlowScope> initRepositoryProvider,
        Lazy<FlowOwner> customerProvider, Lazy<com.stripe.android.paymentsheet.model.b> modelProvider,
        Lazy<FlowLifecycle> lifecycleProvider, Lazy<AnalyticsTracker> analyticsProvider, Lazy<ActivityAdapter> adapterProvider,
        Lazy<FlowConfig> configProvider, Lazy<Context> contextProvider,
        Lazy<EventReporter> eventReporterProvider, Lazy<com.stripe.android.paymentsheet.flowcontroller.g> controllerProvider,
        Lazy<LinkLauncher> linkLauncherProvider, Lazy<com.stripe.android.link.f> linkAccountProvider,
        Lazy<FlowViewModel> viewModelProvider, Lazy<FlowState> stateProvider,
        Lazy<com.stripe.android.link.e> linkConfigProvider, Lazy<com.stripe.android.link.e> linkConfigFallbackProvider,
        Lazy<Boolean> isGooglePayReadyProvider, Lazy<Set<String>> allowedCountriesProvider,
        Lazy<com.stripe.android.paymentsheet.flowcontroller.c> controllerFactoryProvider, Lazy<TaskDispatcher> dispatcherProvider,
        Lazy<Boolean> isLinkEnabledProvider, Lazy<String> publishableKeyProvider,
        Lazy<LpmRepository> lpmRepositoryProvider) {
        // The assignments mirror the parameter list one to one; dropping one leaves a final field
        // unassigned, and the class then fails to compile.
        this.initRepositoryProvider = initRepositoryProvider;
        this.customerProvider = customerProvider;
        this.modelProvider = modelProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.analyticsProvider = analyticsProvider;
        this.adapterProvider = adapterProvider;
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        this.eventReporterProvider = eventReporterProvider;
        this.controllerProvider = controllerProvider;
        this.linkLauncherProvider = linkLauncherProvider;
        this.linkAccountProvider = linkAccountProvider;
        this.viewModelProvider = viewModelProvider;
        this.stateProvider = stateProvider;
        this.linkConfigProvider = linkConfigProvider;
        this.linkConfigFallbackProvider = linkConfigFallbackProvider;
        this.isGooglePayReadyProvider = isGooglePayReadyProvider;
        this.allowedCountriesProvider = allowedCountriesProvider;
        this.controllerFactoryProvider = controllerFactoryProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.isLinkEnabledProvider = isLinkEnabledProvider;
        this.publishableKeyProvider = publishableKeyProvider;
        this.lpmRepositoryProvider = lpmRepositoryProvider;
    }

    @Override
    public DefaultFlowController get() {
        // Resolves every provider on each call, in field order. If any get throws, no controller
        // is built and the exception propagates. Two of the values need non-null Booleans for
        // unboxing.
        return newInstance(initRepositoryProvider.get(), customerProvider.get(), modelProvider.get(), lifecycleProvider.get(), analyticsProvider.get(), adapterProvider.get(), configProvider.get(), contextProvider.get(), eventReporterProvider.get(), controllerProvider.get(), linkLauncherProvider.get(), linkAccountProvider.get(), viewModelProvider.get(), stateProvider.get(), linkConfigProvider.get(), linkConfigFallbackProvider.get(), isGooglePayReadyProvider.get(), allowedCountriesProvider.get(), controllerFactoryProvider.get(), dispatcherProvider.get(), isLinkEnabledProvider.get(), publishableKeyProvider.get(), lpmRepositoryProvider.get());
    }

    /**
     * Static entry point that matches the constructor and takes the providers in the same order.
     */
    public static FlowControllerFactory2 create(
        Lazy<FlowScope> initRepositoryProvider,
        Lazy<FlowOwner> customerProvider,
        Lazy<com.stripe.android.paymentsheet.model.b> modelProvider,
        Lazy<FlowLifecycle> lifecycleProvider,
        Lazy<AnalyticsTracker> analyticsProvider,
        Lazy<ActivityAdapter> adapterProvider,
        Lazy<FlowConfig> configProvider,
        Lazy<Context> contextProvider,
        Lazy<EventReporter> eventReporterProvider,
        Lazy<com.stripe.android.paymentsheet.flowcontroller.g> controllerProvider,
        Lazy<LinkLauncher> linkLauncherProvider,
        Lazy<com.stripe.android.link.f> linkAccountProvider,
        Lazy<FlowViewModel> viewModelProvider,
        Lazy<FlowState> stateProvider,
        Lazy<com.stripe.android.link.e> linkConfigProvider,
        Lazy<com.stripe.android.link.e> linkConfigFallbackProvider,
        Lazy<Boolean> isGooglePayReadyProvider,
        Lazy<Set<String>> allowedCountriesProvider,
        Lazy<com.stripe.android.paymentsheet.flowcontroller.c> controllerFactoryProvider,
        Lazy<TaskDispatcher> dispatcherProvider,
        Lazy<Boolean> isLinkEnabledProvider,
        Lazy<String> publishableKeyProvider,
        Lazy<LpmRepository> lpmRepositoryProvider) {
        // Passes the providers through unresolved.
        return new FlowControllerFactory2(initRepositoryProvider, customerProvider, modelProvider, lifecycleProvider, analyticsProvider, adapterProvider, configProvider, contextProvider, eventReporterProvider, controllerProvider, linkLauncherProvider, linkAccountProvider, viewModelProvider, stateProvider, linkConfigProvider, linkConfigFallbackProvider, isGooglePayReadyProvider, allowedCountriesProvider, controllerFactoryProvider, dispatcherProvider, isLinkEnabledProvider, publishableKeyProvider, lpmRepositoryProvider);
    }

    /**
     * Static, so a controller can also be built from values already resolved; the parameter
     * dispatcherProvider holds a TaskDispatcher value itself.
     */
    public static DefaultFlowController newInstance(FlowScope initRepository,
        FlowOwner customer, com.stripe.android.paymentsheet.model.b model, FlowLifecycle lifecycle,
        AnalyticsTracker analytics, ActivityAdapter adapter, FlowConfig config, Context context,
        EventReporter eventReporter, com.stripe.android.paymentsheet.flowcontroller.g controller, LinkLauncher linkLauncher, com.stripe.android.link.f linkAccount,
        FlowViewModel viewModel, FlowState state, com.stripe.android.link.e linkConfig,
        com.stripe.android.link.e linkConfigFallback, boolean isGooglePayReady, Set<String> allowedCountries,
        com.stripe.android.paymentsheet.flowcontroller.c controllerFactory, TaskDispatcher dispatcherProvider, boolean isLinkEnabled, String publishableKey,
        LpmRepository lpmRepository) {
        // Arguments are forwarded unchanged in the order received; position, not name, decides
        // which constructor parameter each one fills.
        return new DefaultFlowController(initRepository, customer, model, lifecycle, analytics, adapter, config, context, eventReporter, controller, linkLauncher, linkAccount, viewModel, state, linkConfig, linkConfigFallback, isGooglePayReady, allowedCountries, controllerFactory, dispatcherProvider, isLinkEnabled, publishableKey, lpmRepository);
    }
}
