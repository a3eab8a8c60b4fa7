/*
 * Runnable that invokes the controller's callback on whatever thread runs it.
 */
package app.core;

public final class ServiceRunner implements Runnable {
   public final MeasurementController service;

   public ServiceRunner(MeasurementController service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.callback.invoke();
   }
}
