/*
 * Converts between three forms of the same data: storage models from the realm package, plain
 * entity classes, and network response models. Methods that build a model create it with its
 * no-arg constructor and assign fields inside apply; methods that build an entity call its
 * constructor with named arguments. Most pairs copy field for field, but download categories pass
 * through a JSON string via CodecHolder.json, and download status is stored as its value and
 * restored with DownloadStatus.contentOf. Response mappers fill fields the server does not send
 * with fixed starting values. The episode response mapper calls the video, audio, subtitle and
 * file mappers in turn, passing the parent video id down.
 */
package com.beltelix.app.wedevotebible.entity.mapper

import codec.CodecHolder
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.constants.OfflineStatus
import com.beltelix.app.wedevotebible.entity.AudioEntity
import com.beltelix.app.wedevotebible.entity.BibleTrackerDetailEntity
import com.beltelix.app.wedevotebible.entity.BibleTrackerEntity
import com.beltelix.app.wedevotebible.entity.CategoryInfo
import com.beltelix.app.wedevotebible.entity.DevotionalAlbumEntity
import com.beltelix.app.wedevotebible.entity.DevotionalCategoryEntity
import com.beltelix.app.wedevotebible.entity.DevotionalChannelCategoryMapEntity
import com.beltelix.app.wedevotebible.entity.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.entity.DevotionalChannelTagMapEntity
import com.beltelix.app.wedevotebible.entity.DevotionalCopyrightHolderEntity
import com.beltelix.app.wedevotebible.entity.DevotionalCopyrightHolderI18nEntity
import com.beltelix.app.wedevotebible.entity.DevotionalEpisodeAudioFileEntity
import com.beltelix.app.wedevotebible.entity.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.entity.DevotionalEpisodeVideoEntity
import com.beltelix.app.wedevotebible.entity.DevotionalEpisodeVideoFileEntity
import com.beltelix.app.wedevotebible.entity.DevotionalEpisodeVideoSubtitleEntity
import com.beltelix.app.wedevotebible.entity.DevotionalLanguageEntity
import com.beltelix.app.wedevotebible.entity.DevotionalTagEntity
import com.beltelix.app.wedevotebible.entity.DownloadInfoEntity
import com.beltelix.app.wedevotebible.entity.EpisodeDownloadInfoEntity
import com.beltelix.app.wedevotebible.entity.FileDownloadInfoEntity
import com.beltelix.app.wedevotebible.entity.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.entity.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.entity.SubscribedDevotionalChannelEntity
import com.beltelix.app.wedevotebible.entity.SyncInfoEntity
import com.beltelix.app.wedevotebible.entity.VideoEntity
import com.beltelix.app.wedevotebible.entity.VideoFileEntity
import com.beltelix.app.wedevotebible.entity.WidgetContainerEntity
import com.beltelix.app.wedevotebible.entity.WidgetContainerVersionEntity
import com.beltelix.app.wedevotebible.entity.WidgetDetailEntity
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisode
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisodeAudio
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisodeVideo
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisodeVideoFile
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisodeVideoSubtitle
import com.beltelix.app.wedevotebible.network.model.ResponseDownloadInformation
import com.beltelix.app.wedevotebible.network.model.ResponseSubscribedChannel
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles
import com.beltelix.app.wedevotebible.realm.BibleTracker
import com.beltelix.app.wedevotebible.realm.BibleTrackerDetail
import com.beltelix.app.wedevotebible.realm.DevotionalAlbumModel
import com.beltelix.app.wedevotebible.realm.DevotionalCategoryModel
import com.beltelix.app.wedevotebible.realm.DevotionalChannelCategoryMapModel
import com.beltelix.app.wedevotebible.realm.DevotionalChannelModel
import com.beltelix.app.wedevotebible.realm.DevotionalChannelTagMapModel
import com.beltelix.app.wedevotebible.realm.DevotionalCopyrightHolderI18nModel
import com.beltelix.app.wedevotebible.realm.DevotionalCopyrightHolderModel
import com.beltelix.app.wedevotebible.realm.DevotionalEpisodeAudioFileModel
import com.beltelix.app.wedevotebible.realm.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.realm.DevotionalEpisodeVideoFileModel
import com.beltelix.app.wedevotebible.realm.DevotionalEpisodeVideoSubtitleModel
import com.beltelix.app.wedevotebible.realm.DevotionalLanguageModel
import com.beltelix.app.wedevotebible.realm.DevotionalTagModel
import com.beltelix.app.wedevotebible.realm.DownloadInfoModel
import com.beltelix.app.wedevotebible.realm.SubscribedChannelModel
import com.beltelix.app.wedevotebible.realm.SubscribedChannelStatusModel
import com.beltelix.app.wedevotebible.realm.SyncInfoModel
import com.beltelix.app.wedevotebible.realm.WidgetContainerModel
import com.beltelix.app.wedevotebible.realm.WidgetContainerVersionModel
import com.beltelix.app.wedevotebible.realm.WidgetDetailModel
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Holds no fields, so one instance can serve any caller in any order; each method builds a new
 * object from its arguments and leaves those arguments untouched.
 */
class EntityMapperImpl : EntityMapper {

    /**
     * Copies a stored tracker into its entity field by field; the only rename is the model's
     * deleted flag, which becomes isDeleted on the entity.
     */
    override fun mapToBibleTrackerEntity(model: BibleTracker): BibleTrackerEntity = BibleTrackerEntity(
        dataId = model.dataId,
        trackerId = model.trackerId,
        trackerName = model.trackerName,
        resourceId = model.resourceId,
        displayOrder = model.displayOrder,
        trackerType = model.trackerType,
        isDeleted = model.deleted,
        createTime = model.createTime,
        lastUpdateTime = model.lastUpdateTime,
        syncKey = model.syncKey,
    )

    /**
     * Copies a stored per-chapter tracker row into its entity; trackerDataId and trackerId are
     * carried over unchanged, so the row's link to its tracker is kept as stored.
     */
    override fun mapToBibleTrackerDetailEntity(model: BibleTrackerDetail): BibleTrackerDetailEntity =
        BibleTrackerDetailEntity(
            dataId = model.dataId,
            trackerDataId = model.trackerDataId,
            trackerId = model.trackerId,
            bookUsfm = model.bookUsfm,
            chapterNumber = model.chapterNumber,
            completed = model.completed,
            lastUpdateTime = model.lastUpdateTime,
            syncKey = model.syncKey,
        )

    /**
     * Builds a fresh SyncInfoModel with its no-arg constructor and sets each field inside apply;
     * apply returns its receiver, so the filled model is the result.
     */
    override fun mapperSyncInfoModel(entity: SyncInfoEntity): SyncInfoModel = SyncInfoModel().apply {
        this.syncDataType = entity.syncDataType
        this.dataId = entity.dataId
        this.syncType = entity.syncType
        this.lastSyncKey = entity.lastSyncKey
        this.status = entity.status
        this.createTime = entity.createTime
        this.lastUpdateTime = entity.lastUpdateTime
    }

    /**
     * Inverse of mapperSyncInfoModel: it reads the same seven fields back into the entity
     * constructor, so a round trip through both keeps all of them.
     */
    override fun mapperSyncInfoEntity(model: SyncInfoModel): SyncInfoEntity = SyncInfoEntity(
        syncDataType = model.syncDataType,
        dataId = model.dataId,
        syncType = model.syncType,
        lastSyncKey = model.lastSyncKey,
        status = model.status,
        createTime = model.createTime,
        lastUpdateTime = model.lastUpdateTime
    )

    /**
     * Copies a subscription into a new storage model, sortTime included. The model starts from its
     * no-arg defaults, so a field added to the entity needs a matching assignment here or it is
     * stored with the default.
     */
    override fun mapperSubscribedChannelModel(entity: SubscribedChannelEntity): SubscribedChannelModel =
        SubscribedChannelModel().apply {
            this.channelId = entity.channelId
            this.subscribeTime = entity.subscribeTime
            this.isTop = entity.isTop
            this.topTime = entity.topTime
            this.displayOrder = entity.displayOrder
            this.status = entity.status
            this.channelStatus = entity.channelStatus
            this.sortTime = entity.sortTime
            this.syncKey = entity.syncKey
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Reads a stored subscription back into an entity, carrying the channel id, pin fields,
     * ordering, status and sync key over as stored.
     */
    override fun mapperSubscribedChannelEntity(model: SubscribedChannelModel): SubscribedChannelEntity =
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
            lastUpdateTime = model.lastUpdateTime
        )

    /**
     * Copies the three fields channelId, dayId and showNewIcon into a new storage model;
     * mapperSubscribedChannelStatusEntity below reads the same three back.
     */
    override fun mapperSubscribedChannelStatusModel(entity: SubscribedChannelStatusEntity): SubscribedChannelStatusModel =
        SubscribedChannelStatusModel().apply {
            this.channelId = entity.channelId
            this.dayId = entity.dayId
            this.showNewIcon = entity.showNewIcon
        }

    override fun mapperSubscribedChannelStatusEntity(model: SubscribedChannelStatusModel): SubscribedChannelStatusEntity =
        SubscribedChannelStatusEntity(
            channelId = model.channelId,
            dayId = model.dayId,
            showNewIcon = model.showNewIcon
        )

    /**
     * Flattens a download record for storage. Two fields change form on the way in: the category
     * list becomes a JSON string and downloadStatus becomes its value. mapperDownloadInfoEntity
     * must undo both in the same way, or the record no longer reads back as written.
     */
    override fun mapperDownloadInfoModel(entity: DownloadInfoEntity): DownloadInfoModel =
        DownloadInfoModel().apply {
            this.fileId = entity.fileId
            this.episodeId = entity.episodeId
            this.episodeSortOrder = entity.episodeSortOrder
            this.episodeTitle = entity.episodeTitle
            this.resourceTypeId = entity.resourceTypeId
            // Encoding uses CodecHolder.json, the same instance mapperDownloadInfoEntity decodes
            // with, so both directions share one format; an empty list is encoded too rather than
            // skipped.
            val categories = entity.categories
            // Categories are stored as a JSON string
            this.categories = CodecHolder.json.encodeToString(categories)
            this.channelId = entity.channelId
            this.channelType = entity.channelType
            this.channelName = entity.channelName
            this.albumId = entity.albumId
            this.albumName = entity.albumName
            this.albumDisplayOrder = entity.albumDisplayOrder
            this.audioId = entity.audioId
            this.audioLyricOfflineStatus = entity.audioLyricOfflineStatus
            this.videoId = entity.videoId
            this.videoSubtitleOfflineStatus = entity.videoSubtitleOfflineStatus
            this.md5 = entity.md5
            // Only the value of the status enum is stored; DownloadStatus.contentOf turns it back
            // into the enum when the record is read.
            this.downloadStatus = entity.downloadStatus.value
            this.fileType = entity.fileType
            this.filePath = entity.filePath
            this.fileName = entity.fileName
            this.downloadSize = entity.downloadSize
            this.fileSize = entity.fileSize
            this.actualFileName = entity.actualFileName
            this.actualFileSize = entity.actualFileSize
            this.downloadOrder = entity.downloadOrder
            this.createUserId = entity.createUserId
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Rebuilds the download entity from storage. The categories text is handed to the decoder only
     * when it is non-empty; an empty string gives an empty list without decoding. Nothing here
     * catches a decoding error, so malformed text makes the call fail. downloadStatus goes back
     * through DownloadStatus.contentOf, the reverse of the value stored by
     * mapperDownloadInfoModel.
     */
    override fun mapperDownloadInfoEntity(model: DownloadInfoModel): DownloadInfoEntity =
        DownloadInfoEntity(
            fileId = model.fileId,
            episodeId = model.episodeId,
            episodeSortOrder = model.episodeSortOrder,
            episodeTitle = model.episodeTitle,
            resourceTypeId = model.resourceTypeId,
            categories = if (model.categories != "") CodecHolder.json.decodeFromString<List<CategoryInfo>>(
                model.categories
            ) else listOf(),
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
            lastUpdateTime = model.lastUpdateTime
        )

    /**
     * Copies a devotional language row into storage; mapperDevotionalLanguageEntity below reads
     * the same seven fields back with no conversion.
     */
    override fun mapperDevotionalLanguageModel(entity: DevotionalLanguageEntity): DevotionalLanguageModel =
        DevotionalLanguageModel().apply {
            this.language = entity.language
            this.title = entity.title
            this.displayOrder = entity.displayOrder
            this.status = entity.status
            this.syncKey = entity.syncKey
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    override fun mapperDevotionalLanguageEntity(model: DevotionalLanguageModel): DevotionalLanguageEntity =
        DevotionalLanguageEntity(
            language = model.language,
            title = model.title,
            displayOrder = model.displayOrder,
            status = model.status,
            syncKey = model.syncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime
        )

    /**
     * Copies every channel field into a new storage model. episodeCount has its own
     * episodeCountSyncKey, kept apart from the channel's syncKey, so both keys must be copied.
     */
    override fun mapperDevotionalChannelModel(entity: DevotionalChannelEntity): DevotionalChannelModel =
        DevotionalChannelModel().apply {
            this.channelId = entity.channelId
            this.channelType = entity.channelType
            this.isPublic = entity.isPublic
            this.language = entity.language
            this.channelName = entity.channelName
            this.displayOrder = entity.displayOrder
            this.status = entity.status
            this.copyright = entity.copyright
            this.imgPath = entity.imgPath
            this.repeatEveryYear = entity.repeatEveryYear
            this.downloadable = entity.downloadable
            this.shareable = entity.shareable
            this.copyrightHolderId = entity.copyrightHolderId
            this.description = entity.description
            this.episodeCount = entity.episodeCount
            this.isFinished = entity.isFinished
            this.syncKey = entity.syncKey
            this.episodeCountSyncKey = entity.episodeCountSyncKey
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    override fun mapperDevotionalChannelEntity(model: DevotionalChannelModel): DevotionalChannelEntity =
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
            lastUpdateTime = model.lastUpdateTime
        )

    /**
     * Copies an album, with its relatedMonth and the episode count that has its own sync key, into
     * a new storage model.
     */
    override fun mapperDevotionalAlbumModel(entity: DevotionalAlbumEntity): DevotionalAlbumModel =
        DevotionalAlbumModel().apply {
            this.albumId = entity.albumId
            this.channelId = entity.channelId
            this.albumName = entity.albumName
            this.relatedMonth = entity.relatedMonth
            this.episodeCount = entity.episodeCount
            this.displayOrder = entity.displayOrder
            this.status = entity.status
            this.syncKey = entity.syncKey
            this.episodeCountSyncKey = entity.episodeCountSyncKey
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Reverse of mapperDevotionalAlbumModel over the same eleven fields, with no conversion in
     * either direction.
     */
    override fun mapperDevotionalAlbumEntity(model: DevotionalAlbumModel): DevotionalAlbumEntity =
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
            lastUpdateTime = model.lastUpdateTime
        )

    /**
     * Copies a category, keyed by categoryId and carrying its language, into storage; the entity
     * mapper below reverses it over the same nine fields.
     */
    override fun mapperDevotionalCategoryModel(entity: DevotionalCategoryEntity): DevotionalCategoryModel =
        DevotionalCategoryModel().apply {
            this.categoryId = entity.categoryId
            this.language = entity.language
            this.categoryName = entity.categoryName
            this.imgPath = entity.imgPath
            this.displayOrder = entity.displayOrder
            this.status = entity.status
            this.syncKey = entity.syncKey
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    override fun mapperDevotionalCategoryEntity(model: DevotionalCategoryModel): DevotionalCategoryEntity =
        DevotionalCategoryEntity(
            categoryId = model.categoryId,
            language = model.language,
            categoryName = model.categoryName,
            imgPath = model.imgPath,
            displayOrder = model.displayOrder,
            status = model.status,
            syncKey = model.syncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime
        )

    /**
     * Same shape as the category mapping without imgPath: eight fields are copied each way with no
     * conversion.
     */
    override fun mapperDevotionalTagModel(entity: DevotionalTagEntity): DevotionalTagModel =
        DevotionalTagModel().apply {
            this.tagId = entity.tagId
            this.language = entity.language
            this.tagName = entity.tagName
            this.displayOrder = entity.displayOrder
            this.status = entity.status
            this.syncKey = entity.syncKey
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    override fun mapperDevotionalTagEntity(model: DevotionalTagModel): DevotionalTagEntity =
        DevotionalTagEntity(
            tagId = model.tagId,
            language = model.language,
            tagName = model.tagName,
            displayOrder = model.displayOrder,
            status = model.status,
            syncKey = model.syncKey,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime
        )

    /**
     * Maps a channel–tag link row. It keeps two separate orderings, tagDisplayOrder and
     * channelDisplayOrder, and both must be copied or one of the two orders is lost.
     */
    override fun mapperDevotionalChannelTagMapEntity(model: DevotionalChannelTagMapModel): DevotionalChannelTagMapEntity =
        DevotionalChannelTagMapEntity(
            channelId = model.channelId,
            tagId = model.tagId,
            tagDisplayOrder = model.tagDisplayOrder,
            channelDisplayOrder = model.channelDisplayOrder
        )

    override fun mapperDevotionalChannelTagMapModel(entity: DevotionalChannelTagMapEntity): DevotionalChannelTagMapModel =
        DevotionalChannelTagMapModel().apply {
            this.channelId = entity.channelId
            this.tagId = entity.tagId
            this.tagDisplayOrder = entity.tagDisplayOrder
            this.channelDisplayOrder = entity.channelDisplayOrder
        }

    /**
     * Channel–category link rows carry a single displayOrder, unlike the channel–tag links above,
     * which keep two.
     */
    override fun mapperDevotionalChannelCategoryMapModel(entity: DevotionalChannelCategoryMapEntity): DevotionalChannelCategoryMapModel =
        DevotionalChannelCategoryMapModel().apply {
            this.channelId = entity.channelId
            this.categoryId = entity.categoryId
            this.displayOrder = entity.displayOrder
        }

    override fun mapperDevotionalChannelCategoryMapEntity(model: DevotionalChannelCategoryMapModel): DevotionalChannelCategoryMapEntity =
        DevotionalChannelCategoryMapEntity(
            channelId = model.channelId,
            categoryId = model.categoryId,
            displayOrder = model.displayOrder
        )

    override fun mapperDevotionalCopyrightHolderModel(entity: DevotionalCopyrightHolderEntity): DevotionalCopyrightHolderModel =
        DevotionalCopyrightHolderModel().apply {
            this.copyrightHolderId = entity.copyrightHolderId
            this.name = entity.name
            this.imgPath = entity.imgPath
            this.description = entity.description
            this.status = entity.status
            this.syncKey = entity.syncKey
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
            this.url = entity.url
        }

    override fun mapperDevotionalCopyrightHolderEntity(model: DevotionalCopyrightHolderModel): DevotionalCopyrightHolderEntity =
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

    override fun mapperDevotionalCopyrightHolderI18nModel(entity: DevotionalCopyrightHolderI18nEntity): DevotionalCopyrightHolderI18nModel =
        DevotionalCopyrightHolderI18nModel().apply {
            this.copyrightHolderId = entity.copyrightHolderId
            this.language = entity.language
            this.name = entity.name
            this.url = entity.url
            this.description = entity.description
        }

    override fun mapperDevotionalCopyrightHolderI18nEntity(model: DevotionalCopyrightHolderI18nModel): DevotionalCopyrightHolderI18nEntity =
        DevotionalCopyrightHolderI18nEntity(
            copyrightHolderId = model.copyrightHolderId,
            language = model.language,
            name = model.name,
            url = model.url,
            description = model.description
        )

    /**
     * Merges a channel with the user's subscription to it into one entity. Channel content,
     * settings and the attached holder, tag and category data come from devotionalChannel; pinning
     * and subscribe time come from subscribedChannel. A null isTop becomes
     * DataStatus.Invalid.value and a null topTime becomes 0, so neither field of the result is
     * ever null.
     */
    override fun mapperSubscribedDevotionalChannelEntity(
        subscribedChannel: SubscribedChannelEntity,
        devotionalChannel: DevotionalChannelEntity
    ): SubscribedDevotionalChannelEntity {
        // These three come only from the channel entity; the subscription contributes nothing to
        // them.
        val holderEntity = devotionalChannel.copyrightHolderEntity
        val tagEntityList = devotionalChannel.tagList
        val categoryEntityList = devotionalChannel.categoryList
        // channelId is taken from devotionalChannel; the two arguments are not checked against
        // each other, so the caller must pass a matching pair.
        return SubscribedDevotionalChannelEntity(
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
            topTime = subscribedChannel.topTime ?: 0L,
            subscribeTime = subscribedChannel.subscribeTime,
            copyrightHolderEntity = holderEntity,
            tagList = tagEntityList,
            categoryList = categoryEntityList
        )
    }

    /**
     * Copies a widget container, with its default view id and parameter, into storage; the entity
     * mapper below reverses all eight fields.
     */
    override fun mapperWidgetContainerModel(entity: WidgetContainerEntity): WidgetContainerModel =
        WidgetContainerModel().apply {
            this.containerId = entity.containerId
            this.homeType = entity.homeType
            this.containerKey = entity.containerKey
            this.containerTitle = entity.containerTitle
            this.defaultWidgetViewId = entity.defaultWidgetViewId
            this.defaultWidgetViewParam = entity.defaultWidgetViewParam
            this.imgPath = entity.imgPath
            this.displayOrder = entity.displayOrder
        }

    override fun mapperWidgetContainerEntity(model: WidgetContainerModel): WidgetContainerEntity =
        WidgetContainerEntity(
            containerId = model.containerId,
            homeType = model.homeType,
            containerKey = model.containerKey,
            containerTitle = model.containerTitle,
            defaultWidgetViewId = model.defaultWidgetViewId,
            defaultWidgetViewParam = model.defaultWidgetViewParam,
            imgPath = model.imgPath,
            displayOrder = model.displayOrder
        )

    /**
     * Widget detail rows carry their own view id and parameter; seven fields are copied each way
     * with no conversion.
     */
    override fun mapperWidgetDetailModel(entity: WidgetDetailEntity): WidgetDetailModel =
        WidgetDetailModel().apply {
            this.detailId = entity.detailId
            this.imgPath = entity.imgPath
            this.widgetTitle = entity.widgetTitle
            this.widgetDescription = entity.widgetDescription
            this.widgetViewId = entity.widgetViewId
            this.widgetViewParam = entity.widgetViewParam
            this.displayOrder = entity.displayOrder
        }

    override fun mapperWidgetDetailEntity(model: WidgetDetailModel): WidgetDetailEntity =
        WidgetDetailEntity(
            detailId = model.detailId,
            imgPath = model.imgPath,
            widgetTitle = model.widgetTitle,
            widgetDescription = model.widgetDescription,
            widgetViewId = model.widgetViewId,
            widgetViewParam = model.widgetViewParam,
            displayOrder = model.displayOrder
        )

    /**
     * Copies a container version row; params is passed through as is and is not parsed here.
     */
    override fun mapperWidgetContainerVersionModel(entity: WidgetContainerVersionEntity): WidgetContainerVersionModel =
        WidgetContainerVersionModel().apply {
            this.versionId = entity.versionId
            this.appKey = entity.appKey
            this.containerId = entity.containerId
            this.versionCode = entity.versionCode
            this.status = entity.status
            this.params = entity.params
        }

    override fun mapperWidgetContainerVersionEntity(model: WidgetContainerVersionModel): WidgetContainerVersionEntity =
        WidgetContainerVersionEntity(
            versionId = model.versionId,
            appKey = model.appKey,
            containerId = model.containerId,
            versionCode = model.versionCode,
            status = model.status,
            params = model.params
        )

    /**
     * Turns one server subscription record into an entity. The server's lastUpdateTime becomes
     * subscribeTime, channelStatus is set to DataStatus.Valid.value, displayOrder is 0, and
     * createTime and lastUpdateTime are 0. Example: a record with lastUpdateTime 1700 gives
     * subscribeTime 1700 and lastUpdateTime 0, so code that needs the real timestamps must set
     * them after this call.
     */
    override fun mapperSubscribedChannelEntity(item: ResponseSubscribedChannel): SubscribedChannelEntity =
        SubscribedChannelEntity(
            channelId = item.channelId,
            subscribeTime = item.lastUpdateTime,
            isTop = item.isTop,
            topTime = item.topTime,
            displayOrder = 0,
            status = item.status,
            channelStatus = DataStatus.Valid.value,
            syncKey = item.syncKey,
            createTime = 0L,
            lastUpdateTime = 0L
        )

    /**
     * Keeps only the download URL and its expiredIn value from the server reply; nothing else in
     * the response reaches the entity.
     */
    override fun mapperFileDownloadInfoResponseToEntity(responseData: ResponseDownloadInformation): FileDownloadInfoEntity =
        FileDownloadInfoEntity(
            downloadUrl = responseData.downloadUrl,
            expiredIn = responseData.expiredIn,
        )

    /**
     * Builds an audio item from an episode, or returns null when the episode has no audio object.
     * Episode-level fields come from episodeEntity and file fields from the audio object.
     * channelType is always ChannelType.Audio.value, whatever the episode's own channelType is,
     * and the channel type is not checked before mapping.
     */
    override fun mapperAudioEntity(episodeEntity: DevotionalEpisodeEntity): AudioEntity? =
        episodeEntity.audio?.let {
            // audioId falls back to 0 when the episode has none, and downloadStatus is null when
            // the audio file has no downloadInfoEntity.
            AudioEntity(
                episodeId = episodeEntity.episodeId,
                channelId = episodeEntity.channelId,
                channelName = episodeEntity.channelName,
                audioId = episodeEntity.audioId ?: 0L,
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
                fileId = it.fileId,
                md5 = it.md5,
                downloadFileSize = it.downloadFileSize,
                downloadFileName = it.downloadFileName,
                duration = it.duration,
                downloadStatus = it.downloadInfoEntity?.downloadStatus
            )
        }

    /**
     * Returns a video item only when three checks pass in order: the episode's channelType
     * resolves to ChannelType.Video, the episode has a video object, and that video has at least
     * one file. Any failed check gives null. Unlike mapperAudioEntity, the channel type is checked
     * first.
     */
    override fun mapperVideoEntity(episodeEntity: DevotionalEpisodeEntity): VideoEntity? =
        when (ChannelType.contentOf(episodeEntity.channelType)) {
            ChannelType.Video -> {
                episodeEntity.video?.let { video ->
                    if (video.files.isNotEmpty()) {
                        // videoId falls back to 0 when the episode has none; one VideoFileEntity
                        // is built per stored file, in the same order as video.files.
                        VideoEntity(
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
                            files = video.files.map {
                                // A file with an empty duration takes the video's duration. Files
                                // built by mapperDevotionalEpisodeVideoFileResponseToEntity always
                                // start with an empty duration, so they always take it. Example:
                                // file duration "" and video duration "05:12" give "05:12"; a file
                                // duration of "04:00" is kept.
                                VideoFileEntity(
                                    fileId = it.fileId,
                                    dimensions = it.dimensions,
                                    md5 = it.md5,
                                    downloadFileSize = it.downloadFileSize,
                                    downloadFileName = it.downloadFileName,
                                    duration = if (it.duration.isNotEmpty()) it.duration else video.duration,
                                    downloadStatus = it.downloadInfoEntity?.downloadStatus
                                )
                            }
                        )
                    } else {
                        // A video with an empty file list is treated the same as an episode with
                        // no video.
                        null
                    }
                }
            }

            else -> {
                // Any channel type other than Video, audio included, gives null.
                null
            }
        }

    /**
     * Copies every scalar episode field into a new storage model; the entity's nested video and
     * audio objects are not assigned here.
     */
    override fun mapperDevotionalEpisodeModel(entity: DevotionalEpisodeEntity): DevotionalEpisodeModel =
        DevotionalEpisodeModel().apply {
            this.episodeId = entity.episodeId
            this.channelId = entity.channelId
            this.videoId = entity.videoId
            this.audioId = entity.audioId
            this.albumId = entity.albumId
            this.albumName = entity.albumName
            this.channelType = entity.channelType
            this.title = entity.title
            this.content = entity.content
            this.summary = entity.summary
            this.author = entity.author
            this.year = entity.year
            this.month = entity.month
            this.day = entity.day
            this.sequence = entity.sequence
            this.imgPath = entity.imgPath
            this.status = entity.status
            // dirty and contentOfflineStatus are copied as is;
            // mapperDevotionalEpisodeResponseToEntity is where a server episode gets its starting
            // values for them.
            this.dirty = entity.dirty
            this.contentOfflineStatus = entity.contentOfflineStatus
            this.favouriteStatus = entity.favouriteStatus
            this.channelSyncKey = entity.channelSyncKey
            this.episodeSyncKey = entity.episodeSyncKey
            this.favouriteSyncKey = entity.favouriteSyncKey
            this.favouriteTime = entity.favouriteTime
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Rebuilds the episode entity from storage over the same scalar fields; video and audio are
     * not among the arguments.
     */
    override fun mapperDevotionalEpisodeEntity(model: DevotionalEpisodeModel): DevotionalEpisodeEntity =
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
            lastUpdateTime = model.lastUpdateTime
        )

    /**
     * Turns a server episode into an entity and maps its nested media in the same call. videoId
     * and audioId are read from the nested objects, so each is null when the reply lacks that
     * object. Fields the server does not send get fixed values: dirty is DataStatus.Invalid.value,
     * contentOfflineStatus is OfflineStatus.NotOffline.value, favouriteStatus falls back to 0, and
     * the favourite sync key and time are 0. The reply's single syncKey fills both channelSyncKey
     * and episodeSyncKey.
     */
    override fun mapperDevotionalEpisodeResponseToEntity(responseData: ResponseDevotionalEpisode): DevotionalEpisodeEntity =
        DevotionalEpisodeEntity(
            episodeId = responseData.episodeId,
            channelId = responseData.channelId,
            videoId = responseData.video?.videoId,
            audioId = responseData.audio?.audioId,
            albumId = responseData.albumId,
            albumName = responseData.albumName,
            channelType = responseData.channelType,
            title = responseData.title,
            content = responseData.content,
            summary = responseData.summary,
            author = responseData.author,
            year = responseData.year,
            month = responseData.month,
            day = responseData.day,
            sequence = responseData.sequence,
            imgPath = responseData.imgPath,
            status = responseData.status,
            dirty = DataStatus.Invalid.value,
            contentOfflineStatus = OfflineStatus.NotOffline.value,
            favouriteStatus = responseData.favouriteStatus ?: 0L,
            channelSyncKey = responseData.syncKey,
            episodeSyncKey = responseData.syncKey,
            favouriteSyncKey = 0L,
            favouriteTime = 0L,
            video = responseData.video?.let { mapperDevotionalEpisodeVideoResponseToEntity(it) },
            audio = responseData.audio?.let { mapperDevotionalEpisodeAudioResponseToEntity(it) }
        )

    /**
     * Maps a video and its children. A null subtitle or file list becomes an empty list, so the
     * result always has both lists. Each child mapper is given the parent's videoId, which is how
     * every subtitle and file entity gets its video id.
     */
    override fun mapperDevotionalEpisodeVideoResponseToEntity(responseData: ResponseDevotionalEpisodeVideo): DevotionalEpisodeVideoEntity =
        DevotionalEpisodeVideoEntity(
            videoId = responseData.videoId,
            duration = responseData.duration,
            subtitles = (responseData.subtitles ?: emptyList()).map {
                mapperDevotionalEpisodeVideoSubtitleResponseToEntity(
                    videoId = responseData.videoId,
                    responseData = it
                )
            },
            files = (responseData.files ?: emptyList()).map {
                mapperDevotionalEpisodeVideoFileResponseToEntity(
                    videoId = responseData.videoId,
                    responseData = it
                )
            }
        )

    /**
     * Copies a subtitle, timestamps included, into a new storage model.
     */
    override fun mapperDevotionalEpisodeVideoSubtitleModel(entity: DevotionalEpisodeVideoSubtitleEntity): DevotionalEpisodeVideoSubtitleModel =
        DevotionalEpisodeVideoSubtitleModel().apply {
            this.videoId = entity.videoId
            this.language = entity.language
            this.subtitle = entity.subtitle
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Builds one subtitle entity from an episode reply; the reply's text field becomes subtitle,
     * and createTime and lastUpdateTime take the entity constructor's defaults because they are
     * not passed.
     */
    override fun mapperDevotionalEpisodeVideoSubtitleResponseToEntity(
        videoId: Long,
        responseData:
        ResponseDevotionalEpisodeVideoSubtitle
    ): DevotionalEpisodeVideoSubtitleEntity =
        DevotionalEpisodeVideoSubtitleEntity(
            videoId = videoId,
            language = responseData.language,
            subtitle = responseData.text,
        )

    /**
     * Overload for a standalone subtitles reply: videoId comes from the reply itself, not from a
     * parameter, and each entry becomes one entity in the same order. An empty subtitles list
     * gives an empty result.
     */
    override fun mapperDevotionalEpisodeVideoSubtitleResponseToEntity(responseData: ResponseVideoSubtitles): List<DevotionalEpisodeVideoSubtitleEntity> =
        responseData.subtitles.map {
            DevotionalEpisodeVideoSubtitleEntity(
                videoId = responseData.videoId,
                language = it.language,
                subtitle = it.text
            )
        }

    /**
     * Reads a stored subtitle back with its timestamps, which the response mappers above leave to
     * defaults.
     */
    override fun mapperDevotionalEpisodeVideoSubtitleEntity(model: DevotionalEpisodeVideoSubtitleModel): DevotionalEpisodeVideoSubtitleEntity =
        DevotionalEpisodeVideoSubtitleEntity(
            videoId = model.videoId,
            language = model.language,
            subtitle = model.subtitle,
            createTime = model.createTime,
            lastUpdateTime = model.lastUpdateTime,
        )

    /**
     * Copies a video file row into storage; dimensions is copied as is, and
     * mapperEpisodeVideoDownloadInfoEntity later selects files by an exact match on that value.
     */
    override fun mapperDevotionalEpisodeVideoFileModel(entity: DevotionalEpisodeVideoFileEntity): DevotionalEpisodeVideoFileModel =
        DevotionalEpisodeVideoFileModel().apply {
            this.videoId = entity.videoId
            this.fileId = entity.fileId
            this.dimensions = entity.dimensions
            this.md5 = entity.md5
            this.downloadFileSize = entity.downloadFileSize
            this.downloadFileName = entity.downloadFileName
            this.duration = entity.duration
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Builds a video file entity from a reply; duration is always the empty string here, and
     * mapperVideoEntity treats that as missing and substitutes the video's duration. Timestamps
     * take the constructor's defaults.
     */
    override fun mapperDevotionalEpisodeVideoFileResponseToEntity(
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
            duration = "",
        )

    /**
     * Reads a stored video file back, with duration and timestamps as stored.
     */
    override fun mapperDevotionalEpisodeVideoFileEntity(model: DevotionalEpisodeVideoFileModel): DevotionalEpisodeVideoFileEntity =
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
     * Copies an audio file row into storage, duration and timestamps included.
     */
    override fun mapperDevotionalEpisodeAudioFileModel(entity: DevotionalEpisodeAudioFileEntity): DevotionalEpisodeAudioFileModel =
        DevotionalEpisodeAudioFileModel().apply {
            this.audioId = entity.audioId
            this.fileId = entity.fileId
            this.md5 = entity.md5
            this.downloadFileSize = entity.downloadFileSize
            this.downloadFileName = entity.downloadFileName
            this.duration = entity.duration
            this.createTime = entity.createTime
            this.lastUpdateTime = entity.lastUpdateTime
        }

    /**
     * Reverse of mapperDevotionalEpisodeAudioFileModel over the same eight fields.
     */
    override fun mapperDevotionalEpisodeAudioFileEntity(model: DevotionalEpisodeAudioFileModel): DevotionalEpisodeAudioFileEntity =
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
     * Maps the server's audio object straight to an audio file entity, with no separate wrapper as
     * there is for video; timestamps take the constructor's defaults.
     */
    override fun mapperDevotionalEpisodeAudioResponseToEntity(responseData: ResponseDevotionalEpisodeAudio): DevotionalEpisodeAudioFileEntity =
        DevotionalEpisodeAudioFileEntity(
            audioId = responseData.audioId,
            fileId = responseData.fileId,
            md5 = responseData.md5,
            downloadFileSize = responseData.downloadFileSize,
            downloadFileName = responseData.downloadFileName,
            duration = responseData.duration,
        )

    /**
     * Prepares a download row for an episode's audio. When the stored model has no audioFile,
     * fileId is the empty string and downloadFileSize is 0. dimensions is null here, while the
     * video variant fills it, and downloadStatus always starts as DownloadStatus.Unknown, whatever
     * download records exist.
     */
    override fun mapperEpisodeAudioDownloadInfoEntity(model: DevotionalEpisodeModel): EpisodeDownloadInfoEntity =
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
            downloadFileSize = model.audioFile?.downloadFileSize ?: 0L,
            dimensions = null,
            downloadStatus = DownloadStatus.Unknown,
        )

    /**
     * Prepares a download row for one size of an episode's video. When no file matches, fileId is
     * "" and downloadFileSize is 0, yet dimensions still holds the requested value. Example: files
     * with dimensions 720 and 1080 and a request for 480 give fileId "" with dimensions 480. If
     * two files share a value, the one earlier in videoFileList is used.
     */
    override fun mapperEpisodeVideoDownloadInfoEntity(model: DevotionalEpisodeModel, dimensions: Long): EpisodeDownloadInfoEntity {
        // Picks the video file with the requested dimensions, if any
        val videoFile = model.videoFileList.firstOrNull { it.dimensions == dimensions }
        // downloadStatus starts as DownloadStatus.Unknown, the same as in the audio variant,
        // whatever the file's stored state.
        return EpisodeDownloadInfoEntity(
            episodeId = model.episodeId,
            channelId = model.channelId,
            videoId = model.videoId,
            audioId = model.audioId,
            albumId = model.albumId,
            albumName = model.albumName,
            channelType = model.channelType,
            title = model.title,
            fileId = videoFile?.fileId ?: "",
            downloadFileSize = videoFile?.downloadFileSize ?: 0L,
            dimensions = dimensions,
            downloadStatus = DownloadStatus.Unknown
        )
    }
}
