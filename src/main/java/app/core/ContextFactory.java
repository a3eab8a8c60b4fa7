/*
 * Provider that resolves the Application lazily on each get, asks ContextModule for its
 * application context, and returns that through ComponentFactory.build.
 */
package app.core;

import android.app.Application;
import android.content.Context;

public final class ContextFactory implements Provider2<Context> {
    public final Lazy<Application> applicationProvider;

    public ContextFactory(Lazy<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Context get() {
        return provideContext(applicationProvider.get());
    }

    public static ContextFactory create(Lazy<Application> applicationProvider) {
        return new ContextFactory(applicationProvider);
    }

    /**
     * Static, so code already holding an Application gets the same Context without going through a
     * provider.
     */
    public static Context provideContext(Application application) {
        return (ComponentFactory.build(ContextModule.INSTANCE.provideApplicationContext(application)));
    }
}
