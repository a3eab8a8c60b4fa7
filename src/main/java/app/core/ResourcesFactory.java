/*
 * Supplies Resources on demand. get() takes the current Context from the injected provider and
 * hands it to provideResources. provideResources passes the context to a helper and rejects a null
 * result through ComponentFactory.checkNotNull.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

public final class ResourcesFactory implements Provider2<Resources> {
    public final InjectedProvider<Context> contextProvider;

    public ResourcesFactory(InjectedProvider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Static factory equivalent to the constructor.
     */
    public static ResourcesFactory create(InjectedProvider<Context> contextProvider) {
        return new ResourcesFactory(contextProvider);
    }

    public static Resources provideResources(Context context) {
        return ComponentFactory.checkNotNull(com.stripe.android.paymentsheet.flowcontroller.e.a_5.g(context));
    }

    @Override
    public Resources get() {
        return provideResources(this.contextProvider.get());
    }
}
