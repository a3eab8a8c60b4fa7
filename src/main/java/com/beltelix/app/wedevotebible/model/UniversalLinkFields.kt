/*
 * Names the string keys for a universal link, each value matching a property name of
 * UniversalLinkModel.
 */
package com.beltelix.app.wedevotebible.model

object UniversalLinkFields {
    const val DATA_ID: String = "dataId"
    const val DATA_KEY: String = "dataKey"
    const val LINK_TYPE: String = "linkType"
    const val LINK_URL: String = "linkUrl"
    const val EXPIRED_TIME: String = "expiredTime"
}
