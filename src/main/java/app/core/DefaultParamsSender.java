/*
 * Runnable that sends an event-parameter bundle, together with defaultParams, to the measurement
 * service taken from the host client. If no service is available, or the remote call fails, it
 * logs an error through the host and returns.
 */
package app.core;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzp;

public final class DefaultParamsSender implements Runnable {
    public final zzp defaultParams;
    public final Bundle eventBundle;
    public final MeasurementServiceClient host;

    public DefaultParamsSender(MeasurementServiceClient host, zzp defaultParams, Bundle bundle) {
        this.defaultParams = defaultParams;
        this.eventBundle = bundle;
        this.host = host;
    }

    @Override
    public final void run() {
        MeasurementServiceApi service = MeasurementServiceClient.getService(this.host);
        if (service == null) {
            this.host.zzj().error().log("Failed to send default event parameters to service");
            return;
        }
        try {
            // defaultParams is checked before the remote call; only a RemoteException from the
            // call itself is caught and logged.
            Checks.checkNotNull(this.defaultParams);
            service.setDefaultEventParameters(this.eventBundle, this.defaultParams);
        } catch (RemoteException e) {
            this.host.zzj().error().log("Failed to send default event parameters to service", e);
        }
    }
}
