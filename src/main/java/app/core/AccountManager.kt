package app.core

import android.content.Context
import com.beltelix.app.lib.businesslayer.BibleBl
import com.beltelix.app.lib.businesslayer.ResourceEntity

/**
 * The account's Bible versions and sign-in state. Versions come from the Bible business layer (the versions on
 * this device, LocalBibleBl); one it does not hold from what this device keeps in its account settings.
 */
object AccountManager {
    private const val PREFS = "account"
    const val KEY_VERSION_ID = "bible_version_id"
    const val KEY_VERSION_NAME = "bible_version_name"
    const val KEY_VERSION_ABBR = "bible_version_abbr"
    const val KEY_VERSION_HISTORY = "bible_version_history"

    @Volatile
    @JvmField
    var bibleBusinessLayer: BibleBl? = LocalBibleBl

    /** The business layer the session layer set, else the versions on this device. */
    @JvmStatic
    fun getBibleBusinessLayer(): BibleBl = bibleBusinessLayer ?: LocalBibleBl

    /** The reader's history and the user's downloads (their members below). */
    @JvmStatic
    fun getHistoryBusinessLayer() = this
    @JvmStatic
    fun getUserBusinessLayer() = this

    /** The versions read, newest first: the reader adds the one it shows. */
    fun addBibleHistory(resourceId: String) =
        prefs.edit().putString(KEY_VERSION_HISTORY, (listOf(resourceId) + getBibleHistory().minus(resourceId)).joinToString(",")).apply()
    fun getBibleHistory() = prefs.getString(KEY_VERSION_HISTORY, "").orEmpty().split(',').filter { it.isNotEmpty() }

    /** A version that failed its check leaves this device. */
    fun deleteDownloadedSeries(resourceTypeId: String, seriesId: String?) = DownloadRepository.deleteDownloadedSeries(resourceTypeId, seriesId.orEmpty())

    @JvmStatic
    fun isResourceDownloaded(resourceId: String) = DownloadStatusChecker.isDownloaded(resourceId)

    /** A version the app ships (its "defaultbible" asset holds <id>.wd). */
    @JvmStatic
    fun isResourceBuiltIn(resourceId: String) = ServiceLocator.context.assets.list("defaultbible").orEmpty().contains("$resourceId.wd")

    @JvmStatic
    fun getInstance(): AccountManager = this

    /** The quotation and name style of the Chinese Union version that the symbol page picks (its row). */
    fun setCunpsWordMode(mode: Int) = prefs.edit().putInt("cunps_word_mode", mode).apply()

    private val prefs get() = ServiceLocator.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** A user is signed in on this device: the started session's. */
    fun isSignedIn(): Boolean = ServiceLocator.startedSessionBl()?.isLoggedIn() == true

    /** The version the reader reads in. */
    val currentBibleVersion: ResourceEntity
        get() = bibleBusinessLayer?.currentBibleVersion?.takeIf { it.resourceId.isNotEmpty() } ?: getResourceEntityById(prefs.getString(KEY_VERSION_ID, "") ?: "")

    /** The version with [resourceId]; one not on this device: its id and the names kept for it. */
    fun getResourceEntityById(resourceId: String): ResourceEntity {
        bibleBusinessLayer?.takeIf { it !== LocalBibleBl || ServiceLocator.bibleRepository().hasResource(resourceId) }?.let { return it.getResourceEntityById(resourceId) }
        val kept = resourceId == prefs.getString(KEY_VERSION_ID, "")
        val name = if (kept) prefs.getString(KEY_VERSION_NAME, resourceId) ?: resourceId else resourceId
        val abbr = if (kept) prefs.getString(KEY_VERSION_ABBR, resourceId) ?: resourceId else resourceId
        return ResourceEntity("", resourceId, "", name, abbr, "", "", "", "", false, 1, 1, 0, 0, 0, 0, 0, false)
    }
}
