/*
 * Notification field-name string keys; messageId matches SystemMessageEntity's property.
 */
package com.beltelix.app.wedevotebible.model

object SystemNotificationFields {
    const val NOTIFICATION_ID = "notificationId"
    const val ORDER = "order"
    const val MESSAGE_ID = "messageId"
    const val IS_NEED_SYNC = "isNeedSync"
    const val NOTICED = "noticed"
    const val READED = "readed"
    /**
     * Value is spelled popUp, capital U, unlike the constant name.
     */
    const val POPUP = "popUp"
    const val STATUS = "status"
}
