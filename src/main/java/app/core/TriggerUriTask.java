/*
 * On each run, on the worker thread, the task takes the first queued package name, records the
 * current time, broadcasts a triggers-available intent, then reschedules itself whether or not a
 * package was waiting.
 */
package app.core;

import android.content.Intent;

public final class TriggerUriTask extends DelayedTask {

   public final MeasurementService service;

   public TriggerUriTask(MeasurementService service, TaskScheduler scheduler) {
      super(scheduler);
      this.service = service;
   }

   @Override
   public final void execute() {
      this.service.checkOnWorkerThread();
      String packageName = (String) MeasurementService.pendingTriggerPackages(this.service).pollFirst();
      if(packageName != null) {
         MeasurementService current = this.service;
         MeasurementService.recordTriggerTime(current, current.getClock().now());
         this.service.getLogger().debug().log("Sending trigger URI notification to app", packageName);
         Intent intent = new Intent();
         intent.setAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
         // setPackage limits the broadcast to that one app.
         intent.setPackage(packageName);
         this.service.getContext().sendBroadcast(intent);
      }

      MeasurementService.rescheduleTriggerCheck(this.service);
   }
}
