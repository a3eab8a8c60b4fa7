/*
 * Client-side binder proxy for the measurement service named in the constructor. Every method
 * packs its arguments into a fresh Parcel and sends it as a transaction identified by a fixed
 * integer code. Methods without a result go through zzb and read nothing back. Methods with a
 * result go through zza, read a typed value or list from the reply parcel, then recycle it. The
 * order in which arguments are written must match the order the receiving side reads them, and
 * each code must match the service's handler, so reordering the writes or changing a number breaks
 * the call. Binder failures surface as RemoteException.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzbu;
import com.google.android.gms.internal.measurement.zzbw;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzap;
import com.google.android.gms.measurement.internal.zzbl;
import com.google.android.gms.measurement.internal.zzog;
import com.google.android.gms.measurement.internal.zzop;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.measurement.internal.zzpm;

import java.util.List;

public final class MeasurementServiceProxy extends zzbu implements MeasurementServiceApi {
    public MeasurementServiceProxy(IBinder iBinder) {
        // The descriptor string identifies the remote interface and must equal the descriptor the
        // service side checks.
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final void setConsentSettings(zzp appData) throws RemoteException {
        // Code 6 carries only the app data parcelable and expects no reply.
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzb(6, data);
    }

    @Override
    public final void logEvent(long value, String first, String second, String third) throws RemoteException {
        Parcel data = b_();
        // The long precedes the three strings, and the service reads them in this order under code
        // 10.
        data.writeLong(value);
        data.writeString(first);
        data.writeString(second);
        data.writeString(third);
        zzb(10, data);
    }

    @Override
    public final List<zzog> getTriggerEvents(zzp appData, Bundle bundle) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzbw.zza(data, bundle);
        // zza returns the reply parcel, which is read into a list with zzog.CREATOR before it is
        // recycled.
        Parcel reply = zza(24, data);
        List<zzog> createTypedArrayList = reply.createTypedArrayList(zzog.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void setDefaultEventParams(Bundle bundle, zzp appData) throws RemoteException {
        Parcel data = b_();
        // The bundle comes first and the app data second, the reverse of getTriggerEvents, because
        // each transaction fixes its own order.
        zzbw.zza(data, bundle);
        zzbw.zza(data, appData);
        zzb(19, data);
    }

    @Override
    public final List<zzag> getConditionalUserProperties(String first, String second, String third) throws RemoteException {
        Parcel data = b_();
        data.writeString(first);
        data.writeString(second);
        data.writeString(third);
        // Code 17 takes three strings and returns a list, while queryConditionalUserProperties
        // uses code 16 with two strings plus app data.
        Parcel reply = zza(17, data);
        List<zzag> createTypedArrayList = reply.createTypedArrayList(zzag.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void resetAnalyticsData(zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzb(27, data);
    }

    @Override
    public final void logEventBatch(zzbl event, String first, String second) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, event);
        data.writeString(first);
        data.writeString(second);
        zzb(5, data);
    }

    @Override
    public final void onAppBackgrounded(zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzb(25, data);
    }

    @Override
    public final void registerTrigger(zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzb(4, data);
    }

    @Override
    public final void uploadBatch(zzp appData, zzop batch, UploadBatchCallback callback) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzbw.zza(data, batch);
        // No reply is read, so the callback written last is the only path back to the caller in
        // this method.
        zzbw.zza(data, callback);
        zzb(29, data);
    }

    @Override
    public final void requestDataCallback(zzp appData, Bundle bundle, DataRequestCallback callback) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzbw.zza(data, bundle);
        zzbw.zza(data, callback);
        zzb(31, data);
    }

    @Override
    public final void beginSession(zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        // beginSession and endSession send the same payload and differ only in their codes, 18 and
        // 20.
        zzb(18, data);
    }

    @Override
    public final void endSession(zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzb(20, data);
    }

    @Override
    public final List<zzpm> queryUserProperties(String first, String second, boolean flag, zzp appData) throws RemoteException {
        Parcel data = b_();
        data.writeString(first);
        data.writeString(second);
        // The flag sits between the strings and the app data and is written through zzbw.zza
        // rather than through a Parcel method.
        zzbw.zza(data, flag);
        zzbw.zza(data, appData);
        Parcel reply = zza(14, data);
        List<zzpm> createTypedArrayList = reply.createTypedArrayList(zzpm.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void setEventListener(zzp appData, zzae listener) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzbw.zza(data, listener);
        zzb(30, data);
    }

    @Override
    public final void setUserProperty(zzpm userProperty, zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, userProperty);
        zzbw.zza(data, appData);
        zzb(2, data);
    }

    @Override
    public final zzap getAppInstanceInfo(zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        Parcel reply = zza(21, data);
        // The reply holds a single parcelable rather than a list, read using zzap.CREATOR.
        zzap info = zzbw.zza(reply, zzap.CREATOR);
        reply.recycle();
        return info;
    }

    @Override
    public final void addConditionalUserProperty(zzag property) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, property);
        // The property is sent alone with no app data, unlike clearConditionalUserProperty, which
        // appends the app data under code 12.
        zzb(13, data);
    }

    @Override
    public final void deleteAllUserData(zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        zzb(26, data);
    }

    @Override
    public final String getAppInstanceId(zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, appData);
        Parcel reply = zza(11, data);
        // readString returns null if the service wrote a null string.
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final List<zzag> queryConditionalUserProperties(String first, String second, zzp appData) throws RemoteException {
        Parcel data = b_();
        data.writeString(first);
        data.writeString(second);
        zzbw.zza(data, appData);
        Parcel reply = zza(16, data);
        List<zzag> createTypedArrayList = reply.createTypedArrayList(zzag.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final List<zzpm> queryUserPropertiesByOrigin(String first, String second, String third, boolean flag) throws RemoteException {
        Parcel data = b_();
        data.writeString(first);
        data.writeString(second);
        data.writeString(third);
        // Unlike queryUserProperties, this variant sends three strings and the flag with no app
        // data, under code 15.
        zzbw.zza(data, flag);
        Parcel reply = zza(15, data);
        List<zzpm> createTypedArrayList = reply.createTypedArrayList(zzpm.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final byte[] getEventPayload(zzbl event, String first) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, event);
        data.writeString(first);
        Parcel reply = zza(9, data);
        // The reply holds raw bytes; createByteArray returns null if a null array was written.
        byte[] createByteArray = reply.createByteArray();
        reply.recycle();
        return createByteArray;
    }

    @Override
    public final void clearConditionalUserProperty(zzag property, zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, property);
        zzbw.zza(data, appData);
        zzb(12, data);
    }

    @Override
    public final void logEventForApp(zzbl event, zzp appData) throws RemoteException {
        Parcel data = b_();
        zzbw.zza(data, event);
        zzbw.zza(data, appData);
        // Code 1 sends the event followed by the app data; logEventBatch sends the same event type
        // with two strings under code 5.
        zzb(1, data);
    }
}
