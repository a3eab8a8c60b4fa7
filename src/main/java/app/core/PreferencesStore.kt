/*
 * Adapts SharedPreferences to PreferenceStore2. The OrNull readers check contains first, so a
 * missing key yields null rather than a default. Every write opens an editor and finishes it with
 * commit or apply, depending on the constructor flag.
 */
package app.core

import android.annotation.SuppressLint
import android.content.SharedPreferences

class PreferencesStore(private val delegate: SharedPreferences, private val commit: Boolean = false) : PreferenceStore2 {
    /**
     * As with SharedPreferences in general, a key stored with another type throws
     * ClassCastException instead of returning null.
     */
    override fun getBooleanOrNull(key: String): Boolean? {
        return if (delegate.contains(key)) delegate.getBoolean(key, false) else null
    }

    override fun getStringOrNull(key: String): String? {
        return if (delegate.contains(key)) delegate.getString(key, "") else null
    }

    override fun getIntOrNull(key: String): Int? {
        return if (delegate.contains(key)) delegate.getInt(key, 0) else null
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = delegate.getBoolean(key, defaultValue)
    override fun getLong(key: String, defaultValue: Long): Long = delegate.getLong(key, defaultValue)
    override fun getString(key: String, defaultValue: String): String = delegate.getString(key, defaultValue) ?: defaultValue
    @SuppressLint("CommitPrefEdits")
    override fun putBoolean(key: String, value: Boolean) {
        // The outer apply is Kotlin's scope function. Inside it, commit() and apply() are the
        // Editor's methods: commit() writes synchronously and apply() writes in the background.
        // The bare commit is this class's flag.
        delegate.edit().putBoolean(key, value).apply {
            if (commit) commit() else apply()
        }
    }

    @SuppressLint("CommitPrefEdits")
    override fun putLong(key: String, value: Long) {
        delegate.edit().putLong(key, value).apply {
            if (commit) commit() else apply()
        }
    }

    @SuppressLint("CommitPrefEdits")
    override fun putString(key: String, value: String) {
        delegate.edit().putString(key, value).apply {
            if (commit) commit() else apply()
        }
    }

    @SuppressLint("CommitPrefEdits")
    override fun remove(key: String) {
        delegate.edit().remove(key).apply {
            if (commit) commit() else apply()
        }
    }
}
