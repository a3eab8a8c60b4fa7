/*
 * Runnable that stores one config flag for the owner's app id into a shared reference, then wakes
 * one thread waiting on that reference.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class SyncResultRunnable implements Runnable {
   public final AtomicReference result;
   public final MeasurementController owner;

   public SyncResultRunnable(MeasurementController owner, AtomicReference result) {
      this.result = result;
      this.owner = owner;
   }

   @Override
   public final void run() {
      synchronized (this.result) {
         try {
            this.result.set(this.owner.getConfig().getFlag(this.owner.getIdentity().getAppId(), MeasurementFlags.SYNC_FLAG));
         } finally {
            // Placed in finally so a waiter still wakes if the lookup throws, leaving the earlier
            // value in place.
            this.result.notify();
         }

      }
   }
}
