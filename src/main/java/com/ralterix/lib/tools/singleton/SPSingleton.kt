/*
 * Keeps one SharedPreferences wrapper per file name, created lazily by getInstance and cached in a
 * companion map. Reads go straight to the preferences. Each put or remove goes through one shared
 * editor and is persisted at once by applyChanges, so puts can be chained and each one is saved
 * separately.
 */
package com.ralterix.lib.tools.singleton

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.ralterix.lib.tools.ToolsLibAPP

class SPSingleton private constructor(context: Context?, name: String) {

    private var preferences: SharedPreferences
    /**
     * Created once in init and reused by every write on this instance.
     */
    private val editor: SharedPreferences.Editor

    // apply si vrai, sinon commit (par défaut)
    private var useApply: Boolean = false

    init {
        this.preferences = try {
            // The name "default" selects the app's default preferences file rather than a file
            // named "default".
            if (name == "default") {
                PreferenceManager.getDefaultSharedPreferences(ToolsLibAPP.appContext)
            } else {
                ToolsLibAPP.appContext!!.getSharedPreferences(name, Context.MODE_PRIVATE)
            }
        } catch (e: Exception) {
            // If opening through ToolsLibAPP.appContext throws, the context passed to getInstance
            // opens a private file of the same name.
            context?.getSharedPreferences(name, Context.MODE_PRIVATE)!!
        }

        this.editor = preferences.edit()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun getInt(key: String, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    fun getString(key: String, defValue: String? = null): String? {
        return preferences.getString(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean): SPSingleton {
        editor.putBoolean(key, value)

        applyChanges()

        return this
    }

    fun putInt(key: String, value: Int): SPSingleton {
        editor.putInt(key, value)

        applyChanges()

        return this
    }

    fun putLong(key: String, value: Long): SPSingleton {
        editor.putLong(key, value)

        applyChanges()

        return this
    }

    fun putString(key: String, value: String?): SPSingleton {
        editor.putString(key, value)

        applyChanges()

        return this
    }

    fun remove(key: String) {
        editor.remove(key)

        applyChanges()
    }

    /**
     * commit writes to disk before returning, while apply updates memory at once and writes to
     * disk in the background.
     */
    fun applyChanges() {
        if (useApply) editor.apply()
        else editor.commit()
    }

    companion object {

        private val instances = HashMap<String, SPSingleton>()

        /**
         * The second check inside the lock stops two threads from both creating an instance for
         * one name. The context matters only on the first call for a name: getInstance(ctx, "a")
         * followed by getInstance(null, "a") returns the same object.
         */
        @JvmStatic @JvmOverloads fun getInstance(context: Context? = null, name: String = "appConfig"): SPSingleton {

            if (instances.get(name) == null) {
                synchronized(SPSingleton::class.java) {
                    if (instances.get(name) == null) {
                        instances.put(name, SPSingleton(context, name))
                    }
                }
            }

            val sp = instances.get(name)

            // chaque accès repasse en mode commit
            sp?.useApply = false

            return instances.get(name)!!
        }

        /**
         * Returns the "appConfig" instance, not the "default" preferences file.
         */
        @JvmStatic
        fun getDefault(): SPSingleton {

            return SPSingleton.getInstance()
        }
    }
}
