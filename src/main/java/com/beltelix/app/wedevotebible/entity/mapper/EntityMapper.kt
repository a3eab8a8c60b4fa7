/*
 * Declares the conversion contract between three shapes of the same data: types from the realm
 * package, the entity package types, and network response models. Most members come in pairs, one
 * turning an entity into a model and one turning that model back into an entity. Response members
 * only go one way, from a network response into an entity, and no member turns an entity back into
 * a response. A few members build a new shape instead of converting one: download info from an
 * episode model, a subscribed channel view from two entities, and audio or video views from an
 * episode entity.
 */
package com.beltelix.app.wedevotebible.entity.mapper

import com.beltelix.app.wedevotebible.entity.AudioEntity
import com.beltelix.app.wedevotebible.entity.BibleTrackerDetailEntity
import com.beltelix.app.wedevotebible.entity.BibleTrackerEntity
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

/**
 * No member accepts or returns a nullable type, so callers must settle nulls before calling and
 * always get a non-null result back. Members are grouped by domain rather than by direction, and
 * each pair is named after its target type.
 */
interface EntityMapper {
    fun mapperDevotionalCategoryModel(entity: DevotionalCategoryEntity): DevotionalCategoryModel
    fun mapperDevotionalCategoryEntity(model: DevotionalCategoryModel): DevotionalCategoryEntity
    fun mapperDevotionalTagModel(entity: DevotionalTagEntity): DevotionalTagModel
    fun mapperDevotionalTagEntity(model: DevotionalTagModel): DevotionalTagEntity
    fun mapperDevotionalLanguageModel(entity: DevotionalLanguageEntity): DevotionalLanguageModel
    fun mapperDevotionalLanguageEntity(model: DevotionalLanguageModel): DevotionalLanguageEntity
    fun mapperDevotionalCopyrightHolderModel(entity: DevotionalCopyrightHolderEntity): DevotionalCopyrightHolderModel
    fun mapperDevotionalCopyrightHolderEntity(model: DevotionalCopyrightHolderModel): DevotionalCopyrightHolderEntity

    /**
     * Channel pair; its entity output is also one of the two inputs of
     * mapperSubscribedDevotionalChannelEntity further down.
     */
    fun mapperDevotionalChannelModel(entity: DevotionalChannelEntity): DevotionalChannelModel
    fun mapperDevotionalChannelEntity(model: DevotionalChannelModel): DevotionalChannelEntity

    fun mapperDevotionalCopyrightHolderI18nModel(
        entity: DevotionalCopyrightHolderI18nEntity,
    ): DevotionalCopyrightHolderI18nModel

    fun mapperDevotionalCopyrightHolderI18nEntity(
        model: DevotionalCopyrightHolderI18nModel,
    ): DevotionalCopyrightHolderI18nEntity

    fun mapperDevotionalAlbumModel(entity: DevotionalAlbumEntity): DevotionalAlbumModel
    fun mapperDevotionalAlbumEntity(model: DevotionalAlbumModel): DevotionalAlbumEntity

    /**
     * Episode pair; the model side is also the input for both episode download info members below.
     */
    fun mapperDevotionalEpisodeModel(entity: DevotionalEpisodeEntity): DevotionalEpisodeModel
    fun mapperDevotionalEpisodeEntity(model: DevotionalEpisodeModel): DevotionalEpisodeEntity

    fun mapperDevotionalChannelCategoryMapModel(
        entity: DevotionalChannelCategoryMapEntity,
    ): DevotionalChannelCategoryMapModel

    fun mapperDevotionalChannelCategoryMapEntity(
        model: DevotionalChannelCategoryMapModel,
    ): DevotionalChannelCategoryMapEntity

    fun mapperDevotionalChannelTagMapModel(entity: DevotionalChannelTagMapEntity): DevotionalChannelTagMapModel
    fun mapperDevotionalChannelTagMapEntity(model: DevotionalChannelTagMapModel): DevotionalChannelTagMapEntity

    /**
     * Its output type is the input of mapperDevotionalEpisodeModel. A server episode reaches the
     * realm side by chaining the two calls, response to entity and then entity to model.
     */
    fun mapperDevotionalEpisodeResponseToEntity(responseData: ResponseDevotionalEpisode): DevotionalEpisodeEntity

    /**
     * Two overloads share this name and Kotlin picks one by argument type. This one takes a stored
     * model; the next takes a network response and yields the same entity type.
     */
    fun mapperSubscribedChannelEntity(model: SubscribedChannelModel): SubscribedChannelEntity
    fun mapperSubscribedChannelEntity(item: ResponseSubscribedChannel): SubscribedChannelEntity
    fun mapperSubscribedChannelModel(entity: SubscribedChannelEntity): SubscribedChannelModel

    /**
     * Subscription status has its own pair, separate from the subscribed channel mappers, so
     * changing one does not touch the other.
     */
    fun mapperSubscribedChannelStatusEntity(model: SubscribedChannelStatusModel): SubscribedChannelStatusEntity
    fun mapperSubscribedChannelStatusModel(entity: SubscribedChannelStatusEntity): SubscribedChannelStatusModel

    // DownloadInfo Mapping
    fun mapperDownloadInfoModel(entity: DownloadInfoEntity): DownloadInfoModel
    /**
     * Inverse of the member above it; together they convert stored download info in both
     * directions.
     */
    fun mapperDownloadInfoEntity(model: DownloadInfoModel): DownloadInfoEntity
    /**
     * Produces FileDownloadInfoEntity, for which this interface declares no model mapper, so it
     * stays on the entity side.
     */
    fun mapperFileDownloadInfoResponseToEntity(responseData: ResponseDownloadInformation): FileDownloadInfoEntity
    /**
     * Audio and video download info both derive EpisodeDownloadInfoEntity from the same episode
     * model. The audio form needs nothing beyond the model.
     */
    fun mapperEpisodeAudioDownloadInfoEntity(model: DevotionalEpisodeModel): EpisodeDownloadInfoEntity
    /**
     * Unlike the audio form it also takes a dimensions value, so two calls with different
     * dimensions on one episode can yield different results.
     */
    fun mapperEpisodeVideoDownloadInfoEntity(
        model: DevotionalEpisodeModel,
        dimensions: Long,
    ): EpisodeDownloadInfoEntity

    /**
     * Sync info pair, converting in both directions.
     */
    fun mapperSyncInfoModel(entity: SyncInfoEntity): SyncInfoModel
    fun mapperSyncInfoEntity(model: SyncInfoModel): SyncInfoEntity

    /**
     * Widget detail, container and container version each get their own pair; none of these
     * members takes another widget type as input.
     */
    fun mapperWidgetDetailModel(entity: WidgetDetailEntity): WidgetDetailModel
    fun mapperWidgetDetailEntity(model: WidgetDetailModel): WidgetDetailEntity
    fun mapperWidgetContainerModel(entity: WidgetContainerEntity): WidgetContainerModel
    fun mapperWidgetContainerEntity(model: WidgetContainerModel): WidgetContainerEntity
    fun mapperWidgetContainerVersionModel(entity: WidgetContainerVersionEntity): WidgetContainerVersionModel
    fun mapperWidgetContainerVersionEntity(model: WidgetContainerVersionModel): WidgetContainerVersionEntity

    // DevotionalEpisode Mapping
    fun mapperDevotionalEpisodeAudioFileEntity(model: DevotionalEpisodeAudioFileModel): DevotionalEpisodeAudioFileEntity
    /**
     * Reverse of the audio file member above; the two form the stored audio pair.
     */
    fun mapperDevotionalEpisodeAudioFileModel(entity: DevotionalEpisodeAudioFileEntity): DevotionalEpisodeAudioFileModel
    /**
     * Its output feeds mapperDevotionalEpisodeAudioFileModel when an audio response is to be
     * stored.
     */
    fun mapperDevotionalEpisodeAudioResponseToEntity(responseData: ResponseDevotionalEpisodeAudio): DevotionalEpisodeAudioFileEntity

    // DevotionalEpisodeVideo Mapping
    fun mapperDevotionalEpisodeVideoFileEntity(model: DevotionalEpisodeVideoFileModel): DevotionalEpisodeVideoFileEntity
    /**
     * Reverse of the video file member above; together they form the stored video file pair.
     */
    fun mapperDevotionalEpisodeVideoFileModel(entity: DevotionalEpisodeVideoFileEntity): DevotionalEpisodeVideoFileModel
    /**
     * Returns the video entity, not the file entity. No model mapper for
     * DevotionalEpisodeVideoEntity is declared here.
     */
    fun mapperDevotionalEpisodeVideoResponseToEntity(responseData: ResponseDevotionalEpisodeVideo): DevotionalEpisodeVideoEntity
    /**
     * The video id comes as its own argument next to the file response, so the caller must know
     * the owning video id before mapping a file.
     */
    fun mapperDevotionalEpisodeVideoFileResponseToEntity(
        videoId: Long,
        responseData: ResponseDevotionalEpisodeVideoFile
    ): DevotionalEpisodeVideoFileEntity

    // DevotionalEpisodeVideo Subtitle Mapping
    fun mapperDevotionalEpisodeVideoSubtitleResponseToEntity(
        responseData: ResponseVideoSubtitles
    ): List<DevotionalEpisodeVideoSubtitleEntity>

    /**
     * Single subtitle form: unlike the list overload above, which takes only the whole subtitles
     * response, it needs the video id passed in alongside one subtitle response.
     */
    fun mapperDevotionalEpisodeVideoSubtitleResponseToEntity(
        videoId: Long,
        responseData: ResponseDevotionalEpisodeVideoSubtitle
    ): DevotionalEpisodeVideoSubtitleEntity

    // DevotionalEpisode Subtitle Model Mapping
    fun mapperDevotionalEpisodeVideoSubtitleEntity(model: DevotionalEpisodeVideoSubtitleModel): DevotionalEpisodeVideoSubtitleEntity
    /**
     * Reverse of the subtitle member above; together they form the stored subtitle pair.
     */
    fun mapperDevotionalEpisodeVideoSubtitleModel(entity: DevotionalEpisodeVideoSubtitleEntity): DevotionalEpisodeVideoSubtitleModel

    // BibleTracker Mapping
    fun mapToBibleTrackerEntity(model: BibleTracker): BibleTrackerEntity
    /**
     * The tracker and its detail convert only from the realm types into entities. No reverse
     * member exists, so entity-side edits cannot be turned back into these types through this
     * interface.
     */
    fun mapToBibleTrackerDetailEntity(model: BibleTrackerDetail): BibleTrackerDetailEntity

    /**
     * Takes two entities rather than a model or response. Both inputs must already be entities,
     * for example one from mapperSubscribedChannelEntity and one from
     * mapperDevotionalChannelEntity.
     */
    fun mapperSubscribedDevotionalChannelEntity(
        subscribedChannel: SubscribedChannelEntity,
        devotionalChannel: DevotionalChannelEntity
    ): SubscribedDevotionalChannelEntity

    /**
     * Builds an audio view from an already-mapped episode entity, so a response must first pass
     * through mapperDevotionalEpisodeResponseToEntity.
     */
    fun mapperAudioEntity(episodeEntity: DevotionalEpisodeEntity): AudioEntity
    /**
     * Video counterpart of mapperAudioEntity, taking the same episode entity as input.
     */
    fun mapperVideoEntity(episodeEntity: DevotionalEpisodeEntity): VideoEntity
}
