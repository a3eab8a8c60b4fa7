/*
 * Mutable channel-tag mapping whose id is set by calling newObjectIdHex each time an instance is
 * constructed.
 */
package com.beltelix.app.wedevotebible.model

class DevotionalChannelTagMapModel {
    var id: String = newObjectIdHex()
    var channelId: Long = 0
    var tagId: Long = 0
    var tagDisplayOrder: Long = 0
    var channelDisplayOrder: Long = 0
    var createTime: Long = 0
}
