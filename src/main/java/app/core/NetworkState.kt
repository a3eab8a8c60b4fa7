package app.core

/**
 * Connection flags; isNotRoaming is true when the link is not roaming.
 */
data class NetworkState(
    val isConnected: Boolean,
    val isValidated: Boolean,
    val isMetered: Boolean,
    val isNotRoaming: Boolean,
)
