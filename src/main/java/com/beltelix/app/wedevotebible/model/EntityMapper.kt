/*
 * Converts each data type between mutable model classes (made with a no-arg constructor and filled
 * in an apply block), entity classes (built from named constructor arguments), and network
 * response objects. Most types have a model-to-entity and entity-to-model pair that copy the same
 * fields by name, so a round trip keeps them. Response mappers set some entity fields to fixed
 * starting values and leave others to constructor defaults. Episode responses pass down through
 * the video, audio, file and subtitle mappers, and each child takes its parent's videoId. No state
 * is kept, so calls may come in any order.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.constants.OfflineStatus
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisode
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisodeAudio
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisodeVideo
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisodeVideoFile
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisodeVideoSubtitle
import com.beltelix.app.wedevotebible.network.model.ResponseDownloadInformation
import com.beltelix.app.wedevotebible.network.model.ResponseSubscribedChannel
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles
import com.beltelix.app.wedevotebible.realm.DevotionalCopyrightHolderI18nModel
import com.beltelix.app.wedevotebible.realm.DevotionalTagModel
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Has no fields or constructor parameters. Each method reads only its arguments and returns a
 * newly built object, so any instance gives the same result for the same input.
 */
class EntityMapper {

    // DevotionalAlbum
    fun mapperDevotionalAlbumEntity(model: DevotionalAlbumModel): DevotionalAlbumEntity =
        DevotionalAlbumEntity(
            albumId = model.albumId,
            channelId = model.channelId,
            albumName = model.albumName,
            relatedMonth = model.relatedMonth,
            episodeCount = model.episodeCount,
            displayOrder = model.displayOrder,
            status = model.status,
            syncKey = model.syncKey,
            episodeCountSyncKey = model.episodeCountSyncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Reverse of mapperDevotionalAlbumEntity. The same eleven fields are assigned back onto a
     * fresh model, so model to entity to model keeps every one of them. A field added to one
     * direction must also be added to the other, or it is dropped on the trip.
     */
    fun mapperDevotionalAlbumModel(entity: DevotionalAlbumEntity): DevotionalAlbumModel =
        DevotionalAlbumModel().apply {
            albumId = entity.albumId
            channelId = entity.channelId
            albumName = entity.albumName
            relatedMonth = entity.relatedMonth
            episodeCount = entity.episodeCount
            displayOrder = entity.displayOrder
            status = entity.status
            syncKey = entity.syncKey
            episodeCountSyncKey = entity.episodeCountSyncKey
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    // DevotionalCategory
    fun mapperDevotionalCategoryEntity(model: DevotionalCategoryModel): DevotionalCategoryEntity =
        DevotionalCategoryEntity(
            categoryId = model.categoryId,
            language = model.language,
            categoryName = model.categoryName,
            imgPath = model.imgPath,
            displayOrder = model.displayOrder,
            status = model.status,
            syncKey = model.syncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Mirrors mapperDevotionalCategoryEntity field for field over nine fields, including imgPath
     * and language, so a stored category reads back unchanged.
     */
    fun mapperDevotionalCategoryModel(entity: DevotionalCategoryEntity): DevotionalCategoryModel =
        DevotionalCategoryModel().apply {
            categoryId = entity.categoryId
            language = entity.language
            categoryName = entity.categoryName
            imgPath = entity.imgPath
            displayOrder = entity.displayOrder
            status = entity.status
            syncKey = entity.syncKey
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    // DevotionalChannelCategoryMap
    fun mapperDevotionalChannelCategoryMapEntity(model: DevotionalChannelCategoryMapModel): DevotionalChannelCategoryMapEntity =
        DevotionalChannelCategoryMapEntity(
            channelId = model.channelId,
            categoryId = model.categoryId,
            displayOrder = model.displayOrder,
        )

    /**
     * Link row between a channel and a category. It holds only the two ids and displayOrder, so
     * ordering lives on the link, not on the channel or the category.
     */
    fun mapperDevotionalChannelCategoryMapModel(entity: DevotionalChannelCategoryMapEntity): DevotionalChannelCategoryMapModel =
        DevotionalChannelCategoryMapModel().apply {
            channelId = entity.channelId
            categoryId = entity.categoryId
            displayOrder = entity.displayOrder
        }

    // DevotionalChannel
    fun mapperDevotionalChannelEntity(model: DevotionalChannelModel): DevotionalChannelEntity =
        DevotionalChannelEntity(
            channelId = model.channelId,
            channelType = model.channelType,
            isPublic = model.isPublic,
            language = model.language,
            channelName = model.channelName,
            displayOrder = model.displayOrder,
            status = model.status,
            copyright = model.copyright,
            imgPath = model.imgPath,
            repeatEveryYear = model.repeatEveryYear,
            downloadable = model.downloadable,
            shareable = model.shareable,
            copyrightHolderId = model.copyrightHolderId,
            description = model.description,
            episodeCount = model.episodeCount,
            isFinished = model.isFinished,
            syncKey = model.syncKey,
            episodeCountSyncKey = model.episodeCountSyncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    fun mapperDevotionalChannelModel(entity: DevotionalChannelEntity): DevotionalChannelModel =
        DevotionalChannelModel().apply {
            channelId = entity.channelId
            channelType = entity.channelType
            // isPublic is kept by both channel mappers, but
            // mapperSubscribedDevotionalChannelEntity does not carry it into the joined entity.
            isPublic = entity.isPublic
            language = entity.language
            channelName = entity.channelName
            displayOrder = entity.displayOrder
            status = entity.status
            copyright = entity.copyright
            imgPath = entity.imgPath
            repeatEveryYear = entity.repeatEveryYear
            downloadable = entity.downloadable
            shareable = entity.shareable
            copyrightHolderId = entity.copyrightHolderId
            description = entity.description
            episodeCount = entity.episodeCount
            isFinished = entity.isFinished
            syncKey = entity.syncKey
            episodeCountSyncKey = entity.episodeCountSyncKey
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    // DevotionalChannelTagMap
    fun mapperDevotionalChannelTagMapEntity(model: DevotionalChannelTagMapModel): DevotionalChannelTagMapEntity =
        DevotionalChannelTagMapEntity(
            channelId = model.channelId,
            tagId = model.tagId,
            tagDisplayOrder = model.tagDisplayOrder,
            channelDisplayOrder = model.channelDisplayOrder,
        )

    /**
     * Both display orders live on this link row and are copied independently in each direction.
     */
    fun mapperDevotionalChannelTagMapModel(entity: DevotionalChannelTagMapEntity): DevotionalChannelTagMapModel =
        DevotionalChannelTagMapModel().apply {
            channelId = entity.channelId
            tagId = entity.tagId
            tagDisplayOrder = entity.tagDisplayOrder
            channelDisplayOrder = entity.channelDisplayOrder
        }

    // DevotionalCopyrightHolder
    fun mapperDevotionalCopyrightHolderEntity(model: DevotionalCopyrightHolderModel): DevotionalCopyrightHolderEntity =
        DevotionalCopyrightHolderEntity(
            copyrightHolderId = model.copyrightHolderId,
            name = model.name,
            imgPath = model.imgPath,
            description = model.description,
            status = model.status,
            syncKey = model.syncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
            url = model.url
        )

    /**
     * url is copied back to the model, matching what mapperDevotionalCopyrightHolderEntity
     * writes, so a model to entity to model round trip keeps url.
     */
    fun mapperDevotionalCopyrightHolderModel(entity: DevotionalCopyrightHolderEntity): DevotionalCopyrightHolderModel =
        DevotionalCopyrightHolderModel().apply {
            copyrightHolderId = entity.copyrightHolderId
            name = entity.name
            imgPath = entity.imgPath
            description = entity.description
            status = entity.status
            syncKey = entity.syncKey
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
            url = entity.url
        }

    // DevotionalCopyrightHolderI18n
    fun mapperDevotionalCopyrightHolderI18nEntity(model: DevotionalCopyrightHolderI18nModel): DevotionalCopyrightHolderI18nEntity =
        DevotionalCopyrightHolderI18nEntity(
            copyrightHolderId = model.copyrightHolderId,
            language = model.language,
            name = model.name,
            url = model.url,
            description = model.description,
        )

    /**
     * Like DevotionalTagModel, the model type comes from the realm package rather than this one.
     * All five fields, including the per-language name, url and description, copy across both
     * ways.
     */
    fun mapperDevotionalCopyrightHolderI18nModel(entity: DevotionalCopyrightHolderI18nEntity): DevotionalCopyrightHolderI18nModel =
        DevotionalCopyrightHolderI18nModel().apply {
            copyrightHolderId = entity.copyrightHolderId
            language = entity.language
            name = entity.name
            url = entity.url
            description = entity.description
        }

    // DevotionalEpisode
    fun mapperDevotionalEpisodeEntity(model: DevotionalEpisodeModel): DevotionalEpisodeEntity =
        DevotionalEpisodeEntity(
            episodeId = model.episodeId,
            channelId = model.channelId,
            videoId = model.videoId,
            audioId = model.audioId,
            albumId = model.albumId,
            albumName = model.albumName,
            channelType = model.channelType,
            title = model.title,
            content = model.content,
            summary = model.summary,
            fullSummary = model.fullSummary,
            author = model.author,
            year = model.year,
            month = model.month,
            day = model.day,
            sequence = model.sequence,
            imgPath = model.imgPath,
            status = model.status,
            dirty = model.dirty,
            contentOfflineStatus = model.contentOfflineStatus,
            favouriteStatus = model.favouriteStatus,
            channelSyncKey = model.channelSyncKey,
            episodeSyncKey = model.episodeSyncKey,
            favouriteSyncKey = model.favouriteSyncKey,
            favouriteTime = model.favouriteTime,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Copies back the twenty-seven fields that mapperDevotionalEpisodeEntity writes. Neither
     * direction sets the nested video and audio entities, channelName, or the model's audioFile
     * and videoFileList. After a round trip, mapperVideoEntity, mapperAudioEntity and the
     * download-info mappers see whatever the constructors default those to.
     */
    fun mapperDevotionalEpisodeModel(entity: DevotionalEpisodeEntity): DevotionalEpisodeModel =
        DevotionalEpisodeModel().apply {
            episodeId = entity.episodeId
            channelId = entity.channelId
            videoId = entity.videoId
            audioId = entity.audioId
            albumId = entity.albumId
            albumName = entity.albumName
            channelType = entity.channelType
            title = entity.title
            content = entity.content
            summary = entity.summary
            fullSummary = entity.fullSummary
            author = entity.author
            year = entity.year
            month = entity.month
            day = entity.day
            sequence = entity.sequence
            imgPath = entity.imgPath
            status = entity.status
            // dirty and contentOfflineStatus round-trip verbatim here, whereas
            // mapperDevotionalEpisodeResponseToEntity overwrites both with fixed values.
            dirty = entity.dirty
            contentOfflineStatus = entity.contentOfflineStatus
            favouriteStatus = entity.favouriteStatus
            channelSyncKey = entity.channelSyncKey
            episodeSyncKey = entity.episodeSyncKey
            // favouriteSyncKey and favouriteTime are copied here; the response mapper sets both to
            // 0.
            favouriteSyncKey = entity.favouriteSyncKey
            favouriteTime = entity.favouriteTime
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Builds an episode entity, including its nested video and audio entities, from a server
     * response. Fields the response does not supply get fixed starting values: dirty becomes
     * DataStatus.Invalid.value, contentOfflineStatus becomes OfflineStatus.NotOffline.value,
     * favouriteSyncKey and favouriteTime become 0, and a null favouriteStatus becomes 0. The
     * single response syncKey fills both channelSyncKey and episodeSyncKey. createTime and
     * lastUpdateTime are left to the constructor's defaults.
     */
    fun mapperDevotionalEpisodeResponseToEntity(responseData: ResponseDevotionalEpisode): DevotionalEpisodeEntity {
        // Held in locals so the null checks in the argument list smart-cast them for the nested
        // mappers. videoId and audioId become null when the response has no video or audio.
        val video = responseData.video
        // Example: a response with audio but no video gives videoId null and video null, plus an
        // audio entity whose audioId matches the top-level audioId.
        val audio = responseData.audio
        // The returned entity already holds the full nested video and audio tree; the flat model
        // mappers never set those two fields.
        return DevotionalEpisodeEntity(
            episodeId = responseData.episodeId,
            channelId = responseData.channelId,
            videoId = video?.videoId,
            audioId = audio?.audioId,
            albumId = responseData.albumId,
            albumName = responseData.albumName,
            channelType = responseData.channelType,
            title = responseData.title,
            content = responseData.content,
            summary = responseData.summary,
            fullSummary = responseData.fullSummary,
            author = responseData.author,
            year = responseData.year,
            month = responseData.month,
            day = responseData.day,
            sequence = responseData.sequence,
            imgPath = responseData.imgPath,
            status = responseData.status,
            dirty = DataStatus.Invalid.value,
            contentOfflineStatus = OfflineStatus.NotOffline.value,
            favouriteStatus = responseData.favouriteStatus ?: 0,
            channelSyncKey = responseData.syncKey,
            episodeSyncKey = responseData.syncKey,
            favouriteSyncKey = 0,
            favouriteTime = 0,
            video = if (video != null) mapperDevotionalEpisodeVideoResponseToEntity(video) else null,
            audio = if (audio != null) mapperDevotionalEpisodeAudioResponseToEntity(audio) else null,
        )
    }

    // DevotionalEpisodeAudioFile
    fun mapperDevotionalEpisodeAudioFileEntity(model: DevotionalEpisodeAudioFileModel): DevotionalEpisodeAudioFileEntity =
        DevotionalEpisodeAudioFileEntity(
            audioId = model.audioId,
            fileId = model.fileId,
            md5 = model.md5,
            downloadFileSize = model.downloadFileSize,
            downloadFileName = model.downloadFileName,
            duration = model.duration,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Mirrors mapperDevotionalEpisodeAudioFileEntity over eight fields, audioId through
     * lastUpdateTime, so a round trip keeps each of them.
     */
    fun mapperDevotionalEpisodeAudioFileModel(entity: DevotionalEpisodeAudioFileEntity): DevotionalEpisodeAudioFileModel =
        DevotionalEpisodeAudioFileModel().apply {
            audioId = entity.audioId
            fileId = entity.fileId
            md5 = entity.md5
            downloadFileSize = entity.downloadFileSize
            downloadFileName = entity.downloadFileName
            duration = entity.duration
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Copies six fields straight from the response. createTime, lastUpdateTime and
     * downloadInfoEntity are not passed, so they take the constructor's defaults.
     */
    fun mapperDevotionalEpisodeAudioResponseToEntity(responseData: ResponseDevotionalEpisodeAudio): DevotionalEpisodeAudioFileEntity =
        DevotionalEpisodeAudioFileEntity(
            audioId = responseData.audioId,
            fileId = responseData.fileId,
            md5 = responseData.md5,
            downloadFileSize = responseData.downloadFileSize,
            downloadFileName = responseData.downloadFileName,
            duration = responseData.duration,
        )

    // DevotionalEpisodeVideoFile
    fun mapperDevotionalEpisodeVideoFileEntity(model: DevotionalEpisodeVideoFileModel): DevotionalEpisodeVideoFileEntity =
        DevotionalEpisodeVideoFileEntity(
            videoId = model.videoId,
            fileId = model.fileId,
            dimensions = model.dimensions,
            md5 = model.md5,
            downloadFileSize = model.downloadFileSize,
            downloadFileName = model.downloadFileName,
            duration = model.duration,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Mirrors mapperDevotionalEpisodeVideoFileEntity over nine fields. These include dimensions,
     * the value mapperEpisodeVideoDownloadInfoEntity compares when picking a file.
     */
    fun mapperDevotionalEpisodeVideoFileModel(entity: DevotionalEpisodeVideoFileEntity): DevotionalEpisodeVideoFileModel =
        DevotionalEpisodeVideoFileModel().apply {
            videoId = entity.videoId
            fileId = entity.fileId
            dimensions = entity.dimensions
            md5 = entity.md5
            downloadFileSize = entity.downloadFileSize
            downloadFileName = entity.downloadFileName
            duration = entity.duration
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * videoId comes from the caller rather than from the file response, and duration is always set
     * to an empty string. mapperVideoEntity later treats an empty file duration as "use the parent
     * video's duration".
     */
    fun mapperDevotionalEpisodeVideoFileResponseToEntity(
        videoId: Long,
        responseData: ResponseDevotionalEpisodeVideoFile
    ): DevotionalEpisodeVideoFileEntity =
        DevotionalEpisodeVideoFileEntity(
            videoId = videoId,
            fileId = responseData.fileId,
            dimensions = responseData.dimensions,
            md5 = responseData.md5,
            downloadFileSize = responseData.downloadFileSize,
            downloadFileName = responseData.downloadFileName,
            duration = ""
        )

    /**
     * Maps a video response with its subtitle and file lists. A null list from the server becomes
     * an empty list, so the entity's lists are never null. For example, null subtitles and two
     * files give zero subtitle entities and two file entities, both carrying this video's videoId.
     */
    fun mapperDevotionalEpisodeVideoResponseToEntity(responseData: ResponseDevotionalEpisodeVideo): DevotionalEpisodeVideoEntity =
        DevotionalEpisodeVideoEntity(
            videoId = responseData.videoId,
            duration = responseData.duration,
            subtitles = (responseData.subtitles ?: listOf()).map {
                // Each subtitle entity gets the parent's videoId, passed in explicitly because it
                // is read from the enclosing video response.
                mapperDevotionalEpisodeVideoSubtitleResponseToEntity(responseData.videoId, it)
            },
            files = (responseData.files ?: listOf()).map {
                // Each file is keyed to this video and gets an empty duration; mapperVideoEntity
                // fills in the fallback.
                mapperDevotionalEpisodeVideoFileResponseToEntity(responseData.videoId, it)
            }
        )


    // DevotionalEpisodeVideoSubtitle
    fun mapperDevotionalEpisodeVideoSubtitleEntity(model: DevotionalEpisodeVideoSubtitleModel): DevotionalEpisodeVideoSubtitleEntity =
        DevotionalEpisodeVideoSubtitleEntity(
            videoId = model.videoId,
            language = model.language,
            subtitle = model.subtitle,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Mirrors mapperDevotionalEpisodeVideoSubtitleEntity over five fields. subtitle holds the
     * subtitle text itself and is copied as one value.
     */
    fun mapperDevotionalEpisodeVideoSubtitleModel(entity: DevotionalEpisodeVideoSubtitleEntity): DevotionalEpisodeVideoSubtitleModel =
        DevotionalEpisodeVideoSubtitleModel().apply {
            videoId = entity.videoId
            language = entity.language
            subtitle = entity.subtitle
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * The response's text field lands in subtitle, and createTime and lastUpdateTime fall to
     * constructor defaults. The overload taking ResponseVideoSubtitles does the same for each item
     * but reads videoId from the response instead of a parameter.
     */
    fun mapperDevotionalEpisodeVideoSubtitleResponseToEntity(
        videoId: Long,
        responseData: ResponseDevotionalEpisodeVideoSubtitle
    ): DevotionalEpisodeVideoSubtitleEntity =
        DevotionalEpisodeVideoSubtitleEntity(
            videoId = videoId,
            language = responseData.language,
            subtitle = responseData.text,
        )

    // DevotionalLanguage
    fun mapperDevotionalLanguageEntity(model: DevotionalLanguageModel): DevotionalLanguageEntity =
        DevotionalLanguageEntity(
            language = model.language,
            title = model.title,
            displayOrder = model.displayOrder,
            status = model.status,
            syncKey = model.syncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Mirrors mapperDevotionalLanguageEntity over seven fields. The language value here is the
     * same kind of value that categories, channels and tags also carry.
     */
    fun mapperDevotionalLanguageModel(entity: DevotionalLanguageEntity): DevotionalLanguageModel =
        DevotionalLanguageModel().apply {
            language = entity.language
            title = entity.title
            displayOrder = entity.displayOrder
            status = entity.status
            syncKey = entity.syncKey
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    // DevotionalTag
    fun mapperDevotionalTagEntity(model: DevotionalTagModel): DevotionalTagEntity =
        DevotionalTagEntity(
            tagId = model.tagId,
            language = model.language,
            tagName = model.tagName,
            displayOrder = model.displayOrder,
            status = model.status,
            syncKey = model.syncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Mirrors mapperDevotionalTagEntity over eight fields, so a stored tag reads back unchanged.
     */
    fun mapperDevotionalTagModel(entity: DevotionalTagEntity): DevotionalTagModel =
        DevotionalTagModel().apply {
            tagId = entity.tagId
            language = entity.language
            tagName = entity.tagName
            displayOrder = entity.displayOrder
            status = entity.status
            syncKey = entity.syncKey
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    // EpisodeDownloadInfo
    fun mapperEpisodeAudioDownloadInfoEntity(model: DevotionalEpisodeModel): EpisodeDownloadInfoEntity =
        EpisodeDownloadInfoEntity(
            episodeId = model.episodeId,
            channelId = model.channelId,
            videoId = model.videoId,
            audioId = model.audioId,
            albumId = model.albumId,
            albumName = model.albumName,
            channelType = model.channelType,
            title = model.title,
            fileId = model.audioFile?.fileId ?: "",
            downloadFileSize = model.audioFile?.downloadFileSize ?: 0,
            downloadFileId = null,
            downloadStatus = DownloadStatus.Unknown,
        )

    /**
     * Builds download info for one video file of an episode, chosen by dimensions; the audio
     * version above reads model.audioFile instead. Both start with downloadFileId null and
     * DownloadStatus.Unknown. If no file matches, fileId is "" and downloadFileSize is 0. For
     * example, with files of dimensions 1 and 2, asking for 3 gives fileId "" and size 0, while
     * asking for 2 gives that file's id and size.
     */
    fun mapperEpisodeVideoDownloadInfoEntity(
        model: DevotionalEpisodeModel,
        dimensions: Long,
    ): EpisodeDownloadInfoEntity {
        // firstOrNull keeps list order, so when two files share the requested dimensions the
        // earlier one wins. An empty videoFileList also yields null.
        val video = model.videoFileList.firstOrNull { it.dimensions == dimensions }
        // The episode identity fields are copied the same way as in
        // mapperEpisodeAudioDownloadInfoEntity, so entities from the two mappers differ only in
        // fileId and downloadFileSize.
        return EpisodeDownloadInfoEntity(
            episodeId = model.episodeId,
            channelId = model.channelId,
            videoId = model.videoId,
            audioId = model.audioId,
            albumId = model.albumId,
            albumName = model.albumName,
            channelType = model.channelType,
            title = model.title,
            fileId = video?.fileId ?: "",
            downloadFileSize = video?.downloadFileSize ?: 0,
            downloadFileId = null,
            downloadStatus = DownloadStatus.Unknown,
        )
    }

    // DownloadInfo
    fun mapperDownloadInfoEntity(model: DownloadInfoModel): DownloadInfoEntity =
        DownloadInfoEntity(
            fileId = model.fileId,
            episodeId = model.episodeId,
            episodeSortOrder = model.episodeSortOrder,
            episodeTitle = model.episodeTitle,
            resourceTypeId = model.resourceTypeId,
            categories = if (model.categories != "") Json.decodeFromString<List<CategoryInfo>>(model.categories) else listOf(),
            channelId = model.channelId,
            channelType = model.channelType,
            channelName = model.channelName,
            albumId = model.albumId,
            albumName = model.albumName,
            albumDisplayOrder = model.albumDisplayOrder,
            audioId = model.audioId,
            audioLyricOfflineStatus = model.audioLyricOfflineStatus,
            videoId = model.videoId,
            videoSubtitleOfflineStatus = model.videoSubtitleOfflineStatus,
            md5 = model.md5,
            downloadStatus = DownloadStatus.contentOf(model.downloadStatus),
            fileType = model.fileType,
            filePath = model.filePath,
            fileName = model.fileName,
            downloadSize = model.downloadSize,
            fileSize = model.fileSize,
            actualFileName = model.actualFileName,
            actualFileSize = model.actualFileSize,
            downloadOrder = model.downloadOrder,
            createUserId = model.createUserId,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Reverse of mapperDownloadInfoEntity over twenty-nine fields, with two conversions: the
     * category list is stored as JSON text, and the DownloadStatus enum is stored as its value.
     */
    fun mapperDownloadInfoModel(entity: DownloadInfoEntity): DownloadInfoModel =
        DownloadInfoModel().apply {
            fileId = entity.fileId
            episodeId = entity.episodeId
            episodeSortOrder = entity.episodeSortOrder
            episodeTitle = entity.episodeTitle
            resourceTypeId = entity.resourceTypeId
            // An empty list encodes as "[]", not "", so the entity mapper's "" shortcut is skipped
            // on the way back. It then decodes "[]" to an empty list, giving the same result. Any
            // text in categories that is not valid JSON for a list of CategoryInfo makes that
            // decode throw.
            categories = Json.encodeToString(entity.categories)
            channelId = entity.channelId
            channelType = entity.channelType
            channelName = entity.channelName
            albumId = entity.albumId
            albumName = entity.albumName
            albumDisplayOrder = entity.albumDisplayOrder
            audioId = entity.audioId
            audioLyricOfflineStatus = entity.audioLyricOfflineStatus
            videoId = entity.videoId
            videoSubtitleOfflineStatus = entity.videoSubtitleOfflineStatus
            md5 = entity.md5
            // Stored as its value; mapperDownloadInfoEntity turns it back into the enum with
            // DownloadStatus.contentOf.
            downloadStatus = entity.downloadStatus.value
            fileType = entity.fileType
            filePath = entity.filePath
            fileName = entity.fileName
            downloadSize = entity.downloadSize
            fileSize = entity.fileSize
            actualFileName = entity.actualFileName
            actualFileSize = entity.actualFileSize
            downloadOrder = entity.downloadOrder
            createUserId = entity.createUserId
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    // FileDownloadInfo
    fun mapperFileDownloadInfoResponseToEntity(responseData: ResponseDownloadInformation): FileDownloadInfoEntity {
        // Keeps only the download URL and its expiry; no other part of the response reaches the
        // entity.
        return FileDownloadInfoEntity(
            downloadUrl = responseData.downloadUrl,
            expiredIn = responseData.expiredIn,
        )
    }

    // SubscribedChannel
    fun mapperSubscribedChannelEntity(model: SubscribedChannelModel): SubscribedChannelEntity =
        SubscribedChannelEntity(
            channelId = model.channelId,
            subscribeTime = model.subscribeTime,
            isTop = model.isTop,
            topTime = model.topTime,
            displayOrder = model.displayOrder,
            status = model.status,
            channelStatus = model.channelStatus,
            syncKey = model.syncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Copies sortTime, which neither mapperSubscribedChannelEntity overload sets, so an entity
     * built by either carries the constructor's default there. The overload taking
     * ResponseSubscribedChannel uses the response's lastUpdateTime as subscribeTime, fixes
     * displayOrder and createTime at 0, and sets channelStatus to DataStatus.Valid.value.
     */
    fun mapperSubscribedChannelModel(entity: SubscribedChannelEntity): SubscribedChannelModel =
        SubscribedChannelModel().apply {
            channelId = entity.channelId
            subscribeTime = entity.subscribeTime
            isTop = entity.isTop
            topTime = entity.topTime
            displayOrder = entity.displayOrder
            status = entity.status
            channelStatus = entity.channelStatus
            sortTime = entity.sortTime
            syncKey = entity.syncKey
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    // SubscribedChannelStatus
    fun mapperSubscribedChannelStatusEntity(model: SubscribedChannelStatusModel): SubscribedChannelStatusEntity =
        SubscribedChannelStatusEntity(
            channelId = model.channelId,
            dayId = model.dayId,
            showNewIcon = model.showNewIcon,
        )

    /**
     * Three fields each way; showNewIcon is copied as-is along with its channelId and dayId.
     */
    fun mapperSubscribedChannelStatusModel(entity: SubscribedChannelStatusEntity): SubscribedChannelStatusModel =
        SubscribedChannelStatusModel().apply {
            channelId = entity.channelId
            dayId = entity.dayId
            showNewIcon = entity.showNewIcon
        }

    // mapperSubscribedDevotionalChannelEntity
    fun mapperSubscribedDevotionalChannelEntity(
        subscribedChannel: SubscribedChannelEntity,
        devotionalChannel: DevotionalChannelEntity,
    ): SubscribedDevotionalChannelEntity =
        SubscribedDevotionalChannelEntity(
            channelId = devotionalChannel.channelId,
            channelType = devotionalChannel.channelType,
            language = devotionalChannel.language,
            channelName = devotionalChannel.channelName,
            displayOrder = devotionalChannel.displayOrder,
            status = devotionalChannel.status,
            copyright = devotionalChannel.copyright,
            imgPath = devotionalChannel.imgPath,
            repeatEveryYear = devotionalChannel.repeatEveryYear,
            downloadable = devotionalChannel.downloadable,
            shareable = devotionalChannel.shareable,
            copyrightHolderId = devotionalChannel.copyrightHolderId,
            description = devotionalChannel.description,
            episodeCount = devotionalChannel.episodeCount,
            isFinished = devotionalChannel.isFinished,

            isTop = subscribedChannel.isTop ?: DataStatus.Invalid.value,
            topTime = subscribedChannel.topTime ?: 0,
            subscribeTime = subscribedChannel.subscribeTime,
            lastUpdateTime = devotionalChannel.lastUpdateTime,

            tagList = devotionalChannel.tagList,
            copyrightHolderEntity = devotionalChannel.copyrightHolderEntity,
            categoryList = devotionalChannel.categoryList,
        )

    // SyncInfo
    fun mapperSyncInfoEntity(model: SyncInfoModel): SyncInfoEntity =
        SyncInfoEntity(
            syncDataType = model.syncDataType,
            dataId = model.dataId,
            syncType = model.syncType,
            lastSyncKey = model.lastSyncKey,
            status = model.status,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Mirrors mapperSyncInfoEntity over seven fields. lastSyncKey copies unchanged alongside
     * syncDataType, dataId and syncType, with no defaulting in either direction.
     */
    fun mapperSyncInfoModel(entity: SyncInfoEntity): SyncInfoModel =
        SyncInfoModel().apply {
            syncDataType = entity.syncDataType
            dataId = entity.dataId
            syncType = entity.syncType
            lastSyncKey = entity.lastSyncKey
            status = entity.status
            createTime = entity.createTime
            lastUpdateTime = entity.lastUpdateTime
        }

    // WidgetContainer
    fun mapperWidgetContainerEntity(model: WidgetContainerModel): WidgetContainerEntity =
        WidgetContainerEntity(
            containerId = model.containerId,
            homeType = model.homeType,
            containerKey = model.containerKey,
            containerTitle = model.containerTitle,
            defaultWidgetViewId = model.defaultWidgetViewId,
            defaultWidgetViewParam = model.defaultWidgetViewParam,
            imgPath = model.imgPath,
            displayOrder = model.displayOrder,
        )

    /**
     * Mirrors mapperWidgetContainerEntity over eight fields; defaultWidgetViewId and
     * defaultWidgetViewParam are copied together unchanged.
     */
    fun mapperWidgetContainerModel(entity: WidgetContainerEntity): WidgetContainerModel =
        WidgetContainerModel().apply {
            containerId = entity.containerId
            homeType = entity.homeType
            containerKey = entity.containerKey
            containerTitle = entity.containerTitle
            defaultWidgetViewId = entity.defaultWidgetViewId
            defaultWidgetViewParam = entity.defaultWidgetViewParam
            imgPath = entity.imgPath
            displayOrder = entity.displayOrder
        }

    // WidgetContainerVersion
    fun mapperWidgetContainerVersionEntity(model: WidgetContainerVersionModel): WidgetContainerVersionEntity =
        WidgetContainerVersionEntity(
            versionId = model.versionId,
            appKey = model.appKey,
            containerId = model.containerId,
            versionCode = model.versionCode,
            status = model.status,
            params = model.params,
        )

    /**
     * Six fields each way. params is copied as one value with no parsing, unlike categories in the
     * download-info mappers.
     */
    fun mapperWidgetContainerVersionModel(entity: WidgetContainerVersionEntity): WidgetContainerVersionModel =
        WidgetContainerVersionModel().apply {
            versionId = entity.versionId
            appKey = entity.appKey
            containerId = entity.containerId
            versionCode = entity.versionCode
            status = entity.status
            params = entity.params
        }

    // WidgetDetail
    fun mapperWidgetDetailEntity(model: WidgetDetailModel): WidgetDetailEntity =
        WidgetDetailEntity(
            detailId = model.detailId,
            imgPath = model.imgPath,
            widgetTitle = model.widgetTitle,
            widgetDescription = model.widgetDescription,
            widgetViewId = model.widgetViewId,
            widgetViewParam = model.widgetViewParam,
            displayOrder = model.displayOrder,
        )

    /**
     * Mirrors mapperWidgetDetailEntity over seven fields; widgetViewParam is copied unparsed.
     */
    fun mapperWidgetDetailModel(entity: WidgetDetailEntity): WidgetDetailModel =
        WidgetDetailModel().apply {
            detailId = entity.detailId
            imgPath = entity.imgPath
            widgetTitle = entity.widgetTitle
            widgetDescription = entity.widgetDescription
            widgetViewId = entity.widgetViewId
            widgetViewParam = entity.widgetViewParam
            displayOrder = entity.displayOrder
        }

    // VideoEntity; only video episodes with at least one file map to one
    fun mapperVideoEntity(episodeEntity: DevotionalEpisodeEntity): VideoEntity? =
        when (ChannelType.contentOf(episodeEntity.channelType)) {
            // Only the Video channel type yields a VideoEntity. Every other value from
            // ChannelType.contentOf falls to the else branch and gives null.
            ChannelType.Video -> {
                // Held in a local val so the null check below smart-casts it, letting the file
                // lambda read videoEntity.duration without another check.
                val videoEntity = episodeEntity.video
                val files = videoEntity?.files ?: listOf()
                // Both "no video" and "video with no files" give null. For example, a video
                // episode whose video entity has an empty file list maps to null, not to a
                // VideoEntity with no files. A null episode videoId becomes 0 in the result.
                if (videoEntity == null || files.isEmpty()) null
                else VideoEntity(
                    episodeId = episodeEntity.episodeId,
                    channelId = episodeEntity.channelId,
                    videoId = episodeEntity.videoId ?: 0,
                    albumId = episodeEntity.albumId,
                    albumName = episodeEntity.albumName,
                    channelType = ChannelType.Video.value,
                    title = episodeEntity.title,
                    author = episodeEntity.author,
                    year = episodeEntity.year,
                    month = episodeEntity.month,
                    day = episodeEntity.day,
                    sequence = episodeEntity.sequence,
                    imgPath = episodeEntity.imgPath,
                    status = episodeEntity.status,
                    files = files.map {
                        // One VideoFileEntity per stored file, in the same order. An empty file
                        // duration falls back to the video's duration: a file with duration ""
                        // under a video with duration "120" gets "120". This is the case for every
                        // file made by mapperDevotionalEpisodeVideoFileResponseToEntity.
                        // downloadStatus is null when the file has no downloadInfoEntity.
                        VideoFileEntity(
                            fileId = it.fileId,
                            dimensions = it.dimensions,
                            md5 = it.md5,
                            downloadFileSize = it.downloadFileSize,
                            downloadFileName = it.downloadFileName,
                            duration = if (it.duration.isNotEmpty()) it.duration else videoEntity.duration,
                            downloadStatus = it.downloadInfoEntity?.downloadStatus,
                        )
                    }
                )
            }
            else -> null
        }

    // AudioEntity
    fun mapperAudioEntity(episodeEntity: DevotionalEpisodeEntity): AudioEntity? {
        // Unlike mapperVideoEntity, this does not check the channel type. Any episode with an
        // audio entity maps, and the result's channelType is always ChannelType.Audio.value,
        // whatever the episode's own type.
        val audioEntity = episodeEntity.audio
        // A null audioId becomes 0. The file fields come from the audio entity, and downloadStatus
        // is null when it has no downloadInfoEntity. channelName is read from the episode entity,
        // which mapperDevotionalEpisodeEntity does not set.
        return if (audioEntity == null) null
        else AudioEntity(
            episodeId = episodeEntity.episodeId,
            channelId = episodeEntity.channelId,
            channelName = episodeEntity.channelName,
            audioId = episodeEntity.audioId ?: 0,
            albumId = episodeEntity.albumId,
            albumName = episodeEntity.albumName,
            channelType = ChannelType.Audio.value,
            title = episodeEntity.title,
            author = episodeEntity.author,
            year = episodeEntity.year,
            month = episodeEntity.month,
            day = episodeEntity.day,
            sequence = episodeEntity.sequence,
            imgPath = episodeEntity.imgPath,
            status = episodeEntity.status,
            fileId = audioEntity.fileId,
            md5 = audioEntity.md5,
            downloadFileSize = audioEntity.downloadFileSize,
            downloadFileName = audioEntity.downloadFileName,
            duration = audioEntity.duration,
            downloadStatus = audioEntity.downloadInfoEntity?.downloadStatus,
        )
    }

    // DevotionalEpisodeVideoSubtitleEntity
    fun mapperDevotionalEpisodeVideoSubtitleResponseToEntity(
        responseData: ResponseVideoSubtitles
    ): List<DevotionalEpisodeVideoSubtitleEntity> =
        (responseData.subtitles ?: listOf()).map {
            // videoId comes from the enclosing response, not from each subtitle item, so every
            // entity in the list shares it. A null subtitles list gives an empty list.
            DevotionalEpisodeVideoSubtitleEntity(
                videoId = responseData.videoId,
                language = it.language,
                subtitle = it.text,
            )
        }

    // mapperSubscribedChannelEntity
    fun mapperSubscribedChannelEntity(item: ResponseSubscribedChannel): SubscribedChannelEntity =
        SubscribedChannelEntity(
            channelId = item.channelId,
            subscribeTime = item.lastUpdateTime,
            isTop = item.isTop,
            topTime = item.topTime,
            displayOrder = 0,
            status = item.status,
            channelStatus = DataStatus.Valid.value,
            syncKey = item.syncKey,
            createTime = 0,
            lastUpdateTime = item.lastUpdateTime,
        )
}
