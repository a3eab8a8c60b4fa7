package app.core

import android.content.SharedPreferences

/** The prayer reflection the user is writing, kept until it is sent or the user changes. */
class PrayerReflectionDraft(private val prefs: SharedPreferences) {
    fun clear() {
        prefs.edit().clear().apply()
    }
}
