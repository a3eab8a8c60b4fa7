package app.core

import android.content.Context
import com.beltelix.app.lib.businesslayer.BibleBl
import com.beltelix.app.lib.businesslayer.ResourceEntity

/**
 * The account's Bible versions and sign-in state. With the Bible business layer up (set by the session
 * layer) versions come from it; until then from what this device keeps in its account settings.
 */
object AccountManager {
    private const val PREFS = "account"
    const val KEY_USER_ID = "user_id"
    const val KEY_VERSION_ID = "bible_version_id"
    const val KEY_VERSION_NAME = "bible_version_name"
    const val KEY_VERSION_ABBR = "bible_version_abbr"

    @Volatile
    @JvmStatic
    var bibleBusinessLayer: BibleBl? = null

    @JvmStatic
    fun getInstance(): AccountManager = this

    private val prefs get() = ServiceLocator.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** A user is signed in on this device. */
    fun isSignedIn(): Boolean = !prefs.getString(KEY_USER_ID, null).isNullOrEmpty()

    /** The version the reader reads in. */
    val currentBibleVersion: ResourceEntity
        get() = bibleBusinessLayer?.currentBibleVersion ?: getResourceEntityById(prefs.getString(KEY_VERSION_ID, "") ?: "")

    /** The version with [resourceId]; without the business layer only its id and the names kept for it. */
    fun getResourceEntityById(resourceId: String): ResourceEntity {
        bibleBusinessLayer?.let { return it.getResourceEntityById(resourceId) }
        val kept = resourceId == prefs.getString(KEY_VERSION_ID, "")
        val name = if (kept) prefs.getString(KEY_VERSION_NAME, resourceId) ?: resourceId else resourceId
        val abbr = if (kept) prefs.getString(KEY_VERSION_ABBR, resourceId) ?: resourceId else resourceId
        return ResourceEntity("", resourceId, "", name, abbr, "", "", "", "", false, 1, 1, 0, 0, 0, 0, 0, false)
    }
}
