// The channel download screen's figures (ChannelDownloadAdapter's ServiceLocator.downloadRepository()): a channel's albums and
// episodes with their sizes at a video dimension, and what of it is downloaded, from this device's devotional store.
package app.core

import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.model.AlbumDownloadInfoEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.EpisodeDownloadInfoEntity

fun ServiceLocator.downloadRepository(): ChannelDownloadFigures = ChannelDownloadFigures

/** A channel's files at one dimension: all of them, and those downloaded. */
class ChannelMediaFileInfo(val fileCount: Long, val fileSize: Long, val downloadedFileCount: Long, val downloadedFileSize: Long)

object ChannelDownloadFigures {
    private const val PAGE_SIZE = 20L

    private fun store() = ServiceLocator.channelRepository() as? DevotionalChannelDaoImpl

    private fun episodes(channelId: Long, albumId: Long?): List<DevotionalEpisodeEntity> {
        val store = store() ?: return emptyList()
        return generateSequence(0L) { it + 1 }.map { store.getLocalDevotionalChannelEpisodeList(channelId, albumId, it, PAGE_SIZE) }
            .takeWhile { it.isNotEmpty() }.flatten().filter { albumId == null || (it.albumId ?: 0L) == albumId }.toList()
    }

    /** The episode's file: the video's at [dimension] on a video channel, else its audio. */
    private fun fileOf(episode: DevotionalEpisodeEntity, dimension: Long): Pair<String, Long>? =
        if (episode.channelType == ChannelType.Video.value) episode.video?.files?.firstOrNull { it.dimensions == dimension }?.let { it.fileId to it.downloadFileSize }
        else episode.audio?.let { it.fileId to it.downloadFileSize }

    private fun downloaded(channelId: Long) = ServiceLocator.downloadInfoDao().queryByChannelId(channelId).filter { it.downloadStatus == DownloadStatus.Succeed }

    /** The channel's albums (episodes without one under album 0), each with its episodes' count and size and whether all are downloaded. */
    fun getAlbumDownloadInfos(channelId: Long, dimension: Long): List<AlbumDownloadInfoEntity> {
        val done = downloaded(channelId).map { it.episodeId }.toSet()
        return episodes(channelId, null).groupBy { it.albumId ?: 0L }.map { (albumId, list) ->
            AlbumDownloadInfoEntity(channelId, albumId, list.first().albumName.orEmpty(), list.size.toLong(),
                list.sumOf { fileOf(it, dimension)?.second ?: 0L }, list.all { it.episodeId in done })
        }.sortedBy { it.albumId }
    }

    /** An album's episodes in their order, with their file at [dimension] (size 0 when the store keeps none). */
    fun getEpisodeDownloadInfos(channelId: Long, albumId: Long, dimension: Long): List<EpisodeDownloadInfoEntity> {
        val done = downloaded(channelId).associateBy { it.episodeId }
        return episodes(channelId, albumId).map { ep ->
            val file = fileOf(ep, dimension)
            EpisodeDownloadInfoEntity(ep.episodeId, channelId, ep.videoId, ep.audioId, ep.albumId, ep.albumName, ep.channelType, ep.title,
                file?.first.orEmpty(), file?.second ?: 0L, done[ep.episodeId]?.fileId, done[ep.episodeId]?.downloadStatus ?: DownloadStatus.Unknown)
        }
    }

    /** Page [page] (0 first, 20 a page) of an album's episodes. */
    fun getAlbumEpisodes(channelId: Long, albumId: Long, page: Long): List<DevotionalEpisodeEntity> =
        episodes(channelId, albumId).drop((page * PAGE_SIZE).toInt()).take(PAGE_SIZE.toInt())

    /** The channel's files at [dimension], and those downloaded; null when the store keeps no episode of it. */
    fun getChannelMediaFileInfo(channelId: Long, dimension: Long): ChannelMediaFileInfo? {
        val all = episodes(channelId, null).takeIf { it.isNotEmpty() } ?: return null
        val done = downloaded(channelId)
        return ChannelMediaFileInfo(all.size.toLong(), all.sumOf { fileOf(it, dimension)?.second ?: 0L }, done.size.toLong(), done.sumOf { it.fileSize })
    }
}
