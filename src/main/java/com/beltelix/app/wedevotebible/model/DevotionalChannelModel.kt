/*
 * Holds one devotional channel's data as mutable properties, each with a default, so an instance
 * can be built empty and filled in field by field.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.realm.DevotionalTagModel

class DevotionalChannelModel {
    var channelId: Long = 0
    var channelType: Long = 0
    var imgPath: String? = null
    var displayOrder: Long = 0
    var language: String = ""
    var channelName: String = ""
    var description: String? = null
    var copyright: String? = null
    var copyrightHolderId: Long = 0
    var repeatEveryYear: Long = 0
    var isFinished: Long = 0
    var isPublic: Long = 0
    var downloadable: Long = 0
    var shareable: Long = 0
    var episodeCount: Long = 0
    var episodeCountSyncKey: Long = 0
    var status: Long = 0
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
    var syncKey: Long = 0
    /**
     * Both lists default to empty lists rather than null, so callers can iterate them without null
     * checks; tags use the realm package's tag type.
     */
    var categoryList: List<DevotionalCategoryModel> = ArrayList()
    var tagList: List<DevotionalTagModel> = ArrayList()
}
