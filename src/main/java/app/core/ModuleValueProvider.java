/*
 * Exposes one shared provider whose get asks ValueModule for a value on each call and passes it
 * through ComponentFactory.checkProvided.
 */
package app.core;

public final class ModuleValueProvider implements Provider2<sm3> {
   public static ModuleValueProvider getInstance() {
      return ModuleValueProvider.InstanceHolder.INSTANCE;
   }

   @Override
   public sm3 get() {
      return provideValue();
   }

   public static sm3 provideValue() {
      return ComponentFactory
         .checkProvided(ValueModule.instance.provide());
   }

   /**
    * INSTANCE is created only when getInstance first touches this holder, following the JVM's
    * class initialization rules.
    */
   public static final class InstanceHolder {
      public static final ModuleValueProvider INSTANCE = new ModuleValueProvider();
   }
}
