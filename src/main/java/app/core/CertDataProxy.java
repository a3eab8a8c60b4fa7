/*
 * Wraps an IBinder under the ICertData descriptor. zzd calls zzB with code 1 and wraps the
 * returned strong binder with BinderProxy.Stub.asInterface. zze calls zzB with code 2 and reads an
 * int, and each method recycles the returned parcel.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CertDataProxy extends com.google.android.gms.internal.common.zza implements CertDataInterface {
  public CertDataProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.common.internal.ICertData");
  }

  @Override
  public final BinderProxy zzd() throws RemoteException {
    Parcel parcel = zzB(1, zza());
    BinderProxy iObjectWrapper = BinderProxy.Stub.asInterface(parcel.readStrongBinder());
    parcel.recycle();
    return iObjectWrapper;
  }

  @Override
  public final int zze() throws RemoteException {
    Parcel parcel = zzB(2, zza());
    int i = parcel.readInt();
    parcel.recycle();
    return i;
  }
}
