/*
 * Writes synced user data into UserDataStore using extension functions that mostly upsert. A
 * record is looked up by a business key with queryWhere(...).first().find(). If found, incoming
 * fields are copied onto it; otherwise a new model is built. Either way the result goes to save.
 * An episode is written child-first: video subtitles, then video files carrying that subtitle
 * list, then the audio file, and last the episode row that links to the saved file models. A
 * separate subtitle response rebuilds subtitle rows and attaches them to every file row of that
 * video. buildUserDataPath checks a user identity and turns it into that user's database file path
 * under the storage root.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.OfflineStatus
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeAudioFileModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoFileModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleModel
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.SubscribedChannelEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelModel
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusModel
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles
import kotlinx.serialization.encodeToString

/**
 * Read-only set of table names; being a Set, lookups are by string equality and a repeated name
 * would collapse into one entry.
 */
val syncTableNames: Set<String> = setOf(
    "subscribed_channel",
    "subscribed_channel_status",
    "devotional_episode_video_file",
    "devotional_episode_video_subtitle",
    "devotional_episode_audio_file",
    "devotional_episode",
    "devotional_episode_video_file_list",
    "devotional_video_file_subtitle_list",
    "download_info",
    "sync_info",
    "user_activity",
    "universal_link",
    "group_message",
    "group_announcement",
    "group_activity",
    "group_member",
    "user_group",
    "feed_like",
    "feed_comment",
    "feed",
    "my_share_group",
    "my_share_feed",
    "feed_like_list",
    "my_share_group_comment_list",
    "my_share_group_like_list",
    "my_share_feed_group_list"
)

/**
 * Public entry for episodes; updateFavouriteFields only matters when the episode row already
 * exists, because a new row always takes the favourite fields from the entity.
 */
fun UserDataStore.saveEpisode(entity: DevotionalEpisodeEntity, updateFavouriteFields: Boolean) {
    upsertEpisode(entity, updateFavouriteFields)
}

/**
 * Upserts a download row keyed by fileId; the mapper is used only when no row matches.
 */
fun UserDataStore.saveDownloadInfo(mapper: EntityMapper, entity: DownloadInfoEntity) {
    upsertDownloadInfo(mapper, entity)
}

/**
 * Saves the subtitles from a response and attaches them to every stored file row of that video; a
 * videoId of 0 does nothing.
 */
fun UserDataStore.saveVideoSubtitles(subtitles: ResponseVideoSubtitles) {
    updateVideoFileSubtitles(subtitles)
}

fun UserDataStore.saveSubscribedChannel(mapper: EntityMapper, entity: SubscribedChannelEntity) {
    upsertSubscribedChannel(mapper, entity)
}

fun UserDataStore.saveSubscribedChannelStatus(mapper: EntityMapper, entity: SubscribedChannelStatusEntity) {
    upsertSubscribedChannelStatus(mapper, entity)
}

/**
 * Sets the favourite state on every stored episode whose id is in episodeIds; ids with no stored
 * row are skipped silently.
 */
fun UserDataStore.saveEpisodeFavouriteStatus(episodeIds: List<Long>, status: DataStatus) {
    markEpisodesFavourite(episodeIds, status)
}

/**
 * Returns null when the episode has no audio, so the episode ends up with audioId 0 and no linked
 * audio file. Rows are keyed on audioId alone, so episodes that share an audioId share and
 * overwrite one row.
 */
fun UserDataStore.saveAudioFile(item: DevotionalEpisodeEntity): DevotionalEpisodeAudioFileModel? {
    val audio = item.audio ?: return null
    // An audioId of 0 is treated the same as missing audio.
    if (audio.audioId == 0L) return null
    val now = Clock.now()
    // first() takes a single match, so if duplicate rows exist for this audioId only one of them
    // is updated.
    val existing = queryWhere(DevotionalEpisodeAudioFileModel::class, Criteria.Eq("audioId", audio.audioId)).first().find()
    return if (existing != null) {
        existing.fileId = audio.fileId
        existing.md5 = audio.md5
        existing.downloadFileSize = audio.downloadFileSize
        existing.downloadFileName = audio.downloadFileName
        existing.duration = audio.duration
        // On update only lastUpdateTime is refreshed; the original createTime is kept.
        existing.lastUpdateTime = now
        save(existing)
        existing
    } else {
        save(DevotionalEpisodeAudioFileModel().also {
            it.audioId = audio.audioId
            it.fileId = audio.fileId
            it.md5 = audio.md5
            it.downloadFileSize = audio.downloadFileSize
            it.downloadFileName = audio.downloadFileName
            it.duration = audio.duration
            it.createTime = now
            it.lastUpdateTime = now
        })
    }
}

/**
 * Upserts one row per (videoId, fileId) pair. Every file row gets the video-level duration and the
 * same subtitle list. For example, a video with id 7, two files and two subtitle languages
 * produces two file rows, each linking both subtitle rows.
 */
fun UserDataStore.saveVideoFiles(item: DevotionalEpisodeEntity): List<DevotionalEpisodeVideoFileModel> {
    // A fresh empty list is returned instead of null, so upsertEpisode overwrites videoFileList
    // with an empty list and drops earlier links.
    val video = item.video ?: return ArrayList()
    if (video.videoId == 0L) return ArrayList()
    val files = video.files ?: emptyList()
    val now = Clock.now()
    val results = ArrayList<DevotionalEpisodeVideoFileModel>()
    // Subtitles are saved before the loop, so they are persisted even when the video has no files.
    val subtitleModels = saveVideoSubtitleEntities(video)
    for (file in files) {
        var existing = queryWhere(
            DevotionalEpisodeVideoFileModel::class,
            Criteria.And(Criteria.Eq("videoId", video.videoId), Criteria.Eq("fileId", file.fileId))
        ).first().find()
        if (existing != null) {
            existing.videoId = video.videoId
            existing.fileId = file.fileId
            existing.dimensions = file.dimensions
            existing.md5 = file.md5
            existing.downloadFileSize = file.downloadFileSize
            existing.downloadFileName = file.downloadFileName
            // The duration comes from the video, not from the individual file.
            existing.duration = video.duration
            existing.subtitleList = subtitleModels
            existing.lastUpdateTime = now
            save(existing)
            results.add(existing)
        } else {
            // existing is reassigned to whatever save returns, and that is what goes into the
            // result list.
            existing = save(DevotionalEpisodeVideoFileModel().also {
                it.videoId = video.videoId
                it.fileId = file.fileId
                it.dimensions = file.dimensions
                it.md5 = file.md5
                it.downloadFileSize = file.downloadFileSize
                it.downloadFileName = file.downloadFileName
                it.duration = video.duration
                it.subtitleList = subtitleModels
                it.createTime = now
                it.lastUpdateTime = now
            })
            results.add(existing)
        }
    }
    return results
}

/**
 * Upserts subtitle rows keyed by (videoId, language) and returns only the languages in this input.
 * Rows for languages that are no longer sent stay in the store but drop out of the returned list.
 */
private fun UserDataStore.saveVideoSubtitleEntities(
    video: DevotionalEpisodeVideoEntity
): List<DevotionalEpisodeVideoSubtitleModel> {
    val results = ArrayList<DevotionalEpisodeVideoSubtitleModel>()
    if (video.videoId == 0L) return results
    val subtitles = video.subtitles ?: emptyList()
    val now = Clock.now()
    for (sub in subtitles) {
        var existing = queryWhere(
            DevotionalEpisodeVideoSubtitleModel::class,
            Criteria.And(
                Criteria.Eq("videoId", video.videoId),
                Criteria.Eq("language", sub.language)
            )
        ).first().find()
        if (existing != null) {
            // Only the subtitle text and timestamp change on update; videoId and language already
            // match the query.
            existing.subtitle = sub.subtitle
            existing.lastUpdateTime = now
            save(existing)
            results.add(existing)
        } else {
            existing = save(DevotionalEpisodeVideoSubtitleModel().also {
                it.videoId = video.videoId
                it.language = sub.language
                it.subtitle = sub.subtitle
                it.createTime = now
                it.lastUpdateTime = now
            })
            results.add(existing)
        }
    }
    return results
}

/**
 * Persists each subtitle with save as it goes, not just building the models. The text is read from
 * sub.text here, whereas the entity-based path reads sub.subtitle. A videoId of 0 returns an empty
 * list without touching the store.
 */
fun UserDataStore.buildVideoSubtitleModels(item: ResponseVideoSubtitles): List<DevotionalEpisodeVideoSubtitleModel> {
    val subtitleModels = ArrayList<DevotionalEpisodeVideoSubtitleModel>()
    if (item.videoId == 0L) return subtitleModels
    val now = Clock.now()
    val subtitles = item.subtitles ?: emptyList()
    for (sub in subtitles) {
        val existing = queryWhere(
            DevotionalEpisodeVideoSubtitleModel::class,
            Criteria.And(
                Criteria.Eq("videoId", item.videoId),
                Criteria.Eq("language", sub.language)
            )
        ).first().find()
        val model = if (existing != null) {
            existing.subtitle = sub.text
            existing.lastUpdateTime = now
            save(existing)
            existing
        } else {
            save(DevotionalEpisodeVideoSubtitleModel().also {
                it.videoId = item.videoId
                it.language = sub.language
                it.subtitle = sub.text
                it.createTime = now
                it.lastUpdateTime = now
            })
        }
        subtitleModels.add(model)
    }
    return subtitleModels
}

/**
 * Child rows are written first so the episode can hold the saved models. For example, an item with
 * a video whose id is 7 and two files, and no audio, gives two videoModels, a null audioModel and
 * audioId 0.
 */
private fun UserDataStore.upsertEpisode(item: DevotionalEpisodeEntity, updateFavouriteFields: Boolean) {
    val now = Clock.now()
    val videoModels = saveVideoFiles(item)
    val audioModel = saveAudioFile(item)

    val existing = queryWhere(DevotionalEpisodeModel::class, Criteria.Eq("episodeId", item.episodeId)).first().find()
    if (existing != null) {
        existing.channelId = item.channelId
        // A missing video or audio gives 0 here, matching the 0-means-absent checks in the file
        // savers.
        existing.videoId = item.video?.videoId ?: 0L
        existing.audioId = item.audio?.audioId ?: 0L
        existing.albumId = item.albumId
        existing.albumName = item.albumName
        existing.channelType = item.channelType
        existing.title = item.title
        existing.content = item.content
        existing.summary = item.summary
        existing.fullSummary = item.fullSummary
        existing.author = item.author
        existing.year = item.year
        existing.month = item.month
        existing.day = item.day
        existing.sequence = item.sequence
        existing.imgPath = item.imgPath
        existing.status = item.status
        // When the flag is false, favourite state already stored locally survives a content
        // refresh.
        if (updateFavouriteFields) {
            existing.favouriteStatus = item.favouriteStatus
            existing.favouriteSyncKey = item.favouriteSyncKey
            existing.favouriteTime = item.favouriteTime
        }
        // Every update resets the offline status to NotOffline, whatever it was before.
        existing.contentOfflineStatus = OfflineStatus.NotOffline.value
        existing.channelSyncKey = item.channelSyncKey
        existing.episodeSyncKey = item.episodeSyncKey
        existing.sortOrder = item.sortOrder
        // These links are replaced outright, not merged, so file rows not in this sync are no
        // longer linked from the episode.
        existing.videoFileList = videoModels
        existing.audioFile = audioModel
        existing.lastUpdateTime = now
        save(existing)
    } else {
        save(DevotionalEpisodeModel().also {
            it.episodeId = item.episodeId
            it.channelId = item.channelId
            it.videoId = item.video?.videoId ?: 0L
            it.audioId = item.audio?.audioId ?: 0L
            it.albumId = item.albumId
            it.albumName = item.albumName
            it.channelType = item.channelType
            it.title = item.title
            it.content = item.content
            it.summary = item.summary
            it.fullSummary = item.fullSummary
            it.author = item.author
            it.year = item.year
            it.month = item.month
            it.day = item.day
            it.sequence = item.sequence
            it.imgPath = item.imgPath
            it.status = item.status
            // dirty is set only on insert; updates leave the stored dirty value as it was.
            it.dirty = DataStatus.Invalid.value
            it.contentOfflineStatus = OfflineStatus.NotOffline.value
            it.favouriteStatus = item.favouriteStatus
            it.channelSyncKey = item.channelSyncKey
            it.episodeSyncKey = item.episodeSyncKey
            it.favouriteSyncKey = item.favouriteSyncKey
            it.favouriteTime = item.favouriteTime
            it.sortOrder = item.sortOrder
            it.videoFileList = videoModels
            it.audioFile = audioModel
            it.createTime = now
            it.lastUpdateTime = now
        })
    }
}

/**
 * Keyed by fileId. An update copies fields one by one, while an insert goes through the mapper, so
 * any field added later has to be handled in both branches.
 */
private fun UserDataStore.upsertDownloadInfo(entityMapper: EntityMapper, entity: DownloadInfoEntity) {
    val now = Clock.now()
    val existing = queryWhere(DownloadInfoModel::class, Criteria.Eq("fileId", entity.fileId)).first().find()
    if (existing != null) {
        existing.episodeId = entity.episodeId
        existing.episodeSortOrder = entity.episodeSortOrder
        existing.episodeTitle = entity.episodeTitle
        existing.resourceTypeId = entity.resourceTypeId
        // categories is stored as a JSON string made by the shared JsonConfig encoder.
        existing.categories = JsonConfig.json.encodeToString(entity.categories)
        existing.channelId = entity.channelId
        existing.channelType = entity.channelType
        existing.channelName = entity.channelName
        existing.albumId = entity.albumId
        existing.albumName = entity.albumName
        existing.albumDisplayOrder = entity.albumDisplayOrder
        existing.audioId = entity.audioId
        existing.audioLyricOfflineStatus = entity.audioLyricOfflineStatus
        existing.videoId = entity.videoId
        existing.videoSubtitleOfflineStatus = entity.videoSubtitleOfflineStatus
        existing.md5 = entity.md5
        // The stored downloadStatus is the enum's value, not the enum itself.
        existing.downloadStatus = entity.downloadStatus.value
        existing.fileType = entity.fileType
        existing.filePath = entity.filePath
        existing.fileName = entity.fileName
        existing.downloadSize = entity.downloadSize
        existing.fileSize = entity.fileSize
        existing.actualFileName = entity.actualFileName
        existing.actualFileSize = entity.actualFileSize
        existing.downloadOrder = entity.downloadOrder
        existing.createUserId = entity.createUserId
        existing.lastUpdateTime = now
        save(existing)
    } else {
        val model = entityMapper.mapperDownloadInfoModel(entity)
        model.createTime = now
        model.lastUpdateTime = now
        save(model)
    }
}

/**
 * Subtitles are saved before any file row is loaded. If no file row exists for the video yet, the
 * subtitles are still stored but linked to nothing.
 */
private fun UserDataStore.updateVideoFileSubtitles(item: ResponseVideoSubtitles) {
    if (item.videoId == 0L) return
    val subtitleModels = buildVideoSubtitleModels(item)
    // There is no first() here, so every file row of the video is fetched and all of them get the
    // same list.
    val existing = queryWhere(DevotionalEpisodeVideoFileModel::class, Criteria.Eq("videoId", item.videoId)).find()
    for (file in existing) {
        file.subtitleList = subtitleModels
        save(file)
    }
}

/**
 * Keyed by channelId. lastUpdateTime comes from the entity rather than Clock.now(), so the local
 * clock only sets createTime, and only on insert.
 */
private fun UserDataStore.upsertSubscribedChannel(entityMapper: EntityMapper, entity: SubscribedChannelEntity) {
    val now = Clock.now()
    val existing = queryWhere(SubscribedChannelModel::class, Criteria.Eq("channelId", entity.channelId)).first().find()
    if (existing != null) {
        existing.subscribeTime = entity.subscribeTime
        existing.isTop = entity.isTop
        existing.topTime = entity.topTime
        existing.displayOrder = entity.displayOrder
        existing.status = entity.status
        existing.channelStatus = entity.channelStatus
        existing.sortTime = entity.sortTime
        existing.syncKey = entity.syncKey
        // Non-positive values are clamped to 0: an entity value of -5 is stored as 0, while 1700
        // is stored unchanged.
        existing.lastUpdateTime = when {
            entity.lastUpdateTime > 0L -> entity.lastUpdateTime
            else -> 0L
        }
        save(existing)
    } else {
        val model = entityMapper.mapperSubscribedChannelModel(entity)
        model.createTime = now
        model.lastUpdateTime = when {
            entity.lastUpdateTime > 0L -> entity.lastUpdateTime
            else -> 0L
        }
        save(model)
    }
}

/**
 * Keyed by channelId; no timestamps are written in either branch, and an update changes only dayId
 * and showNewIcon.
 */
private fun UserDataStore.upsertSubscribedChannelStatus(entityMapper: EntityMapper, entity: SubscribedChannelStatusEntity) {
    val existing = queryWhere(SubscribedChannelStatusModel::class, Criteria.Eq("channelId", entity.channelId)).first().find()
    if (existing != null) {
        existing.dayId = entity.dayId
        existing.showNewIcon = entity.showNewIcon
        save(existing)
    } else {
        save(entityMapper.mapperSubscribedChannelStatusModel(entity))
    }
}

private fun UserDataStore.markEpisodesFavourite(episodeIds: List<Long>, favouriteStatus: DataStatus) {
    val existing = queryWhere(DevotionalEpisodeModel::class, Criteria.In("episodeId", episodeIds)).find()
    for (item in existing) {
        item.favouriteStatus = favouriteStatus.value
        // The sync key is reset to 0 on every local favourite change.
        item.favouriteSyncKey = 0L
        // Clock.now() is called separately for each timestamp, so favouriteTime and lastUpdateTime
        // can differ slightly.
        item.favouriteTime = Clock.now()
        item.lastUpdateTime = Clock.now()
        save(item)
    }
}

fun buildUserDataPath(sdkConfig: SdkConfig, userId: String): String {
    // Blank identities and the literal "Anonymous" are rejected; require below also throws
    // IllegalArgumentException, so callers see one exception type.
    if (userId.isBlank() || userId == "Anonymous") {
        throw IllegalArgumentException("UserData database requires a logged-in identity")
    }
    // The identity becomes a directory name, so it must not point outside the Users folder.
    require(userId != "." && userId != "..") { "Invalid database identity" }
    require(!userId.contains('/') && !userId.contains('\\')) { "Invalid database identity" }
    // Both separator kinds are trimmed from the end so the join adds only one. For example, a root
    // of "/data/app/" with user "u42" gives "/data/app/Users/u42/user_data.wd".
    val base = sdkConfig.storage().rootPath().trimEnd('/', '\\')
    return "$base/Users/$userId/user_data.wd"
}
