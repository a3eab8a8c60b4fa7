/*
 * Mutable category holder with the entity's fields, defaulting to zero, empty text or null.
 */
package com.beltelix.app.wedevotebible.model

class DevotionalCategoryModel {
    var categoryId: Long = 0
    var syncKey: Long = 0
    var status: Long = 0
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
    var language: String = ""
    var imgPath: String? = null
    var displayOrder: Long = 0
    var categoryName: String = ""
    /**
     * Begins empty, and channels are added after construction.
     */
    var channelList: MutableList<DevotionalChannelModel> = mutableListOf()
}
