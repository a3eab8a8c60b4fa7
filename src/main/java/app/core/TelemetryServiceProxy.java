/*
 * Binder proxy that sends TelemetryData to the client telemetry service named by the descriptor
 * given to its superclass. sendTelemetry() gets a parcel from zaa(), writes the data into it with
 * zac.zac and passes 1 and the parcel to zad.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Binder proxy for the client telemetry service.
 */
public final class TelemetryServiceProxy extends com.google.android.gms.internal.base.zaa implements IInterface {
  public TelemetryServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
  }

  /**
   * Delivers telemetry data to the service.
   */
  public final void sendTelemetry(TelemetryData data) throws RemoteException {
    Parcel parcel = zaa();
    com.google.android.gms.internal.base.zac.zac(parcel, data);
    zad(1, parcel);
  }
}
