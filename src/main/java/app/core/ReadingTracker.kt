package app.core

import android.content.Context
import com.beltelix.app.wedevotebible.base.APP

/** The user's reading records: kept on the device and queued for the server. */
object ReadingTracker {
    private const val LOCAL = "reading_tracker_local"
    private const val PENDING = "reading_tracker_pending"

    private fun prefs(name: String) = APP.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Drops the records kept on this device. */
    fun clearLocal() {
        prefs(LOCAL).edit().clear().apply()
    }

    /** Drops the records still waiting to be sent to the server for the previous user. */
    fun clearRemote() {
        prefs(PENDING).edit().clear().apply()
    }
}
