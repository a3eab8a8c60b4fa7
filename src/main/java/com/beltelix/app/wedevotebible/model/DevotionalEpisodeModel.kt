/*
 * Describes one devotional episode as a mutable object covering its text, calendar date, ordering,
 * favourite and sync state, and optional album, audio and video links. Non-null fields start at
 * zero or empty, and the optional links start null.
 */
package com.beltelix.app.wedevotebible.model

import java.util.ArrayList

class DevotionalEpisodeModel {
    var videoId: Long? = null
    var albumId: Long? = null
    var albumName: String? = null
    var channelId: Long = 0L
    var title: String = ""
    var content: String = ""
    var author: String = ""
    var day: Long = 0L
    var month: Long = 0L
    /**
     * Unlike day and month, the year may be null.
     */
    var year: Long? = null
    var sequence: Long = 0L
    var status: Long = 0L
    var sortOrder: Long = 0L
    var channelType = 0L
    var favouriteStatus: Long = 0L
    var favouriteTime: Long = 0L
    var audioId: Long? = null
    var lastUpdateTime = 0L
    var createTime = 0L
    var audioFile: DevotionalEpisodeAudioFileModel? = null
    var summary: String = ""
    var fullSummary: String = ""
    var episodeId: Long = 0L
    var channelSyncKey: Long = 0L
    var contentOfflineStatus: Long = 0L
    var imgPath: String? = null
    /**
     * Each instance gets its own empty list by default.
     */
    var videoFileList: List<DevotionalEpisodeVideoFileModel> = ArrayList()
    var dirty = 0L
    var episodeSyncKey: Long = 0L
    var favouriteSyncKey: Long = 0L
}
