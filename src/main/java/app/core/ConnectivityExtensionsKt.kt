/*
 * Registers a callback for default-network changes under a shorter extension name.
 */
package app.core

import android.net.ConnectivityManager

fun ConnectivityManager.registerDefaultCallback(networkCallback: ConnectivityManager.NetworkCallback) =
    registerDefaultNetworkCallback(networkCallback)
