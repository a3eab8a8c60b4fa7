/*
 * Binder interface with two remote calls: one sets an Android account and one turns sync on or off
 * for it. Either call may throw RemoteException.
 */
package app.core;

import android.accounts.Account;
import android.os.IInterface;
import android.os.RemoteException;

public interface AccountAccessor extends IInterface {
    void setAccount(Account account) throws RemoteException;

    void setAccountSyncEnabled(boolean enabled) throws RemoteException;
}
