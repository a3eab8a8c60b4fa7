/*
 * A mutable class with DevotionalAlbumEntity's fields, each starting at zero or empty so it can be
 * filled one field at a time.
 */
package com.beltelix.app.wedevotebible.model

class DevotionalAlbumModel {
    var albumId: Long = 0L
    var channelId: Long = 0L
    var albumName: String = ""
    var relatedMonth: Long = 0L
    var episodeCount: Long = 0L
    var displayOrder: Long = 0L
    var status: Long = 0L
    var syncKey: Long = 0L
    var episodeCountSyncKey: Long = 0L
    var createTime: Long = 0L
    var lastUpdateTime: Long = 0L
}
