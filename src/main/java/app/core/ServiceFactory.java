/*
 * Builds ServiceComponent objects for dependency injection from nine providers. The constructor
 * and create only store the providers. get asks each provider for a value at call time and passes
 * the values to newInstance, so each get call makes a new component. newInstance can also be
 * called directly with ready values.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ServiceFactory implements InstanceFactory<ServiceComponent> {
   public final ValueProvider<Context> contextProvider;
   public final ValueProvider<ServiceRegistry> registryProvider;
   public final ValueProvider<EventStorage> storageProvider;
   public final ValueProvider<WorkPlanner> plannerProvider;
   public final ValueProvider<Executor> executorProvider;
   public final ValueProvider<SyncGuard> guardProvider;
   public final ValueProvider<TimeSource> timeSourceProvider;
   /**
    * A second provider of the same TimeSource type. Because both share a type, swapping them in
    * any argument list still compiles but hands the component the other clock; keep the order used
    * in get and newInstance.
    */
   public final ValueProvider<TimeSource> secondTimeSourceProvider;
   public final ValueProvider<MetricsStore> metricsStoreProvider;

   public ServiceFactory(ValueProvider<Context> contextProvider, ValueProvider<ServiceRegistry> registryProvider, ValueProvider<EventStorage> storageProvider, ValueProvider<WorkPlanner> plannerProvider, ValueProvider<Executor> executorProvider, ValueProvider<SyncGuard> guardProvider, ValueProvider<TimeSource> timeSourceProvider, ValueProvider<TimeSource> secondTimeSourceProvider, ValueProvider<MetricsStore> metricsStoreProvider) {
      this.contextProvider = contextProvider;
      this.registryProvider = registryProvider;
      this.storageProvider = storageProvider;
      this.plannerProvider = plannerProvider;
      this.executorProvider = executorProvider;
      this.guardProvider = guardProvider;
      this.timeSourceProvider = timeSourceProvider;
      this.secondTimeSourceProvider = secondTimeSourceProvider;
      this.metricsStoreProvider = metricsStoreProvider;
   }

   public static ServiceFactory create(ValueProvider<Context> contextProvider, ValueProvider<ServiceRegistry> registryProvider, ValueProvider<EventStorage> storageProvider, ValueProvider<WorkPlanner> plannerProvider, ValueProvider<Executor> executorProvider, ValueProvider<SyncGuard> guardProvider, ValueProvider<TimeSource> timeSourceProvider, ValueProvider<TimeSource> secondTimeSourceProvider, ValueProvider<MetricsStore> metricsStoreProvider) {
      return new ServiceFactory(contextProvider, registryProvider, storageProvider, plannerProvider, executorProvider, guardProvider, timeSourceProvider, secondTimeSourceProvider, metricsStoreProvider);
   }

   /**
    * Takes the values in the same order as the ServiceComponent constructor, the first TimeSource
    * before the second.
    */
   public static ServiceComponent newInstance(Context context, ServiceRegistry registry, EventStorage storage, WorkPlanner planner, Executor executor, SyncGuard guard, TimeSource timeSource, TimeSource secondTimeSource, MetricsStore metricsStore) {
      return new ServiceComponent(context, registry, storage, planner, executor, guard, timeSource, secondTimeSource, metricsStore);
   }

   @Override
   public ServiceComponent get() {
      // Each provider is queried once per call, in parameter order.
      return newInstance(this.contextProvider.get(), this.registryProvider.get(), this.storageProvider.get(), this.plannerProvider.get(), this.executorProvider.get(), this.guardProvider.get(), this.timeSourceProvider.get(), this.secondTimeSourceProvider.get(), this.metricsStoreProvider.get());
   }
}
