/*
 * Builds the object graph for a payment launcher at two levels. rootComponentFactory returns a
 * factory whose create checks its inputs and builds a LauncherComponentImpl. That root stores its
 * values and module objects, then wires a set of InjectedProvider fields that feed one another.
 * The root hands out LauncherSubcomponentFactory objects bound to itself; each creates a
 * LauncherSubcomponentImpl that keeps the root and its own inputs and builds one more provider
 * from two root providers. createPaymentLauncher then assembles a new launcher from root
 * providers, fresh objects made by the root's create methods, and the subcomponent's own values.
 */
package app.core;

import android.content.Context;

import com.stripe.android.core.ApiConfiguration$State;
import com.stripe.android.core.networking.ApiRequest;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;

import java.util.Set;

public final
class PaymentSdkModule
{
    /**
     * Returns a new, stateless factory on each call; all state lives in the components it creates.
     */
    public static
    LauncherComponent.Factory
    rootComponentFactory()
    {
        return
            new
                LauncherComponentFactory();
    }

    public static
    final
    class LauncherComponentFactory
        implements LauncherComponent.Factory
    {
        /**
         * Each argument goes through ComponentFactory.checkNotNull, with the two booleans boxed
         * first. The root then gets new LauncherModule, NetworkingModule, SharedModule,
         * CoroutineModule and LocaleProvider instances, mapped by position to helperModule,
         * networkingModule, sharedModule, analyticsModule and lifecycleModule, so roots never
         * share module objects.
         */
        @Override
        public final
        LauncherComponent
        create(
            final
            Context _appContext,
            final
            boolean _enabled,
            final
            ApiConfiguration$State _configState,
            final
            Set<String> _productUsage,
            boolean _isLiveMode)
        {
            ComponentFactory
                .checkNotNull(
                    _appContext
                );
            ComponentFactory
                .checkNotNull(
                    _enabled
                );
            ComponentFactory
                .checkNotNull(
                    _configState
                );
            ComponentFactory
                .checkNotNull(
                    _productUsage
                );
            ComponentFactory
                .checkNotNull(
                    _isLiveMode
                );
            return
                new
                    LauncherComponentImpl(
                        new
                            LauncherModule(),
                        new
                            NetworkingModule(),
                        new
                            SharedModule(),
                        new
                            CoroutineModule(),
                        new
                            LocaleProvider(),
                        _appContext,
                        _enabled,
                        _configState,
                        _productUsage,
                        _isLiveMode
                    );
        }

        public
        LauncherComponentFactory()
        {}
    }

    /**
     * Root component. Module objects and constructor values sit in final fields, and providers
     * built from them sit in mutable fields that initialize fills. Factories receive the provider
     * objects themselves rather than their values.
     */
    public static
    final
    class LauncherComponentImpl
        implements LauncherComponent
    {
        /**
         * Filled in initialize by AnalyticsReporterFactory. Field order in this class has no
         * effect; only the assignment order inside initialize matters.
         */
        public
        InjectedProvider<AnalyticsReporter>
            _ap;
        public
        InjectedProvider<DialogHandler>
            _dialogProvider;
        public
        InjectedProvider<SecondaryDialogHandler>
            _dialogProvider_0;
        public
        InjectedProvider<ViewDefinition>
            _viewDefinitionProvider;
        public
        InjectedProvider<ElementsHandler>
            elementsProvider;
        public
        InjectedProvider<ApiConfiguration$State>
            configState;
        public
        InjectedProvider<Context>
            appContext;
        public
        InjectedProvider<Boolean>
            enabledFlag;
        /**
         * Both hold CoroutineContext providers from analyticsModule: this one comes from
         * WorkContextFactory, and publishableKeyProvider comes from MainContextFactory.
         */
        public
        InjectedProvider<CoroutineContext>
            apiConfigProvider;
        public
        InjectedProvider<CoroutineContext>
            publishableKeyProvider;
        /**
         * Two key-function providers built from networkingModule and configState, this one by
         * PublicKeyFactory and pubKeyProvider_0 by AccountKeyFactory. Each subcomponent passes
         * both to e.a.
         */
        public
        InjectedProvider<Function0<String>>
            pubKeyProvider;
        public
        InjectedProvider<Set<String>>
            productUsageSetProvider;
        public
        InjectedProvider<PaymentAnalyticsRequestFactory>
            analyticsRequestFactoryProvider;
        public
        InjectedProvider<Boolean>
            isDebugProvider;
        public
        InjectedProvider<Boolean>
            isLiveModeProvider;
        /**
         * This field, launcherProvider_0, the two dialog providers and elementsProvider are the
         * only fields that initialize wraps with ScopedProvider.provider.
         */
        public
        InjectedProvider<ActionableWrapper>
            launcherProvider;
        public
        InjectedProvider<LauncherHelper>
            launcherProvider_0;
        public
        InjectedProvider<Function0<String>>
            pubKeyProvider_0;
        /**
         * Boxed copy of the enabled flag. createStripeRequestOptions reads it to call
         * StorageHandleFactory.provide directly instead of going through requestOptionsProvider.
         */
        public final
        Boolean
            enabled;
        public
        InjectedProvider<StorageHandle>
            requestOptionsProvider;
        /**
         * The module objects and values kept in final fields let the create methods below build
         * fresh objects without any provider.
         */
        public final
        NetworkingModule
            networkingModule;
        public final
        Set<String>
            productUsage;
        public
        InjectedProvider<AnalyticsRequestOptions>
            requestOptionsProvider_0;
        public final
        CoroutineModule
            analyticsModule;
        public
        InjectedProvider<com.stripe.android.networking.a_2>
            apiProvider;
        public
        InjectedProvider<StripeIntentProvider>
            timeProvider;
        public final
        LauncherModule
            helperModule;
        public final
        Context
            context;
        public final
        LocaleProvider
            lifecycleModule;
        public final
        SharedModule
            sharedModule;
        /**
         * Set by its field initializer before the constructor body runs;
         * createLauncherComponentFactory hands this reference to each subcomponent factory.
         */
        public final
        LauncherComponentImpl
            self =
                this;

        /**
         * Asks helperModule for a flag derived from the stored context on every call; nothing is
         * cached, and createPaymentLauncher reads it once for each launcher.
         */
        public
        boolean
        isInitialized()
        {
            return
                this
                    .helperModule
                    .provideContextFlag(
                        this
                            .context
                    );
        }

        /**
         * Each call returns a new factory bound to this root, so every subcomponent it creates
         * shares this root's providers, including the scoped ones.
         */
        @Override
        public
        LauncherSubcomponent.Factory
        createLauncherComponentFactory()
        {
            return
                new
                    LauncherSubcomponentFactory(
                        this
                            .self
                    );
        }

        /**
         * Assigns the final fields first, then calls initialize with the same arguments. publicKey
         * and the create methods that use it read the configState provider, which initialize sets,
         * so they need the constructor to have finished.
         */
        public
        LauncherComponentImpl(
            final
            LauncherModule
                _helperModule,
            final
            NetworkingModule
                _networkingModule,
            final
            SharedModule
                _sharedModule,
            final
            CoroutineModule
                _analyticsModule,
            final
            LocaleProvider
                _lifecycleModule,
            final
            Context
                _appContext,
            final
            Boolean
                _enabled,
            final
            ApiConfiguration$State
                _configState,
            final
            Set<String>
                _productUsage,
            Boolean
                _isLiveMode)
        {
            this
                .context =
                    _appContext;
            this
                .networkingModule =
                    _networkingModule;
            this
                .sharedModule =
                    _sharedModule;
            this
                .analyticsModule =
                    _analyticsModule;
            this
                .productUsage =
                    _productUsage;
            this
                .lifecycleModule =
                    _lifecycleModule;
            this
                .enabled =
                    _enabled;
            this
                .helperModule =
                    _helperModule;
            this
                .initialize(
                    _helperModule,
                    _networkingModule,
                    _sharedModule,
                    _analyticsModule,
                    _lifecycleModule,
                    _appContext,
                    _enabled,
                    _configState,
                    _productUsage,
                    _isLiveMode
                );
        }

        /**
         * Builds a new PaymentAnalyticsRequestFactory on each call from the stored context, the
         * key function from publicKey and the product usage set. It does not use
         * analyticsRequestFactoryProvider, which wraps the same three inputs as providers.
         */
        public
        PaymentAnalyticsRequestFactory
        createAnalyticsRequestFactory()
        {
            return
                new
                    PaymentAnalyticsRequestFactory(
                        this
                            .context,
                        this
                            .publicKey(),
                        this
                            .productUsage
                    );
        }

        /**
         * Wires the providers in dependency order, because each factory receives provider fields
         * assigned earlier in this method. Moving an assignment below its first use would hand a
         * null provider to that factory. For example, pubKeyProvider needs configState,
         * analyticsRequestFactoryProvider needs appContext, pubKeyProvider and
         * productUsageSetProvider, and apiProvider needs eight earlier providers.
         */
        public final
        void
        initialize(
            LauncherModule
                _helperModule,
            NetworkingModule
                _networkingModule,
            SharedModule
                _sharedModule,
            CoroutineModule
                _analyticsModule,
            LocaleProvider
                _lifecycleModule,
            Context
                _appContext,
            Boolean
                _enabled,
            ApiConfiguration$State
                _configState,
            Set<String>
                _productUsage,
            Boolean
                _isLiveMode)
        {
            // Instance providers around the constructor values come first, because many later
            // providers take one of them.
            this
                .configState =
                    InstanceFactory
                        .create(
                            _configState
                        );
            this
                .appContext =
                    InstanceFactory
                        .create(
                            _appContext
                        );
            this
                .enabledFlag =
                    InstanceFactory
                        .create(
                            _enabled
                        );
            // Work coroutine context from analyticsModule; below it feeds launcherProvider,
            // requestOptionsProvider_0, apiProvider and both dialog providers.
            this
                .apiConfigProvider =
                    WorkContextFactory
                        .create(
                            _analyticsModule
                        );
            // Main coroutine context from analyticsModule; within this method only
            // ActionableWrapperFactory receives it.
            this
                .publishableKeyProvider =
                    MainContextFactory
                        .create(
                            _analyticsModule
                        );
            this
                .pubKeyProvider =
                    PublicKeyFactory
                        .create(
                            _networkingModule,
                            this
                                .configState
                        );
            this
                .productUsageSetProvider =
                    InstanceFactory
                        .create(
                            _productUsage
                        );
            this
                .analyticsRequestFactoryProvider =
                    AnalyticsRequestFactoryProvider
                        .create(
                            this
                                .appContext,
                            this
                                .pubKeyProvider,
                            this
                                .productUsageSetProvider
                        );
            // Built from helperModule and the context provider; it is one of the ten inputs to
            // launcherProvider below.
            this
                .isDebugProvider =
                    DebugFlagFactory
                        .create(
                            _helperModule,
                            this
                                .appContext
                        );
            this
                .isLiveModeProvider =
                    InstanceFactory
                        .create(
                            _isLiveMode
                        );
            // Wrapped in ScopedProvider.provider; createPaymentLauncher reads it through get.
            this
                .launcherProvider =
                    ScopedProvider
                        .provider(
                            ActionableWrapperFactory
                                .create(
                                    _helperModule,
                                    this
                                        .appContext,
                                    this
                                        .enabledFlag,
                                    this
                                        .apiConfigProvider,
                                    this
                                        .publishableKeyProvider,
                                    this
                                        .analyticsRequestFactoryProvider,
                                    this
                                        .configState,
                                    this
                                        .productUsageSetProvider,
                                    this
                                        .isDebugProvider,
                                    this
                                        .isLiveModeProvider
                                )
                        );
            this
                .launcherProvider_0 =
                    ScopedProvider
                        .provider(
                            LauncherHelperFactory
                                .create(
                                    _helperModule,
                                    this
                                        .appContext
                                )
                        );
            this
                .pubKeyProvider_0 =
                    AccountKeyFactory
                        .create(
                            _networkingModule,
                            this
                                .configState
                        );
            this
                .timeProvider =
                    StripeIntentProviderFactory
                        .create(
                            _sharedModule
                        );
            // Built from lifecycleModule and enabledFlag. requestOptionsProvider_0 pairs it with
            // the work context, the same pairing that createAnalyticsRequestFactoryOptions builds
            // directly.
            this
                .requestOptionsProvider =
                    StorageHandleFactory
                        .create(
                            _lifecycleModule,
                            this
                                .enabledFlag
                        );
            this
                .requestOptionsProvider_0 =
                    AnalyticsRequestOptionsFactory
                        .create(
                            this
                                .requestOptionsProvider,
                            this
                                .apiConfigProvider
                        );
            this
                .apiProvider =
                    ApiRepositoryFactory
                        .create(
                            this
                                .appContext,
                            this
                                .pubKeyProvider,
                            this
                                .timeProvider,
                            this
                                .apiConfigProvider,
                            this
                                .productUsageSetProvider,
                            this
                                .analyticsRequestFactoryProvider,
                            this
                                .requestOptionsProvider_0,
                            this
                                .requestOptionsProvider
                        );
            // Built from the request options and analytics factory providers, and passed to both
            // dialog providers.
            this
                ._ap =
                    AnalyticsReporterFactory
                        .create(
                            this
                                .requestOptionsProvider_0,
                            this
                                .analyticsRequestFactoryProvider
                        );
            this
                ._viewDefinitionProvider =
                    ViewDefinitionFactory
                        .create(
                            _helperModule
                        );
            // Both dialog providers take the same seven inputs in the same order and differ only
            // in the factory class.
            this
                ._dialogProvider =
                    ScopedProvider
                        .provider(
                            DialogHandlerFactory
                                .create(
                                    this
                                        .appContext,
                                    this
                                        .configState,
                                    this
                                        .apiProvider,
                                    this
                                        .requestOptionsProvider,
                                    this
                                        .apiConfigProvider,
                                    this
                                        ._ap,
                                    this
                                        ._viewDefinitionProvider
                                )
                        );
            this
                ._dialogProvider_0 =
                    ScopedProvider
                        .provider(
                            SecondaryDialogHandlerFactory
                                .create(
                                    this
                                        .appContext,
                                    this
                                        .configState,
                                    this
                                        .apiProvider,
                                    this
                                        .requestOptionsProvider,
                                    this
                                        .apiConfigProvider,
                                    this
                                        ._ap,
                                    this
                                        ._viewDefinitionProvider
                                )
                        );
            this
                .elementsProvider =
                    ScopedProvider
                        .provider(
                            ElementsHandlerFactory
                                .create(
                                    _helperModule
                                )
                        );
        }

        /**
         * Builds a new AnalyticsRequestOptions on each call from a fresh storage handle and the
         * work context, without reading any provider field.
         */
        public
        AnalyticsRequestOptions
        createAnalyticsRequestFactoryOptions()
        {
            return
                new
                    AnalyticsRequestOptions(
                        this
                            .createStripeRequestOptions(),
                        WorkContextFactory
                            .provide(
                                this
                                    .analyticsModule
                            )
                    );
        }

        public
        StorageHandle
        createStripeRequestOptions()
        {
            return
                StorageHandleFactory
                    .provide(
                        this
                            .lifecycleModule,
                        this
                            .enabled
                    );
        }

        /**
         * Builds a new a_2 on each call from eight arguments; the analytics factory and options
         * passed in are also new, so nothing here is shared with apiProvider. publicKey reads the
         * configState provider, so this needs initialize to have run.
         */
        public
        com.stripe.android.networking.a_2
        createApiRepository()
        {
            return
                new
                    com.stripe.android.networking.a_2(
                        this
                            .context,
                        this
                            .publicKey(),
                        StripeIntentProviderFactory
                            .provide(
                                this
                                    .sharedModule
                            ),
                        WorkContextFactory
                            .provide(
                                this
                                    .analyticsModule
                            ),
                        this
                            .productUsage,
                        this
                            .createAnalyticsRequestFactory(),
                        this
                            .createAnalyticsRequestFactoryOptions(),
                        this
                            .createStripeRequestOptions()
                    );
        }

        /**
         * Calls PublicKeyFactory.provide on each call, passing the configState provider rather
         * than a value.
         */
        public
        Function0<String>
        publicKey()
        {
            return
                PublicKeyFactory
                    .provide(
                        this
                            .networkingModule,
                        this
                            .configState
                    );
        }
    }

    /**
     * Holds only the root; create checks both arguments with checkNotNull, the boolean boxed
     * first, and returns a new subcomponent bound to that root.
     */
    public static
    final
    class LauncherSubcomponentFactory
        implements LauncherSubcomponent.Factory
    {
        @Override
        public final
        LauncherSubcomponent
        create(
            final
            boolean
                _enabled,
            final
            androidx.lifecycle.v
                _lifecycleOwner)
        {
            ComponentFactory
                .checkNotNull(
                    _enabled
                );
            ComponentFactory
                .checkNotNull(
                    _lifecycleOwner
                );
            return
                new
                    LauncherSubcomponentImpl(
                        this
                            .rootComponent,
                        _enabled,
                        _lifecycleOwner
                    );
        }

        public final
        LauncherComponentImpl
            rootComponent;

        public
        LauncherSubcomponentFactory(
            LauncherComponentImpl
                _rootComponent)
        {
            this
                .rootComponent =
                    _rootComponent;
        }
    }

    /**
     * Per-launcher level: it shares the root's providers and adds its own enabled flag,
     * lifecycleOwner value and requestOptionsProvider.
     */
    public static
    final
    class LauncherSubcomponentImpl
        implements LauncherSubcomponent
    {
        public
        InjectedProvider<ApiRequest.Options>
            requestOptionsProvider;
        public final
        androidx.lifecycle.v
            lifecycleOwner;
        public final
        LauncherSubcomponentImpl
            self =
                this;
        public final
        Boolean
            enabled;
        public final
        LauncherComponentImpl
            rootComponent;

        /**
         * Assembles a new launcher on each call from thirteen arguments. These are the enabled
         * flag, a fresh API object, the root's two scoped launcher helpers obtained with get, and
         * this subcomponent's requestOptionsProvider passed as a provider. Then come the two
         * dialog providers as ScopedProvider.lazy wrappers instead of values, fresh analytics
         * options and factory, the main coroutine context, the lifecycleOwner value, the root's
         * current isInitialized result and the scoped elements handler.
         */
        @Override
        public
        com.stripe.android.payments.paymentlauncher.a_2
        createPaymentLauncher()
        {
            return
                new
                    com.stripe.android.payments.paymentlauncher.a_2(
                        this
                            .enabled,
                        this
                            .rootComponent
                            .createApiRepository(),
                        this
                            .rootComponent
                            .launcherProvider
                            .get(),
                        this
                            .rootComponent
                            .launcherProvider_0
                            .get(),
                        this
                            .requestOptionsProvider,
                        ScopedProvider
                            .lazy(
                                this
                                    .rootComponent
                                    ._dialogProvider
                            ),
                        ScopedProvider
                            .lazy(
                                this
                                    .rootComponent
                                    ._dialogProvider_0
                            ),
                        this
                            .rootComponent
                            .createAnalyticsRequestFactoryOptions(),
                        this
                            .rootComponent
                            .createAnalyticsRequestFactory(),
                        MainContextFactory
                            .provide(
                                this
                                    .rootComponent
                                    .analyticsModule
                            ),
                        this
                            .lifecycleOwner,
                        this
                            .rootComponent
                            .isInitialized(),
                        this
                            .rootComponent
                            .elementsProvider
                            .get()
                    );
        }

        /**
         * Its inputs are only the root's pubKeyProvider and pubKeyProvider_0, passed to e.a, so
         * every subcomponent of one root starts from the same pair of providers.
         */
        public final
        void
        initialize(
            Boolean
                _enabled,
            androidx.lifecycle.v
                _lifecycleOwner)
        {
            final
            LauncherComponentImpl
                root =
                    this
                        .rootComponent;
            this
                .requestOptionsProvider =
                    com.stripe.android.core.networking.e
                        .a(
                            root
                                .pubKeyProvider,
                            root
                                .pubKeyProvider_0
                        );
        }

        /**
         * rootComponent must be assigned before initialize runs, because initialize reads the
         * root's key providers through it.
         */
        public
        LauncherSubcomponentImpl(
            LauncherComponentImpl
                _rootComponent,
            Boolean
                _enabled,
            androidx.lifecycle.v
                _lifecycleOwner)
        {
            this
                .rootComponent =
                    _rootComponent;
            this
                .enabled =
                    _enabled;
            this
                .lifecycleOwner =
                    _lifecycleOwner;
            this
                .initialize(
                    _enabled,
                    _lifecycleOwner
                );
        }
    }
}
