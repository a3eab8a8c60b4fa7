/*
 * Callback interface for IPC that receives a Bundle together with either a bundle-operation
 * callback or a status-operation callback.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BundleCallback extends IInterface
{
  void deliverBundle(Bundle s, BundleOperationCallback opCallback) throws RemoteException;

  void deliverStatus(Bundle s, StatusOperationCallback opCallback) throws RemoteException;
}
