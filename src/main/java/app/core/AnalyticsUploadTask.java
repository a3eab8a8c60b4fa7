/*
 * Callable that produces a byte array for one app: it first makes sure the service's manager is
 * initialized, then has that manager's event bundler bundle the stored params for the stored
 * appId.
 */
package app.core;

import com.google.android.gms.measurement.internal.zzbl;

import java.util.concurrent.Callable;

public final class AnalyticsUploadTask implements Callable<byte[]> {
   public final zzbl params;
   public final String appId;
   public final MeasurementService service;

   public AnalyticsUploadTask(MeasurementService service, zzbl params, String appId) {
      this.params = params;
      this.appId = appId;
      this.service = service;
   }

   @Override
   public final byte[] call() throws Exception {
      // Initialization must come before bundling; an exception from either step leaves call and
      // reaches whoever runs the task.
      MeasurementService.managerOf(this.service).ensureInitialized();
      return MeasurementService.managerOf(this.service).getEventBundler().bundleEvent(this.params, this.appId);
   }
}
