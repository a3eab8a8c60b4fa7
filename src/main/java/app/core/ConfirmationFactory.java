/*
 * Supplies ConfirmationRepository objects from three injected providers: a consumer session
 * source, a ConfirmationApi and ApiRequest.Options request settings. The providers are stored
 * unresolved, and each get call resolves all three and builds a new repository.
 */
package app.core;

import com.stripe.android.core.networking.ApiRequest;

public final class ConfirmationFactory implements Provider2<ConfirmationRepository> {
    public final InjectedProvider<ConsumerSessionProvider> consumerSessionProvider;

    public final InjectedProvider<ConfirmationApi> apiProvider;

    public final InjectedProvider<ApiRequest.Options> optionsProvider;

    public ConfirmationFactory(InjectedProvider<ConsumerSessionProvider> consumerSessionProvider,
                               InjectedProvider<ConfirmationApi> injectedProvider2,
                               InjectedProvider<ApiRequest.Options> options) {
        this.consumerSessionProvider = consumerSessionProvider;
        this.apiProvider = injectedProvider2;
        this.optionsProvider = options;
    }

    /**
     * Static equivalent of the constructor. It only stores the providers and fetches nothing, so
     * any failure inside them shows up later, on get.
     */
    public static ConfirmationFactory create(InjectedProvider<ConsumerSessionProvider> consumerSessionProvider,
                                             InjectedProvider<ConfirmationApi> injectedProvider2,
                                             InjectedProvider<ApiRequest.Options> options) {
        return new ConfirmationFactory(consumerSessionProvider, injectedProvider2, options);
    }

    /**
     * Builds from values that are already resolved. get routes through here, so a change to how
     * repositories are constructed belongs in this one place.
     */
    public static ConfirmationRepository newInstance(ConsumerSessionProvider consumerSessionProvider, ConfirmationApi injectedProvider2, ApiRequest.Options options) {
        return new ConfirmationRepository(consumerSessionProvider, injectedProvider2, options);
    }

    @Override
    public ConfirmationRepository get() {
        return newInstance(consumerSessionProvider.get(), (ConfirmationApi) apiProvider.get(), (ApiRequest.Options) optionsProvider.get());
    }
}
