package app.core

/**
 * Connection flags; isNotRoaming is true when the link is not roaming.
 */
data class NetworkState(
    val isConnected: Boolean,
    val isValidated: Boolean,
    val isMetered: Boolean,
    val isNotRoaming: Boolean,
) {
    companion object {
        /** Runs [block] when the device is online; otherwise tells the user there is no network. */
        @JvmStatic
        fun check(activity: android.app.Activity, block: () -> Unit) {
            if (NetworkUtils.isNetworkAvailable(activity)) block() else ToastUtils.show(Strings.messageNoConnection(), false)
        }

        @JvmStatic
        fun runWithNetworkCheck(activity: android.app.Activity, action: Runnable) = check(activity) { action.run() }
    }
}
