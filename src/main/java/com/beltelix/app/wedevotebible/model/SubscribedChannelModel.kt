package com.beltelix.app.wedevotebible.model

/**
 * Stored form of a channel subscription, keyed by channelId.
 */
class SubscribedChannelModel {
    var channelId: Long = 0
    var subscribeTime: Long = 0
    var isTop: Long? = null
    var topTime: Long? = null
    var displayOrder: Long = 0
    var status: Long = 0
    var channelStatus: Long = 0
    var sortTime: Long = 0
    var syncKey: Long = 0
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
}
