package app.core

import com.beltelix.app.wedevotebible.model.DownloadRecord
import com.beltelix.app.wedevotebible.model.DownloadTableType
import com.beltelix.app.wedevotebible.model.ResourceDownloadMetadata
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** A downloaded file once installed: its path relative to the data folder, its size and, for a Bible, its checksum. */
data class ProcessedFile(val filePath: String, val fileSize: Long, val bibleChecksum: String? = null) {
    val sha: String? get() = bibleChecksum
}

object BibleFileUtils {
    /** The installed Bible file's SHA-1; null when it cannot be read. */
    fun checksum(path: String): String? = runCatching {
        val digest = java.security.MessageDigest.getInstance("SHA-1")
        File(path).inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) { val n = input.read(buffer); if (n < 0) break; digest.update(buffer, 0, n) }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    }.getOrNull()
}

// The data folder's files as the download code handles them.
fun PlatformStorage.directoryExists(path: String): Boolean = File(path).isDirectory
fun PlatformStorage.isFile(path: String): Boolean = File(path).isFile
fun PlatformStorage.isDirectory(path: String): Boolean = File(path).isDirectory
fun PlatformStorage.fileLength(path: String): Long = File(path).length()
fun PlatformStorage.deleteFile(path: String): Boolean = File(path).let { !it.exists() || it.deleteRecursively() }
fun PlatformStorage.copyFile(source: String, target: String): Boolean = FileUtils.copyFile(source, target)

/** A download record made from a file's metadata. */
object ResourceDownloadEntityFactory {
    fun create(metadata: ResourceDownloadMetadata, priority: ResourceDownloadPriority, status: ResourceDownloadStatus) = DownloadRecord(
        metadata.fileId, metadata.userId, status, metadata.itemName, metadata.resourceTypeId, metadata.resourceId, metadata.categoryId,
        metadata.categoryName, metadata.collectionId, metadata.collectionName, metadata.seriesId, metadata.seriesName, metadata.albumId, metadata.albumName,
        metadata.bookUsfm, metadata.audioId, metadata.chapterUsfm, metadata.videoId, metadata.relativeFilePath, metadata.md5, metadata.fileSize,
        metadata.downloadedSize, 0L, priority)
}

/** The SDK's download queue: records in download.wd, files fetched from the server's download address and installed by [fileProcessor]. */
internal class DownloadCoordinator(
    private val downloadRepository: () -> DownloadRepository,
    private val api: BelteLixApi,
    private val businessPatch: BusinessSdk,
    private val fileProcessor: DownloadFileProcessor,
    private val installedResolver: (String) -> ResourceDownloadMetadata?,
    private val invalidateUserResource: (String) -> Unit,
    private val encryptFile: (String) -> Boolean,
    private val saveInstalledSha: (DownloadRecord, ProcessedFile) -> Unit,
    private val beforeInstall: suspend (DownloadRecord) -> Unit,
    private val afterInstall: suspend (DownloadRecord) -> Unit,
    private val onTransitionChanged: (String, Boolean) -> Unit,
    parentJob: Job?
) {
    private val scope = CoroutineScope(SupervisorJob(parentJob) + Dispatchers.IO)
    private val stopped = ConcurrentHashMap.newKeySet<String>()

    private fun record(metadata: ResourceDownloadMetadata, priority: ResourceDownloadPriority) =
        ResourceDownloadEntityFactory.create(metadata, priority, ResourceDownloadStatus.Pending)

    /** Queues each file and downloads it; true for each file that ends installed. */
    suspend fun start(fileIds: List<String>, priority: ResourceDownloadPriority): List<Boolean> = withContext(Dispatchers.IO) {
        fileIds.map { fileId ->
            val metadata = installedResolver(fileId) ?: return@map false
            stopped.remove(fileId)
            val queued = downloadRepository().prepareRecordAsync(DownloadTableType.Manual, record(metadata, priority)) ?: return@map false
            download(queued, metadata)
        }
    }

    private suspend fun download(queued: DownloadRecord, metadata: ResourceDownloadMetadata): Boolean {
        val repository = downloadRepository()
        var record = queued.copy(status = ResourceDownloadStatus.Downloading)
        repository.applyRecordStatusAsync(DownloadTableType.Manual, record)
        onTransitionChanged(record.fileId, true)
        try {
            val target = repository.resolveRelativePath(record.filePath)?.let { File(if (record.resourceTypeId == "audio") "$it.~tmp" else it) } ?: return fail(record)
            target.parentFile?.mkdirs()
            val url = api.fetchDownloadUrl(record.resourceTypeId, record.fileId)
            if (!DownloadConnection().fetch(url.downloadUrl, target, { record.fileId in stopped })) return if (record.fileId in stopped) false else fail(record)
            val done = target.length()
            record = record.copy(downloadedSize = done, fileSize = url.fileSize.takeIf { it > 0 } ?: done)
            beforeInstall(record)
            try {
                val processed = fileProcessor.process(record, metadata.protectedAudio, metadata.installedRelativeFilePath) ?: return fail(record)
                saveInstalledSha(record, processed)
                record = record.copy(status = ResourceDownloadStatus.Completed, filePath = processed.filePath, fileSize = processed.fileSize.takeIf { it > 0 } ?: record.fileSize)
                repository.applyRecordStatusAsync(DownloadTableType.Manual, record)
            } finally {
                afterInstall(record)
            }
            if (record.resourceTypeId == "eBook" || record.resourceTypeId == "dictionary") encryptFile(record.fileId)
            invalidateUserResource(record.resourceId)
            return true
        } catch (e: java.io.IOException) {
            return fail(record)
        } finally {
            onTransitionChanged(record.fileId, false)
        }
    }

    /** A download that could not finish stays listed, paused, so it can be started again. */
    private fun fail(record: DownloadRecord): Boolean {
        fileProcessor.deleteTemporaryFile(record)
        downloadRepository().applyRecordStatusAsync(DownloadTableType.Manual, record.copy(status = ResourceDownloadStatus.Paused))
        return false
    }

    suspend fun stop(fileIds: List<String>) {
        stopped.addAll(fileIds)
        fileIds.forEach { fileId ->
            downloadRepository().findRecord(fileId)?.takeIf { it.status == ResourceDownloadStatus.Pending || it.status == ResourceDownloadStatus.Downloading }
                ?.let { downloadRepository().applyRecordStatusAsync(DownloadTableType.Manual, it.copy(status = ResourceDownloadStatus.Paused)) }
        }
    }

    /** The file's download ends and its record goes. */
    suspend fun cancel(fileId: String) {
        stopped.add(fileId)
        downloadRepository().findRecord(fileId)?.takeIf { it.status != ResourceDownloadStatus.Completed }?.let {
            fileProcessor.deleteTemporaryFile(it)
            downloadRepository().applyRecordStatusAsync(DownloadTableType.Manual, it.copy(status = ResourceDownloadStatus.Cancelled))
        }
    }

    suspend fun cancelAll(fileIds: List<String>) = fileIds.forEach { cancel(it) }

    suspend fun clearPendingQueue() {
        stop(downloadRepository().getActiveEntities().map { it.fileId })
    }

    suspend fun removeFile(fileId: String) {
        stopped.add(fileId)
        downloadRepository().findRecord(fileId)?.let(fileProcessor::deleteTemporaryFile)
        downloadRepository().removeManualDownload(fileId)
    }

    /** Files whose resource changed are downloaded again in the background. */
    fun refreshRepository(metadata: List<ResourceDownloadMetadata>) {
        metadata.forEach { downloadRepository().prepareRecordAsync(DownloadTableType.Manual, record(it, ResourceDownloadPriority.Normal)) }
        refresh()
    }

    /** Pending records (left from before, or just refreshed) are downloaded in the background. */
    fun refresh() {
        val pending = downloadRepository().takePendingDownloads(DownloadTableType.Manual, emptySet())
        pending.forEach { record ->
            installedResolver(record.fileId)?.let {
                stopped.remove(record.fileId)
                scope.launch { download(record, it) }
            }
        }
    }
}

/** A path inside the data folder with '/' separators and no leading '/'; null when empty or when it climbs out (".."). */
fun String.normalizeRelativePath(): String? =
    replace('\\', '/').trimStart('/').takeIf { it.isNotEmpty() && it.split('/').none { part -> part == ".." } }

/** Told of FileUtils' copies as they go (bytes copied so far); nobody listens by default. */
object CopyProgress {
    var listener: ((Long) -> Unit)? = null
    fun report(buffer: ByteArray, bytesRead: Int, totalBytesRead: Long) { listener?.invoke(totalBytesRead + bytesRead) }
}
