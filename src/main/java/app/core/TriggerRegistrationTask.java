/*
 * A Runnable that checks the service config. If the app is eligible, it prepares the trigger
 * manager and starts registerTriggers on a new thread; otherwise it logs a warning.
 */
package app.core;

public final class TriggerRegistrationTask implements Runnable {
    public MeasurementService service;

    public TriggerRegistrationTask(MeasurementService service) {
        this.service = service;
    }

    public final void run() {
        MeasurementService service = this.service;
        if (service.getConfig().isAppEligible()) {
            // prepare runs on the calling thread and finishes before the new thread starts.
            service.getTriggerManager().prepare();
            new Thread(service.getTriggerManager()::registerTriggers).start();
            return;
        }
        service.getLogger().warning().log("registerTrigger called but app not eligible");
    }
}
