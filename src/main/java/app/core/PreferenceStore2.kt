package app.core

/**
 * The SDK's settings: plain values by string key (PreferencesStore keeps them in SharedPreferences).
 * A null from the ...OrNull getters means the key is absent.
 */
interface PreferenceStore2 {
    fun getBooleanOrNull(key: String): Boolean?
    fun getStringOrNull(key: String): String?
    fun getIntOrNull(key: String): Int?
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getLong(key: String, defaultValue: Long): Long
    fun getString(key: String, defaultValue: String): String
    fun putBoolean(key: String, value: Boolean)
    fun putLong(key: String, value: Long)
    fun putString(key: String, value: String)
    fun remove(key: String)
}
