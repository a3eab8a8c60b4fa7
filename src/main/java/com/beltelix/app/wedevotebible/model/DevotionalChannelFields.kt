package com.beltelix.app.wedevotebible.model

object DevotionalChannelFields {
    const val CHANNEL_ID = "channelId"
    const val SYNC_KEY = "syncKey"
    const val STATUS = "status"
    const val LANGUAGE = "language"
    const val CHANNEL_NAME = "channelName"
    const val DISPLAY_ORDER = "displayOrder"
    const val COPYRIGHT_HOLDER_ID = "copyrightHolderId"
    /**
     * This key is a separate constant from SYNC_KEY.
     */
    const val EPISODE_COUNT_SYNC_KEY = "episodeCountSyncKey"
}
