package app.core

import android.content.SharedPreferences

/** The prayer room's reflection drafts, one per room launch, kept in the given preferences. */
class Reflection(private val prefs: SharedPreferences) {
    data class Key(val value: String) {
        companion object {
            fun of(launch: PrayerRoomLaunch) = Key("${launch.way}|${launch.practiceId}|${launch.subjectId}|${launch.groupId}")
        }
    }

    fun save(key: Key, text: String) = prefs.edit().putString(key.value, text).apply()
    fun load(key: Key): String? = prefs.getString(key.value, null)
    fun clear(key: Key) = prefs.edit().remove(key.value).apply()
}
