/*
 * Routes media work to the API and the SDK's media repository, reporting each item's outcome as a
 * result entity rather than throwing. Deletion tries every id independently, while uploads run in
 * order and halt at the first failure, marking later paths as not executed. Playlists and local
 * media lists pass through to the repository.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AudioEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.MediaDeleteFileResultEntity
import com.beltelix.app.wedevotebible.model.MediaTaskResultStatus
import com.beltelix.app.wedevotebible.model.MediaUploadImageResultEntity
import com.beltelix.app.wedevotebible.model.VideoEntity

internal class MediaBlImpl(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val entityMapper: EntityMapper,
    private val belteLixApi: BelteLixApi,
) : MediaBl {

    /**
     * Episodes the mapper returns null for are skipped, so the output can be shorter than the
     * input but keeps the input order.
     */
    override fun toVideoEntities(episodeList: List<DevotionalEpisodeEntity>): List<VideoEntity> {
        return ArrayList<VideoEntity>().apply {
            episodeList.forEach { episodeEntity ->
                entityMapper.mapperVideoEntity(episodeEntity)?.let { videoEntity ->
                    add(videoEntity)
                }
            }
        }
    }

    override suspend fun deleteFiles(fileIdList: List<String>): List<MediaDeleteFileResultEntity> {
        if (fileIdList.isEmpty()) {
            return emptyList()
        }

        // Initialization is checked once per call; a failure is captured rather than thrown so the
        // caller still gets one failed entry per id.
        val initializationError = runCatching { sdkConfig.ensureInitialized() }.exceptionOrNull()
        if (initializationError != null) {
            return fileIdList.map { fileId -> buildDeleteFailedResult(fileId, initializationError) }
        }

        return ArrayList<MediaDeleteFileResultEntity>().apply {
            fileIdList.forEach { fileId ->
                if (fileId.isBlank()) {
                    // Blank ids are reported as failed without calling the API and do not stop the
                    // remaining ids.
                    add(buildDeleteFailedResult(fileId, ApiException("fileId is empty")))
                    return@forEach
                }

                runCatching {
                    // A null response counts as failure, so only a non-null reply yields a success
                    // entry with no error fields.
                    belteLixApi.deleteFile(fileId) ?: throw IllegalStateException("delete file response is empty")
                }.onSuccess {
                    add(MediaDeleteFileResultEntity(fileId = fileId))
                }.onFailure { throwable ->
                    AppLogger.error(
                        message = "deleteFiles failed for $fileId, error=${throwable.message}",
                        throwable = throwable,
                        tag = "MediaBlImpl",
                    )
                    // Failures are logged and recorded, then the loop continues, giving exactly
                    // one entry per input id in input order.
                    add(buildDeleteFailedResult(fileId, throwable))
                }
            }
        }
    }

    override suspend fun uploadImages(imageLocalPathList: List<String>): List<MediaUploadImageResultEntity> {
        if (imageLocalPathList.isEmpty()) {
            return emptyList()
        }

        val initializationError = runCatching { sdkConfig.ensureInitialized() }.exceptionOrNull()
        if (initializationError != null) {
            return imageLocalPathList.map { localPath -> buildUploadFailedResult(localPath, initializationError) }
        }

        val resultList = ArrayList<MediaUploadImageResultEntity>()
        var failureIndex = -1
        var failureLocalPath = ""
        var failureException: Throwable? = null

        // Uploads run in order and stop at the first failure
        for (index in imageLocalPathList.indices) {
            val localPath = imageLocalPathList[index]
            val uploadResult = runCatching {
                belteLixApi.uploadImage(localPath) ?: throw IllegalStateException("upload image response is empty")
            }

            if (uploadResult.isSuccess) {
                val uploadFileEntity = uploadResult.getOrThrow()
                resultList.add(
                    MediaUploadImageResultEntity(
                        localPath = localPath,
                        fileId = uploadFileEntity.fileId,
                        filePath = uploadFileEntity.filePath,
                    ),
                )
            } else {
                failureIndex = index
                failureLocalPath = localPath
                failureException = uploadResult.exceptionOrNull()
                break
            }
        }

        // Copied to a val so the null check below yields a non-null Throwable for logging and the
        // failure entry.
        val throwable = failureException
        if (throwable == null) {
            return resultList
        }

        AppLogger.error(
            message = "uploadImages failed for $failureLocalPath, error=${throwable.message}",
            throwable = throwable,
            tag = "MediaBlImpl",
        )
        // Example: with four paths and the third failing, the list holds two successes and one
        // Failed entry, and drop(3) leaves only the fourth path as NotExecuted.
        resultList.add(buildUploadFailedResult(failureLocalPath, throwable))
        imageLocalPathList.drop(failureIndex + 1).forEach { localPath ->
            resultList.add(buildNotExecutedResult(localPath))
        }
        return resultList
    }

    override fun getLocalAudios(): List<AudioEntity> {
        // A null list from the repository becomes an empty list.
        return sdkConfig.mediaRepository().getLocalAudios().orEmpty()
    }

    override fun getLocalVideos(): List<VideoEntity> {
        return sdkConfig.mediaRepository().getLocalVideos().orEmpty()
    }

    override fun saveAudioPlayList(playList: List<AudioEntity>) {
        sdkConfig.mediaRepository().saveAudioPlayList(playList)
    }

    override fun saveVideoPlayList(playList: List<VideoEntity>) {
        sdkConfig.mediaRepository().saveVideoPlayList(playList)
    }

    private fun buildDeleteFailedResult(
        fileId: String,
        throwable: Throwable,
    ): MediaDeleteFileResultEntity {
        // When the throwable carries no code, the error code falls back to 0, and a null message
        // becomes an empty string.
        return MediaDeleteFileResultEntity(
            fileId = fileId,
            errorCode = ErrorReporter.codeOf(throwable) ?: 0,
            errorMessage = throwable.message.orEmpty(),
        )
    }

    private fun buildUploadFailedResult(
        localPath: String,
        throwable: Throwable,
    ): MediaUploadImageResultEntity {
        // Same fallbacks as the delete result, plus an explicit Failed status so callers can tell
        // it from a skipped upload.
        return MediaUploadImageResultEntity(
            localPath = localPath,
            errorCode = ErrorReporter.codeOf(throwable) ?: 0,
            errorMessage = throwable.message.orEmpty(),
            resultStatus = MediaTaskResultStatus.Failed.value,
        )
    }

    /**
     * No error code is set here; only the status and message mark that the API was never called
     * for this path.
     */
    private fun buildNotExecutedResult(localPath: String): MediaUploadImageResultEntity {
        return MediaUploadImageResultEntity(
            localPath = localPath,
            errorMessage = "not executed because previous upload failed",
            resultStatus = MediaTaskResultStatus.NotExecuted.value,
        )
    }
}
