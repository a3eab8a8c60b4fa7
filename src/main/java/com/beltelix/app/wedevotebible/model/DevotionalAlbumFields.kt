/*
 * Holds album property names as string constants that match DevotionalAlbumEntity's property
 * names.
 */
package com.beltelix.app.wedevotebible.model

object DevotionalAlbumFields {

    const val ALBUM_ID = "albumId"
    const val CHANNEL_ID = "channelId"
    const val DISPLAY_ORDER = "displayOrder"
    const val STATUS = "status"
    const val SYNC_KEY = "syncKey"
    const val EPISODE_COUNT_SYNC_KEY = "episodeCountSyncKey"
}
