/*
 * Supplies ApiRequest.Options on demand by keeping an ApiModule and a provider of
 * ApiConfiguration.State. get passes both stored fields to the static provideOptions, which asks
 * the module for the state-based value and passes it through ComponentFactory.wrap. create is a
 * static shortcut for the constructor.
 */
package app.core;

import com.stripe.android.core.ApiConfiguration;
import com.stripe.android.core.networking.ApiRequest;

public final class ApiRequestOptionsFactory implements
        Provider2<ApiRequest.Options> {

    public ApiRequestOptionsFactory(
        ApiModule apiModule,
        InjectedProvider<ApiConfiguration.State> provider
    ) {
        module = apiModule;
        stateProvider = provider;
    }

    public static ApiRequestOptionsFactory create(
        ApiModule apiModule,
        InjectedProvider<ApiConfiguration.State> provider
    ) {
        return new ApiRequestOptionsFactory(apiModule, provider);
    }

    /**
     * Static so that callers holding a module and provider can build the options without making a
     * factory instance.
     */
    public static ApiRequest.Options provideOptions(
        ApiModule apiModule,
        LazyProvider<ApiConfiguration.State> provider
    ) {
        return ComponentFactory.wrap(apiModule.provideState(provider));
    }


    @Override
    public ApiRequest.Options get() {
        // The stored InjectedProvider is passed where a LazyProvider is expected, so it must be a
        // LazyProvider for this to compile.
        return provideOptions(this.module, this.stateProvider);
    }

    public final ApiModule module;

    public final InjectedProvider<ApiConfiguration.State> stateProvider;
}
