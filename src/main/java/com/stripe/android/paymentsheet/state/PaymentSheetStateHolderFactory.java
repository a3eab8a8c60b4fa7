/*
 * Injection factory for PaymentSheetStateHolder, which takes twenty-five constructor dependencies.
 * It holds one provider per dependency. On each get it calls all twenty-five providers in
 * declaration order and passes the values to newInstance, which forwards them in that order to the
 * holder constructor. The same positional order runs through the fields, the constructor, create,
 * newInstance and get, so adding, removing or reordering a dependency means editing all five lists
 * together. Nothing is resolved until get, so building the factory never touches session,
 * repository or lifecycle objects.
 */
package com.stripe.android.paymentsheet.state;

import app.core.AnalyticsTracker;
import app.core.ApiRepository;
import app.core.AppLogger;
import app.core.ConfigurationGate;
import app.core.CustomerStore;
import app.core.FailureReporter;
import app.core.InjectedFactory;
import app.core.InjectedProvider;
import app.core.LifecycleWatcher;
import app.core.LoadingEventTracker;
import app.core.PaymentMethodStore;
import app.core.PaymentOptionsSource;
import app.core.SavedStateStore;
import app.core.ScopeHolder;
import app.core.ScreenNavigator;
import app.core.SessionSource;
import app.core.StateSource;
import app.core.TaskDispatcher;
import app.core.ValueResolver;
import app.core.WorkContextHolder;

public final class PaymentSheetStateHolderFactory implements InjectedFactory<PaymentSheetStateHolder> {
    /**
     * First of the twenty-five providers; every list in this class keeps the order the fields are
     * declared in.
     */
    public final InjectedProvider<SessionSource.Session> sessionProvider;

    public final InjectedProvider<CustomerStore> customerRepositoryProvider;

    /**
     * The repository field names differ from their types (ApiRepository here, CustomerStore and
     * PaymentMethodStore around it); go by the type when matching a binding.
     */
    public final InjectedProvider<ApiRepository> stripeRepositoryProvider;

    public final InjectedProvider<PaymentMethodStore> paymentMethodRepositoryProvider;

    public final InjectedProvider<FailureReporter> errorReporterProvider;

    public final InjectedProvider<LoadingEventTracker> eventReporterProvider;

    /**
     * Typed LoaderContext, and it fills the seventh constructor slot between the event tracker and
     * the lifecycle watcher.
     */
    public final InjectedProvider<LoaderContext> contextProvider;

    public final InjectedProvider<LifecycleWatcher> lifecycleProvider;

    public final InjectedProvider<SavedStateStore> savedStateProvider;

    public final InjectedProvider<WorkContextHolder> workContextProvider;

    public final InjectedProvider<StateSource> stateSourceProvider;

    public final InjectedProvider<ValueResolver> resolverProvider;

    public final InjectedProvider<ConfigurationGate> configurationProvider;

    public final InjectedProvider<AppLogger> loggerProvider;

    /**
     * The only String dependency, passed fifteenth. If a second String provider were added, the
     * compiler could not catch the two being swapped, since both have the same type.
     */
    public final InjectedProvider<String> publishableKeyProvider;

    /**
     * Supplies the holder's nested Args type, sixteenth in every list, right after the publishable
     * key.
     */
    public final InjectedProvider<PaymentSheetStateHolder.Args> argsProvider;

    public final InjectedProvider<AnalyticsTracker> analyticsProvider;

    public final InjectedProvider<SheetSource> sheetProvider;

    /**
     * Supplies LoaderState, nineteenth in order, distinct from stateSourceProvider, which supplies
     * a StateSource in the eleventh slot.
     */
    public final InjectedProvider<LoaderState> stateProvider;

    public final InjectedProvider<LaunchHandler> launcherProvider;

    public final InjectedProvider<LoadCallback> callbackProvider;

    public final InjectedProvider<PaymentOptionsSource> paymentOptionsProvider;

    public final InjectedProvider<ScreenNavigator> navigatorProvider;

    public final InjectedProvider<TaskDispatcher> dispatcherProvider;

    public final InjectedProvider<ScopeHolder> scopeProvider;

    /**
     * Only stores each provider in the field of the same name; no provider is called and no
     * argument is checked here.
     */
    public PaymentSheetStateHolderFactory(InjectedProvider<SessionSource.Session> sessionProvider,
            InjectedProvider<CustomerStore> customerRepositoryProvider,
            InjectedProvider<ApiRepository> stripeRepositoryProvider,
            InjectedProvider<PaymentMethodStore> paymentMethodRepositoryProvider,
            InjectedProvider<FailureReporter> errorReporterProvider,
            InjectedProvider<LoadingEventTracker> eventReporterProvider,
            InjectedProvider<LoaderContext> contextProvider, InjectedProvider<LifecycleWatcher> lifecycleProvider,
            InjectedProvider<SavedStateStore> savedStateProvider,
            InjectedProvider<WorkContextHolder> workContextProvider,
            InjectedProvider<StateSource> stateSourceProvider, InjectedProvider<ValueResolver> resolverProvider,
            InjectedProvider<ConfigurationGate> configurationProvider,
            InjectedProvider<AppLogger> loggerProvider, InjectedProvider<String> publishableKeyProvider,
            InjectedProvider<PaymentSheetStateHolder.Args> argsProvider, InjectedProvider<AnalyticsTracker> analyticsProvider,
            InjectedProvider<SheetSource> sheetProvider, InjectedProvider<LoaderState> stateProvider,
            InjectedProvider<LaunchHandler> launcherProvider, InjectedProvider<LoadCallback> callbackProvider,
            InjectedProvider<PaymentOptionsSource> paymentOptionsProvider,
            InjectedProvider<ScreenNavigator> navigatorProvider,
            InjectedProvider<TaskDispatcher> dispatcherProvider, InjectedProvider<ScopeHolder> scopeProvider) {
        this.sessionProvider = sessionProvider;
        this.customerRepositoryProvider = customerRepositoryProvider;
        this.stripeRepositoryProvider = stripeRepositoryProvider;
        this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
        this.errorReporterProvider = errorReporterProvider;
        this.eventReporterProvider = eventReporterProvider;
        this.contextProvider = contextProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.savedStateProvider = savedStateProvider;
        this.workContextProvider = workContextProvider;
        this.stateSourceProvider = stateSourceProvider;
        this.resolverProvider = resolverProvider;
        this.configurationProvider = configurationProvider;
        this.loggerProvider = loggerProvider;
        this.publishableKeyProvider = publishableKeyProvider;
        this.argsProvider = argsProvider;
        this.analyticsProvider = analyticsProvider;
        this.sheetProvider = sheetProvider;
        this.stateProvider = stateProvider;
        this.launcherProvider = launcherProvider;
        this.callbackProvider = callbackProvider;
        this.paymentOptionsProvider = paymentOptionsProvider;
        this.navigatorProvider = navigatorProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.scopeProvider = scopeProvider;
    }

    /**
     * Static entry point with the constructor's exact signature, so generated or hand-written
     * binding code can build the factory without calling new itself.
     */
    public static PaymentSheetStateHolderFactory create(
            InjectedProvider<SessionSource.Session> sessionProvider,
            InjectedProvider<CustomerStore> customerRepositoryProvider,
            InjectedProvider<ApiRepository> stripeRepositoryProvider,
            InjectedProvider<PaymentMethodStore> paymentMethodRepositoryProvider,
            InjectedProvider<FailureReporter> errorReporterProvider,
            InjectedProvider<LoadingEventTracker> eventReporterProvider,
            InjectedProvider<LoaderContext> contextProvider, InjectedProvider<LifecycleWatcher> lifecycleProvider,
            InjectedProvider<SavedStateStore> savedStateProvider,
            InjectedProvider<WorkContextHolder> workContextProvider,
            InjectedProvider<StateSource> stateSourceProvider, InjectedProvider<ValueResolver> resolverProvider,
            InjectedProvider<ConfigurationGate> configurationProvider,
            InjectedProvider<AppLogger> loggerProvider, InjectedProvider<String> publishableKeyProvider,
            InjectedProvider<PaymentSheetStateHolder.Args> argsProvider, InjectedProvider<AnalyticsTracker> analyticsProvider,
            InjectedProvider<SheetSource> sheetProvider, InjectedProvider<LoaderState> stateProvider,
            InjectedProvider<LaunchHandler> launcherProvider, InjectedProvider<LoadCallback> callbackProvider,
            InjectedProvider<PaymentOptionsSource> paymentOptionsProvider,
            InjectedProvider<ScreenNavigator> navigatorProvider,
            InjectedProvider<TaskDispatcher> dispatcherProvider, InjectedProvider<ScopeHolder> scopeProvider) {
        // Passes the providers straight on in parameter order; a mismatch between this call and
        // the constructor's order would bind the wrong provider to a field of the same type.
        return new PaymentSheetStateHolderFactory(sessionProvider, customerRepositoryProvider, stripeRepositoryProvider, paymentMethodRepositoryProvider, errorReporterProvider, eventReporterProvider, contextProvider, lifecycleProvider, savedStateProvider, workContextProvider, stateSourceProvider, resolverProvider, configurationProvider, loggerProvider, publishableKeyProvider, argsProvider, analyticsProvider, sheetProvider, stateProvider, launcherProvider, callbackProvider, paymentOptionsProvider, navigatorProvider, dispatcherProvider, scopeProvider);
    }

    /**
     * Builds the holder directly from ready values. It is also what get calls, so this is the one
     * place where the holder's constructor is invoked.
     */
    public static PaymentSheetStateHolder newInstance(SessionSource.Session session, CustomerStore customerRepository,
            ApiRepository stripeRepository, PaymentMethodStore paymentMethodRepository, FailureReporter errorReporter,
            LoadingEventTracker eventReporter, LoaderContext context,
            LifecycleWatcher lifecycle, SavedStateStore savedState, WorkContextHolder workContext, StateSource stateSource,
            ValueResolver resolver, ConfigurationGate configuration, AppLogger logger,
            String publishableKey, PaymentSheetStateHolder.Args args, AnalyticsTracker analytics, SheetSource sheet,
            LoaderState state, LaunchHandler launcher, LoadCallback callback, PaymentOptionsSource paymentOptions,
            ScreenNavigator navigator, TaskDispatcher dispatcher, ScopeHolder scope) {
        // Twenty-five arguments in declaration order; publishableKey is fifteenth and args is
        // sixteenth, just as in the fields above.
        return new PaymentSheetStateHolder(session, customerRepository, stripeRepository, paymentMethodRepository, errorReporter, eventReporter, context, lifecycle, savedState, workContext, stateSource, resolver, configuration, logger, publishableKey, args, analytics, sheet, state, launcher, callback, paymentOptions, navigator, dispatcher, scope);
    }

    @Override
    public PaymentSheetStateHolder get() {
        // Resolves every provider afresh on each call, from session first to scope last. The
        // holder receives whatever each binding yields, a shared instance or a new one, so a
        // provider that fails stops construction before the constructor runs.
        return newInstance(sessionProvider.get(), customerRepositoryProvider.get(),
                stripeRepositoryProvider.get(), paymentMethodRepositoryProvider.get(),
                errorReporterProvider.get(), eventReporterProvider.get(), contextProvider.get(),
                lifecycleProvider.get(), savedStateProvider.get(), workContextProvider.get(),
                stateSourceProvider.get(), resolverProvider.get(), configurationProvider.get(),
                loggerProvider.get(), publishableKeyProvider.get(), argsProvider.get(),
                analyticsProvider.get(), sheetProvider.get(), stateProvider.get(),
                launcherProvider.get(), callbackProvider.get(), paymentOptionsProvider.get(),
                navigatorProvider.get(), dispatcherProvider.get(), scopeProvider.get());
    }
}
