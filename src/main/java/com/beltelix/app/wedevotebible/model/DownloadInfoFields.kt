/*
 * Holds string key names for download bookkeeping: shared status, order, size and file fields,
 * then video and album keys, then audio, channel and episode keys.
 */
package com.beltelix.app.wedevotebible.model

object DownloadInfoFields {
    const val DOWNLOAD_STATUS = "downloadStatus"
    const val DOWNLOAD_ORDER = "downloadOrder"
    const val DOWNLOAD_SIZE = "downloadSize"
    const val FILE_ID = "fileId"

    const val VIDEO_ID = "videoId"
    const val ALBUM_ID = "albumId"
    const val ALBUM_DISPLAY_ORDER = "albumDisplayOrder"

    const val AUDIO_ID = "audioId"
    const val CHANNEL_ID = "channelId"
    const val EPISODE_ID = "episodeId"
    const val EPISODE_SORT_ORDER = "episodeSortOrder"
}
