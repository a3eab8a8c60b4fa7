/*
 * Declares two contracts whose implementations are not given here. DownloadBl looks up a
 * DownloadInfoEntity by file, episode, audio or video id; each lookup takes a checkUser flag and
 * may return null. ResourceDownloads covers starting, stopping, cancelling and deleting downloads,
 * querying their status and stored files, and syncing a set of file ids. Its suspend members must
 * be called from a coroutine, while the plain ones can be called directly.
 */
package app.core

import com.beltelix.app.wedevotebible.model.*

interface DownloadBl {
    // @Throws(Throwable::class) on each lookup lets Java callers see that any Throwable may
    // escape, so they must catch or declare it.
    @Throws(Throwable::class)
    fun getDownloadInfoByFileId(fileId: String, checkUser: Boolean): DownloadInfoEntity?

    @Throws(Throwable::class)
    fun getDownloadInfoByEpisodeId(episodeId: Long, checkUser: Boolean): DownloadInfoEntity?

    @Throws(Throwable::class)
    fun getDownloadInfoByAudioId(audioId: Long?, checkUser: Boolean): DownloadInfoEntity?

    @Throws(Throwable::class)
    fun getDownloadInfoByVideoId(videoId: Long?, checkUser: Boolean): DownloadInfoEntity?
}

/** The downloads themselves: DownloadBl2's members, which its callers reach through ServiceLocator.downloadBl(). */
interface ResourceDownloads {
    suspend fun clearPendingQueue()
    /**
     * Starts several files at one priority and returns a Boolean list rather than a single result.
     */
    suspend fun startDownloads(fileIds: List<String>, priority: ResourceDownloadPriority): List<Boolean>
    suspend fun startDownload(fileId: String, priority: ResourceDownloadPriority): Boolean
    suspend fun stopDownloads(fileIds: List<String>)
    suspend fun cancelDownload(fileId: String)
    suspend fun cancelDownloads(fileIds: List<String>)
    suspend fun deleteDownloadedFile(fileId: String): Boolean
    suspend fun deleteDownloadedSeries(resourceTypeId: String, seriesId: String): Boolean
    suspend fun deleteDownloadedAlbum(resourceTypeId: String, seriesId: String, albumId: String): Boolean
    /**
     * Plan article state and plan status are read without suspending, while retrying a plan
     * article download suspends.
     */
    fun getPlanArticleLoadState(planId: String, articleId: Long): PlanArticleLoadState
    suspend fun retryPlanArticleDownload(planId: String, articleId: Long): Boolean
    fun getPlanDownloadStatus(planId: String): ResourceDownloadStatus
    fun getDownloadCount(): Int
    fun getActiveEntities(): List<ResourceDownloadEntity>
    fun getFileDownloadStatus(fileId: String): ResourceDownloadStatus
    fun getResourceEntity(fileId: String): ResourceDownloadEntity?
    fun getDownloadStatus(resourceId: String): ResourceDownloadStatus
    fun getDownloadedAlbums(resourceTypeId: String, seriesId: String): List<DownloadedAlbumEntity>
    fun getDownloadedCategories(): List<DownloadedCategoryEntity>
    fun getDownloadBackupGroup(type: DownloadBackupType): DownloadBackupGroupEntity
    fun deleteIfInactive(fileId: String): Boolean
    /**
     * Takes two separate id lists, the files to sync and a list of default file ids.
     */
    suspend fun syncDownloadedResources(fileIds: List<String>, defaultFileIds: List<String>)
    fun getFilePath(fileId: String): String?
    suspend fun deleteInactiveDownloadedFile(fileId: String): Boolean
    suspend fun fetchDownloadUrl(resourceTypeId: String, fileId: String): ResourceDownloadUrl
    /**
     * The only member working on raw paths; it copies one path to another and reports the outcome
     * as a Boolean.
     */
    fun copyFile(sourcePath: String, destinationPath: String): Boolean
}
