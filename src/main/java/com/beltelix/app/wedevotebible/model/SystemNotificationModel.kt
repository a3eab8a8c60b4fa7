/*
 * Mutable holder for one system notification, with every field given a default so an instance can
 * be created empty and then filled in field by field.
 */
package com.beltelix.app.wedevotebible.model

class SystemNotificationModel {
    var version = ""
    var createTime = 0L
    var type = ""
    var status = 0
    var order = 0L
    var noticed = 0
    var readed = 0
    var push = 0
    var popUp = 0
    var notificationId = 0L
    var imgPath = ""
    var title = ""
    var content = ""
    var summary = ""
    var popContent = ""
    var pushContent = ""
    var isShareEnabled = 0
    /**
     * Defaults to an empty list rather than null, so callers can iterate filters without a null
     * check.
     */
    var filters: List<FilterModel> = mutableListOf()
    var createUser = ""
    var shareLink = ""
    var messageId = ""
    var lastUpdateTime = 0L
    var isNeedSync = false
}
