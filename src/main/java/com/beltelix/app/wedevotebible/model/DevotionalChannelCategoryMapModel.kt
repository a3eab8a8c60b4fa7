/*
 * Mutable channel-category link holder.
 */
package com.beltelix.app.wedevotebible.model

class DevotionalChannelCategoryMapModel {
    /**
     * Each instance is given its own value from newObjectIdHex().
     */
    var id: String = newObjectIdHex()
    var channelId: Long = 0
    var categoryId: Long = 0
    var displayOrder: Long = 0
    var createTime: Long = 0
}
