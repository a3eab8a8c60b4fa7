package app.core

import android.content.Context
import com.beltelix.app.wedevotebible.model.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * This device's downloads without the business SDK's coordinator: a file is fetched from the address the server gives
 * (BelteLixApi.fetchDownloadUrl); a Bible version's archive (`<resourceId>.wd` inside) is unpacked into filesDir/Bibles,
 * where LocalBibleRepository reads it. Finished files are kept in the "downloads" preferences (fileId -> resourceId).
 */
object LocalDownloadBl : ResourceDownloads {
    private val running = ConcurrentHashMap<String, ResourceDownloadEntity>()
    private val stopped = ConcurrentHashMap.newKeySet<String>()
    private val prefs get() = ServiceLocator.application.getSharedPreferences("downloads", Context.MODE_PRIVATE)
    private val bibles get() = ServiceLocator.bibleRepository()

    private fun entity(fileId: String, resourceId: String, status: ResourceDownloadStatus, size: Long, done: Long): ResourceDownloadEntity {
        val other = ServiceLocator.resourceCatalogue().getEntity(resourceId)?.takeIf { !bibles.isDownloaded(resourceId) }
        return ResourceDownloadEntity(fileId, other?.resourceTypeId ?: "bible", other?.resourceName ?: bibles.getResourceName(resourceId), resourceId, status, size, done, resourceId, true)
    }

    /** A Bible version's file (where ResourcePathResolver puts it); another resource's (a font's) folder, filesDir/Resources/<resourceId>. */
    private fun bibleFile(resourceId: String) = File(ServiceLocator.application.filesDir, "Bibles/$resourceId.wd")
    private fun folderOf(resourceId: String) = File(ServiceLocator.application.filesDir, "Resources/$resourceId")
    private fun isHere(resourceId: String) = bibles.isDownloaded(resourceId) || folderOf(resourceId).isDirectory

    /** A resource that is not a Bible version: its unpacked files are kept in its folder and the user's catalogue records where. */
    private fun install(fileId: String, folder: File): Boolean {
        val resourceId = ServiceLocator.resourceCatalogue().getResourceIdByFileId(fileId) ?: return false
        val target = folderOf(resourceId)
        target.deleteRecursively()
        target.parentFile?.mkdirs()
        if (!folder.renameTo(target)) return false
        ServiceLocator.resourceCatalogue().setDownload(resourceId, ServiceLocator.resourceUser(), target.path + "/", ResourceDownloadStatus.Completed.value)
        prefs.edit().putString(fileId, resourceId).apply()
        return true
    }

    override suspend fun startDownload(fileId: String, priority: ResourceDownloadPriority): Boolean = withContext(Dispatchers.IO) {
        if (getFileDownloadStatus(fileId) == ResourceDownloadStatus.Completed) return@withContext true
        if (running.putIfAbsent(fileId, entity(fileId, "", ResourceDownloadStatus.Pending, 0, 0)) != null) {
            // The file is already being fetched: this call reports that run's outcome.
            while (running.containsKey(fileId)) delay(100)
            return@withContext getFileDownloadStatus(fileId) == ResourceDownloadStatus.Completed
        }
        stopped.remove(fileId)
        val app = ServiceLocator.application
        val archive = File(app.cacheDir, "$fileId.zip")
        val folder = File(app.cacheDir, "$fileId.unpacked")
        try {
            val url = ServiceLocator.prayApi().fetchDownloadUrl("bible", fileId)
            val fetched = DownloadConnection().fetch(url.downloadUrl, archive, { fileId in stopped }) { done ->
                running[fileId] = entity(fileId, "", ResourceDownloadStatus.Downloading, url.fileSize, done)
            }
            if (!fetched) return@withContext false
            folder.deleteRecursively()
            if (!ArchiveExtractor.extract(archive.path, folder.path).success) return@withContext false
            val resourceId = folder.listFiles()?.firstOrNull { it.isFile && it.extension == "wd" }?.nameWithoutExtension
                ?: return@withContext install(fileId, folder)
            bibles.removeResource(resourceId)
            bibleFile(resourceId).parentFile?.mkdirs()
            if (!File(folder, "$resourceId.wd").renameTo(bibleFile(resourceId))) return@withContext false
            prefs.edit().putString(fileId, resourceId).apply()
            true
        } finally {
            running.remove(fileId)
            archive.delete()
            folder.deleteRecursively()
        }
    }

    override suspend fun startDownloads(fileIds: List<String>, priority: ResourceDownloadPriority) = fileIds.map { startDownload(it, priority) }
    override suspend fun clearPendingQueue() = stopDownloads(running.keys.toList())
    override suspend fun stopDownloads(fileIds: List<String>) { stopped.addAll(fileIds) }
    override suspend fun cancelDownload(fileId: String) = stopDownloads(listOf(fileId))
    override suspend fun cancelDownloads(fileIds: List<String>) = stopDownloads(fileIds)

    /** Removes a finished version's files; false when the file was never downloaded here. */
    override suspend fun deleteDownloadedFile(fileId: String): Boolean {
        val resourceId = prefs.getString(fileId, null) ?: return false
        bibles.removeResource(resourceId)
        if (folderOf(resourceId).deleteRecursively()) ServiceLocator.resourceCatalogue().setDownload(resourceId, ServiceLocator.resourceUser(), null, 0)
        prefs.edit().remove(fileId).apply()
        return true
    }

    /** A finished file that is not a Bible version is removed; Bibles and running files stay. */
    override fun deleteIfInactive(fileId: String): Boolean {
        val resourceId = prefs.getString(fileId, null) ?: return false
        if (running.containsKey(fileId) || bibles.isDownloaded(resourceId)) return false
        return kotlinx.coroutines.runBlocking { deleteDownloadedFile(fileId) }
    }

    /** Default resources not yet on this device are fetched. */
    override suspend fun syncDownloadedResources(fileIds: List<String>, defaultFileIds: List<String>) {
        defaultFileIds.filter { getFileDownloadStatus(it) != ResourceDownloadStatus.Completed }.forEach { startDownload(it, ResourceDownloadPriority.Normal) }
    }

    override suspend fun deleteDownloadedSeries(resourceTypeId: String, seriesId: String): Boolean {
        val fileId = prefs.all.entries.firstOrNull { it.value == seriesId }?.key ?: return false
        return deleteDownloadedFile(fileId)
    }

    override suspend fun deleteDownloadedAlbum(resourceTypeId: String, seriesId: String, albumId: String) = false
    override fun getPlanArticleLoadState(planId: String, articleId: Long) = PlanArticleLoadState.NeedDownload
    override suspend fun retryPlanArticleDownload(planId: String, articleId: Long) = false
    override fun getPlanDownloadStatus(planId: String) = ResourceDownloadStatus.Unknown
    override fun getDownloadCount() = running.size
    override fun getActiveEntities() = running.values.toList()

    override fun getFileDownloadStatus(fileId: String) = getResourceEntity(fileId)?.status ?: ResourceDownloadStatus.Unknown

    override fun getResourceEntity(fileId: String): ResourceDownloadEntity? = running[fileId]
        ?: prefs.getString(fileId, null)?.takeIf { isHere(it) }?.let { entity(fileId, it, ResourceDownloadStatus.Completed, 0, 0) }

    override fun getDownloadStatus(resourceId: String) =
        if (isHere(resourceId)) ResourceDownloadStatus.Completed else ResourceDownloadStatus.Unknown

    override fun getDownloadedAlbums(resourceTypeId: String, seriesId: String) = emptyList<DownloadedAlbumEntity>()

    override fun getDownloadedCategories(): List<DownloadedCategoryEntity> {
        val series = prefs.all.values.filterIsInstance<String>().filter { bibles.isDownloaded(it) }
            .map { DownloadedSeriesEntity(it, bibles.getResourceName(it), bibleFile(it).length(), false) }
        return if (series.isEmpty()) emptyList() else listOf(DownloadedCategoryEntity("bible", series))
    }

    /** A finished file's folder on this device (a Bible version's, a resource's); null when it is not here. */
    override fun getFilePath(fileId: String): String? = prefs.getString(fileId, null)
        ?.let { id -> listOf(bibleFile(id), folderOf(id)).firstOrNull { it.exists() }?.path }

    override suspend fun deleteInactiveDownloadedFile(fileId: String): Boolean =
        getFileDownloadStatus(fileId) == ResourceDownloadStatus.Completed && !running.containsKey(fileId) && deleteDownloadedFile(fileId)

    override suspend fun fetchDownloadUrl(resourceTypeId: String, fileId: String) = ServiceLocator.prayApi().fetchDownloadUrl(resourceTypeId, fileId)

    override fun copyFile(sourcePath: String, destinationPath: String): Boolean = FileUtils.copyFile(sourcePath, destinationPath)

    override fun getDownloadBackupGroup(type: DownloadBackupType) = DownloadBackupGroupEntity(type)
}
