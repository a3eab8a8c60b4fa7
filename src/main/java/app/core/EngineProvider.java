/*
 * Supplies a ConsumerApi by fetching a StorageHandle and a CoroutineContext from two injected
 * providers and passing them to EngineModule.createEngine. The result goes through
 * ComponentFactory.requireNonNull.
 */
package app.core;

public final class EngineProvider implements Provider2<ConsumerApi> {
   public final InjectedProvider<StorageHandle> engineProvider;
   public final InjectedProvider<CoroutineContext> sessionTimeoutManagerProvider;

    public EngineProvider(InjectedProvider<StorageHandle> engineProvider, InjectedProvider<CoroutineContext> sessionTimeoutManagerProvider) {
      this.engineProvider = engineProvider;
      this.sessionTimeoutManagerProvider = sessionTimeoutManagerProvider;
   }

    public static EngineProvider create(InjectedProvider<StorageHandle> engineProvider, InjectedProvider<CoroutineContext> sessionTimeoutManagerProvider) {
      return new EngineProvider(engineProvider, sessionTimeoutManagerProvider);
   }

    public static ConsumerApi provideEngine(StorageHandle config,
    CoroutineContext sessionTimeoutManager) {
      return ComponentFactory.requireNonNull(EngineModule.INSTANCE.createEngine(config, sessionTimeoutManager));
   }

   /**
    * Every get reads both providers and calls createEngine again; this class keeps no instance
    * between calls.
    */
   @Override public ConsumerApi get() {
      return provideEngine(engineProvider.get(), sessionTimeoutManagerProvider.get());
  }
}
