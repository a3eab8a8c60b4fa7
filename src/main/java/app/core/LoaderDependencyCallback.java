/*
 * Two-argument function that captures a class loader, config, factory and episode list reference,
 * then forwards them with each call's arguments to LoaderDependencies.create.
 */
package app.core;

public class LoaderDependencyCallback implements TwoArgFunction {
    public final ClassLoader classLoader;
    public final LoaderConfig config;
    public final NoArgFunction factory;
    public final EpisodeListRef episodeListRef;

    public LoaderDependencyCallback(ClassLoader classLoader, LoaderConfig config, NoArgFunction factory, EpisodeListRef episodeListRef) {
        this.classLoader = classLoader;
        this.config = config;
        this.factory = factory;
        this.episodeListRef = episodeListRef;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The first argument must be a Number, truncated to int by intValue, and the second must
        // be a LoaderScope; otherwise the casts throw.
        return LoaderDependencies.create(this.classLoader, this.config, this.factory, this.episodeListRef, ((Number) obj).intValue(), (LoaderScope) obj2);
    }
}
