/*
 * Declares lock and unlock, with a singleton Factory. Its create wraps an action and its
 * interruption handler in a RunnableWithHandler when both are non-null, and otherwise returns a
 * plain Outcome2.
 */
package app.core;

public interface LockController {
 LockController.Factory FACTORY = LockController.Factory.INSTANCE;

 void lock();

 void unlock();

public static final class Factory {
 public static final LockController.Factory INSTANCE = new LockController.Factory();

 public final Outcome2 create(Runnable action, Function1<? super InterruptedException, Unit> onError) {
         if (action != null && onError != null) {
         return new RunnableWithHandler(action, onError);
      } else {
         return new Outcome2(null, 1, null);
      }
   }
}
}
