/*
 * Key strings that match the property names of DialogPopupContentEntity and
 * DialogPopupContentModel letter for letter, including messageId, order and isNeedSync.
 */
package com.beltelix.app.wedevotebible.model

object DialogPopupContentFields {
    const val VERSION = "version"
    const val TYPE = "type"
    const val POLICY = "policy"
    const val READED = "readed"
    const val NOTICED = "noticed"
    const val EXTRAL_INFO_1 = "extralInfo1"
    const val EXTRAL_INFO_2 = "extralInfo2"
    const val EXTRAL_INFO_3 = "extralInfo3"
    const val MESSAGE_ID = "messageId"
    const val ORDER = "order"
    const val IS_NEED_SYNC = "isNeedSync"
}
