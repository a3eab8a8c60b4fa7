package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/** A system notification as stored and shown; readed, noticed, push, popUp and isShareEnabled are 0/1 flags. */
@Serializable
data class SystemNotificationEntity(
    var notificationId: Long = 0L,
    var version: String = "",
    var type: String = "",
    var imgPath: String = "",
    var title: String = "",
    var content: String = "",
    var summary: String = "",
    var popUp: Int = 0,
    var popContent: String = "",
    var push: Int = 0,
    var pushContent: String = "",
    var filters: List<FilterEntity>? = ArrayList(),
    var status: Int = 0,
    var noticed: Int = 0,
    var readed: Int = 0,
    var createUser: String = "",
    var createTime: Long = 0L,
    var lastUpdateTime: Long = 0L,
    var isShareEnabled: Int = 0,
    var shareLink: String = ""
) {
    var imageUrl: String = ""
    var messageId: String = ""
    var order: Long = 0L
}
