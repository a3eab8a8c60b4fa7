/*
 * Mutable subtitle record with the same fields as the entity, plus a string id.
 */
package com.beltelix.app.wedevotebible.model

class DevotionalEpisodeVideoSubtitleModel {
    /**
     * The initializer runs on every construction, so each instance gets its own newObjectIdHex
     * result unless the id is reassigned.
     */
    var id: String = newObjectIdHex()
    var videoId: Long = 0
    var language: String = ""
    var subtitle: String = ""
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
}
