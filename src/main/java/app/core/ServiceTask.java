/*
 * When its scheduler runs it, the task passes control back to the service through
 * ServiceHost.onScheduledRun.
 */
package app.core;

public final class ServiceTask extends DelayedTask {
   public final ServiceHost service;

   public ServiceTask(ServiceHost service, TaskScheduler scheduler) {
      super(scheduler);
      this.service = service;
   }

   @Override
   public final void execute() {
      ServiceHost.onScheduledRun(this.service);
   }
}
