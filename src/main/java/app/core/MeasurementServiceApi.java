/*
 * Declares the calls made on the measurement service across a Binder. They cover event logging,
 * user properties, conditional user properties, consent, session control, batch upload, data
 * requests and user-data deletion. Most methods take a zzp argument named app. Every method
 * declares RemoteException, which the IPC layer raises when the call cannot complete. Two methods,
 * uploadBatch and requestDataCallback, report back through callback objects instead of returning a
 * value.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzap;
import com.google.android.gms.measurement.internal.zzbl;
import com.google.android.gms.measurement.internal.zzog;
import com.google.android.gms.measurement.internal.zzop;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.measurement.internal.zzpm;

import java.util.List;

// Binder interface of the measurement service.
public interface MeasurementServiceApi extends IInterface {
    /**
     * The boolean is passed through as includeInternal to choose whether internal properties are
     * included.
     */
    List<zzpm> getUserProperties(zzp app, boolean includeInternal) throws RemoteException;
    void setConsentSettings(zzp app) throws RemoteException;
    void logEvent(long timestamp, String first, String second, String third) throws RemoteException;
    List<zzog> getTriggerEvents(zzp app, Bundle extras) throws RemoteException;
    void setDefaultEventParams(Bundle params, zzp app) throws RemoteException;
    List<zzag> getConditionalUserProperties(String first, String second, String third) throws RemoteException;
    void resetAnalyticsData(zzp app) throws RemoteException;
    void logEventBatch(zzbl event, String first, String second) throws RemoteException;
    void onAppBackgrounded(zzp app) throws RemoteException;
    void registerTrigger(zzp app) throws RemoteException;
    /**
     * The outcome arrives through UploadBatchCallback, not as a return value.
     */
    void uploadBatch(zzp app, zzop batch, UploadBatchCallback callback) throws RemoteException;
    /**
     * The result is delivered to DataRequestCallback asynchronously.
     */
    void requestDataCallback(zzp app, Bundle extras, DataRequestCallback callback) throws RemoteException;
    void beginSession(zzp app) throws RemoteException;
    void endSession(zzp app) throws RemoteException;
    /**
     * A query overload keyed by two strings plus the app argument, unlike
     * queryUserPropertiesByOrigin, which takes three strings.
     */
    List<zzpm> queryUserProperties(String first, String second, boolean includeInternal, zzp app) throws RemoteException;
    void setEventListener(zzp app, zzae listener) throws RemoteException;
    void setUserProperty(zzpm property, zzp app) throws RemoteException;
    zzap getAppInstanceInfo(zzp app) throws RemoteException;
    void addConditionalUserProperty(zzag property) throws RemoteException;
    void deleteAllUserData(zzp app) throws RemoteException;
    String getAppInstanceId(zzp app) throws RemoteException;
    List<zzag> queryConditionalUserProperties(String first, String second, zzp app) throws RemoteException;
    List<zzpm> queryUserPropertiesByOrigin(String first, String second, String third, boolean includeInternal) throws RemoteException;
    /**
     * Returns the event as raw bytes instead of a structured object.
     */
    byte[] getEventPayload(zzbl event, String name) throws RemoteException;
    void clearConditionalUserProperty(zzag property, zzp app) throws RemoteException;
    void logEventForApp(zzbl event, zzp app) throws RemoteException;
}
