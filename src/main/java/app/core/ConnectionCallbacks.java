/*
 * Callbacks for a connection: success with a service and scope set, failure with a
 * ConnectionResult, or suspension with a cause code.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public interface ConnectionCallbacks {

    void onConnected(com.google.android.gms.common.internal.b service, Set scopes);

    void onConnectionFailed(ConnectionResult result);

    void onConnectionSuspended(int cause);
}
