package app.core

import com.beltelix.app.wedevotebible.model.PlanArticleLoadState
import com.beltelix.app.wedevotebible.model.PlanItem
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus

/** The download business logic: the business SDK's DownloadBl2 once the program's start has it up, this device's downloads before. */
fun ServiceLocator.downloadBl(): ResourceDownloads = if (SdkSessionStart.isStarted()) SDKSingleton.sdk.getOfflineBl() else LocalDownloadBl

/** Resources grouped in columns (the video categories' lists): no column is kept on this device, so a column lists none. */
object ColumnResources {
    fun getResourcesByColumn(columnId: Long, offset: Int): List<com.beltelix.app.wedevotebible.model.ResourceEntity> = emptyList()
}

fun ServiceLocator.getResourceRepository(): ColumnResources = ColumnResources

// The user's resource catalogue (userresource.wd) and what reads it: UserResourceBl, FontRepository.
private class ResourcesHolder(val application: android.app.Application, val downloads: ResourceDownloads) {
    val config = SdkConfig(PlatformStorage(application), com.beltelix.app.wedevotebible.base.SDKBusinessPatch, AppEnvironmentHolder.environment,
        PreferencesStore(application.getSharedPreferences("appConfig", android.content.Context.MODE_PRIVATE), false))
    val cache = DBCache(config, com.beltelix.app.wedevotebible.model.EntityMapper())
    val userResources = UserResourceBl(config, cache, ServiceLocator.prayApi(), downloads)
    val fonts = FontRepository(config, userResources)
    val downloadInfos = DownloadInfoRepository(config, cache)
}

private var resources: ResourcesHolder? = null

@Synchronized
private fun resources(): ResourcesHolder = ServiceLocator.downloadBl().let { downloads ->
    resources?.takeIf { it.application === ServiceLocator.application && it.downloads === downloads } ?: ResourcesHolder(ServiceLocator.application, downloads).also { resources = it }
}

fun ServiceLocator.userResourceBl(): UserResourceBl = resources().userResources
fun ServiceLocator.fontRepository(): FontRepository = resources().fonts
/** The download records of episodes' audio and video files (devotional.db's download_info). */
fun ServiceLocator.downloadInfos(): DownloadInfoRepository = resources().downloadInfos
/** The episodes' download records as the download helper and the download manager keep them. */
fun ServiceLocator.downloadInfoDao(): DownloadInfoDao = DownloadInfoDao()

/** The signed-in user's userresource.wd (this device's when nobody is signed in). */
internal fun DBCache.getUserResourceDatabase(): ResourceRepository {
    val uid = resources().config.prefs.getUid()
    val dir = if (uid.isEmpty() || uid == "Anonymous") "Users" else "Users/$uid"
    val path = java.io.File(resources().config.platform.dataDirectory(), "$dir/userresource.wd").path
    return open(path, { ResourceRepository(path) }, { it.close() })
}

internal fun <T> DBCache.withUserDatabase(block: (UserResourceDao) -> T): T = block(getUserResourceDatabase())

/** Hands a repository back: true when it is still the user's open one. */
internal fun DBCache.releaseUserDatabase(repository: ResourceRepository): Boolean = repository === getUserResourceDatabase()

internal fun ServiceLocator.resourceCatalogue(): ResourceRepository = resources().cache.getUserResourceDatabase()

/** The name the catalogue keeps this user's downloads under (UserResourceBl.getResourceForUser). */
internal fun ServiceLocator.resourceUser(): String = resources().config.prefs.getUid().ifEmpty { "Anonymous" }

// What the SDK's settings store (BibleSettingsRepository) and download records (DownloadInfoRepository) read.
/** The signed-in user as the SDK keeps it ("" when nobody is signed in). */
class SdkUser(val id: String)
val SdkConfig.currentUser: SdkUser get() = SdkUser(prefs.getUid())
/** The user's own store (user_data.wd) is kept per signed-in user. */
fun SdkConfig.checkUser() = requireLogin()
/** Translated texts come from the installed system store, so they are used once the databases are ready. */
fun SdkConfig.isLocalizationEnabled(): Boolean = checkReady()
/** The languages of the devotional and plan widgets (the user's choice, else the app's default). */
val SdkConfig.devotionalSource: String get() = prefs.getCurrentDevotionalLanguage() ?: businessPatch.defaultLanguage
val SdkConfig.planSource: String get() = prefs.getCurrentPlanLanguage() ?: businessPatch.defaultLanguage


/** The user's download records (Users/download.wd), made from its schema when missing. */
fun DBCache.getDownloadRepository(): DownloadRepository =
    getDownloadFilePath(sdkConfig).let { path -> open(path, { DownloadRepository(sdkConfig, path, true) }, {}) }

/** What the downloads keep per user: the installed Bibles' SHA, and who is signed in. */
class DownloadSettings(private val config: SdkConfig) {
    fun getUserId(): String = config.prefs.getUid()
    fun getSha(resourceId: String): String = config.userStore.bibleSha(resourceId)
    fun setSha(resourceId: String, sha: String) = config.userStore.setBibleSha(resourceId, sha)
    fun clearSha(resourceId: String) = setSha(resourceId, "")
}
fun SdkConfig.userSettings(): DownloadSettings = DownloadSettings(this)

// What DownloadBl2 reaches beside its records: the plans' articles, the resources' open files, the e-books' keys.
/** A plan's article file (Plans/<id>.wd) is closed so its next reader opens the new one. */
fun DBCache.invalidatePlanArticleRepository(planId: String) = invalidateDatabasePath(planFilePath(sdkConfig, planId))
/** A resource's installed file that the cache holds open is closed. */
fun DBCache.invalidateDownloadedResourceCaches(resourceTypeId: String, resourceId: String) {
    getDownloadRepository().getFilePathForResource(resourceId)?.let(::invalidateDatabasePath)
}
fun EpubEncryptionBl.removeFile(fileId: String) = removeFileKey(fileId)
/** A downloaded e-book is readable once its key is fetched and kept. */
fun EpubEncryptionBl.encryptFile(fileId: String): Boolean = kotlinx.coroutines.runBlocking { syncEncryptionKey(fileId) }
/** Holds a Bible version while its files are replaced (released by releaseResource). */
suspend fun BibleRepository.acquireResource(resourceId: String) = loadResource(resourceId)

/** The plans a download names: the user's plans in userrecords.wd, each under its first category in the plan catalogue (plan.db). */
class PlanStore internal constructor(private val records: UserRecordsRepository) {
    class Category(val categoryId: Long, val categoryName: String)

    fun findPlanItem(planId: String): PlanItem? = records.loadPlan(planId)

    fun findPlanItemByFileId(fileId: String): PlanItem? {
        var offset = 0
        while (true) {
            val page = records.loadPlanItems(offset).ifEmpty { return null }
            page.firstOrNull { it.fileId == fileId }?.let { return it }
            offset += page.size
        }
    }

    fun getPlanCategory(planId: String): Category? = PlanQueries(DatabaseInitializer.instance.driver("plan.db"))
        .selectFirstPlanCategory(planId) { id, name, _, _, _, _ -> Category(id, name.orEmpty()) }.executeAsOneOrNull()
}
internal fun DBCache.getPlanStore(): PlanStore = PlanStore(getCurrentUserDatabase())

/** An article not ready yet: loading while its plan file is on its way, failed once that download stopped, else it needs one. */
fun resolvePlanArticleLoadState(ready: Boolean, fileDownloadStatus: ResourceDownloadStatus, coordinatorTransition: Boolean): PlanArticleLoadState = when {
    ready -> PlanArticleLoadState.Ready
    coordinatorTransition || fileDownloadStatus == ResourceDownloadStatus.Pending || fileDownloadStatus == ResourceDownloadStatus.Downloading -> PlanArticleLoadState.Loading
    fileDownloadStatus == ResourceDownloadStatus.Paused -> PlanArticleLoadState.Failed
    else -> PlanArticleLoadState.NeedDownload
}
