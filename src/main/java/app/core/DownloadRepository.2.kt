package app.core

import com.beltelix.app.wedevotebible.model.DownloadBackupGroupEntity
import com.beltelix.app.wedevotebible.model.DownloadBackupType
import com.beltelix.app.wedevotebible.model.DownloadedAlbumEntity
import com.beltelix.app.wedevotebible.model.DownloadedCategoryEntity
import com.beltelix.app.wedevotebible.model.PlanArticleLoadState
import com.beltelix.app.wedevotebible.model.ResourceDownloadEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Java-facing facade over DownloadBl: mutating calls return at once and finish on a background
 * coroutine, while getters block the caller.
 */
object DownloadRepository {

    /**
     * SupervisorJob keeps one failed download job from cancelling the scope, so later launches on
     * this object still run; all work goes to the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    fun downloadBl(): ResourceDownloads = ServiceLocator.downloadBl()

    interface ResultsCallback {
        fun onResults(results: List<Boolean>)
    }

    interface ResultCallback {
        fun onResult(success: Boolean)
    }


    @JvmStatic
    fun startDownloadWithCallback(fileId: String, priority: ResourceDownloadPriority, callback: ResultCallback? = null) {
        // The callback runs on an IO thread, not the caller's thread; UI callers must switch
        // threads themselves. If startDownload throws, the callback is never called.
        scope.launch(ErrorHandler.instance.handler) {
            val success = downloadBl().startDownload(fileId, priority)
            callback?.onResult(success)
        }
    }

    @JvmStatic
    fun startBatchDownload(fileIds: List<String>, priority: ResourceDownloadPriority, completion: Runnable?, callback: ResultsCallback?) {
        scope.launch(ErrorHandler.instance.handler) {
            val results = downloadBl().startDownloads(fileIds, priority)
            // Results are reported before completion runs, so completion can rely on the callback
            // having already seen them.
            callback?.onResults(results)
            completion?.run()
        }
    }

    @JvmStatic
    fun startDownload(fileId: String, priority: ResourceDownloadPriority) {
        startDownloadWithCallback(fileId, priority)
    }

    @JvmStatic
    fun pauseDownloadWithCallback(fileId: String, completion: Runnable? = null) {
        // Pausing maps to cancelDownload; cancelDownloads below maps to stopDownloads, so the
        // names here do not match the backend calls.
        launchThenComplete(completion) { downloadBl().cancelDownload(fileId) }
    }

    @JvmStatic
    fun pauseDownloads(fileIds: List<String>, completion: Runnable?) {
        launchThenComplete(completion) { downloadBl().cancelDownloads(fileIds) }
    }

    @JvmStatic
    fun pauseAllDownloads(completion: Runnable? = null) {
        // Pausing everything only clears the pending queue.
        launchThenComplete(completion) { downloadBl().clearPendingQueue() }
    }

    @JvmStatic
    fun pauseDownload(fileId: String) {
        pauseDownloadWithCallback(fileId)
    }

    @JvmStatic
    val allDownloads: java.util.ArrayList<ResourceDownloadEntity> get() = ArrayList(downloadBl().getActiveEntities())

    @JvmStatic
    val downloadedCategories: java.util.ArrayList<DownloadedCategoryEntity> get() = ArrayList(downloadBl().getDownloadedCategories())

    @JvmStatic
    val downloadCount: Int get() = downloadBl().getDownloadCount()

    @JvmStatic
    fun cancelDownloads(fileIds: List<String>, completion: Runnable?) {
        launchThenComplete(completion) { downloadBl().stopDownloads(fileIds) }
    }

    @JvmStatic
    fun deleteDownloadedAlbum(resourceTypeId: String, seriesId: String, albumId: String, completion: Runnable?) {
        launchThenComplete(completion) { downloadBl().deleteDownloadedAlbum(resourceTypeId, seriesId, albumId) }
    }

    @JvmStatic
    fun getDownloadedAlbums(resourceTypeId: String, seriesId: String): java.util.ArrayList<DownloadedAlbumEntity> =
        ArrayList(downloadBl().getDownloadedAlbums(resourceTypeId, seriesId))

    @JvmStatic
    fun getFileStatus(fileId: String): ResourceDownloadStatus = downloadBl().getFileDownloadStatus(fileId)
    @JvmStatic
    fun getResourceStatus(resourceId: String): ResourceDownloadStatus = downloadBl().getDownloadStatus(resourceId)
    @JvmStatic
    fun getDownload(fileId: String): ResourceDownloadEntity? = downloadBl().getResourceEntity(fileId)
    @JvmStatic
    fun getBackupGroup(type: DownloadBackupType): DownloadBackupGroupEntity = downloadBl().getDownloadBackupGroup(type)
    @JvmStatic
    fun deleteDownloadedFileWithCallback(fileId: String, completion: Runnable? = null) {
        launchThenComplete(completion) { downloadBl().deleteDownloadedFile(fileId) }
    }

    @JvmStatic
    fun deleteDownloadedSeries(resourceTypeId: String, seriesId: String, completion: Runnable? = null) {
        launchThenComplete(completion) { downloadBl().deleteDownloadedSeries(resourceTypeId, seriesId) }
    }

    @JvmStatic
    fun getPlanStatus(planId: String): ResourceDownloadStatus = downloadBl().getPlanDownloadStatus(planId)
    @JvmStatic
    fun getPlanArticleState(planId: String, articleId: Long): PlanArticleLoadState? =
        downloadBl().getPlanArticleLoadState(planId, articleId)

    @JvmStatic
    fun retryPlanArticleDownload(planId: String, articleId: Long, callback: ResultCallback?) {
        scope.launch(ErrorHandler.instance.handler) {
            val success = downloadBl().retryPlanArticleDownload(planId, articleId)
            // The callback sees false only if the retry returns false; an exception skips the
            // callback entirely.
            callback?.onResult(success)
        }
    }

    @JvmStatic
    fun deleteDownloadedFile(fileId: String) = deleteDownloadedFileWithCallback(fileId)

    /**
     * Every fire-and-forget mutation goes through here so a thrown error reaches ErrorHandler
     * instead of crashing, and the completion handling stays in one place.
     */
    fun launchThenComplete(completion: Runnable?, block: suspend () -> Unit) {
        scope.launch(ErrorHandler.instance.handler) { DownloadTasks.runThenComplete(completion, block) }
    }
}
