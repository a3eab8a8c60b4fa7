package app.core

import com.ralterix.lib.tools.singleton.SPSingleton
import org.json.JSONObject

/** Small settings kept in the app preferences: the Bible version chosen per language for verse links, the device's public IP. */
object LocalPreferences {
    private const val KEY_RESOURCE_IDS = "resourceIdsByLanguage"
    private const val KEY_PUBLIC_IP = "publicIp"

    private val prefs get() = SPSingleton.getInstance()

    /** The version ids chosen per language code. */
    fun getSavedResourceIds(): Map<String, String> {
        val json = try { JSONObject(prefs.getString(KEY_RESOURCE_IDS, null) ?: return emptyMap()) } catch (e: org.json.JSONException) { return emptyMap() }
        return json.keys().asSequence().associateWith { json.getString(it) }
    }

    fun saveResourceId(language: String, resourceId: String) {
        prefs.putString(KEY_RESOURCE_IDS, JSONObject(getSavedResourceIds() + (language to resourceId)).toString())
    }

    fun setPublicIp(ip: String) {
        prefs.putString(KEY_PUBLIC_IP, ip)
    }

    fun getPublicIp(): String = prefs.getString(KEY_PUBLIC_IP, null).orEmpty()
}
