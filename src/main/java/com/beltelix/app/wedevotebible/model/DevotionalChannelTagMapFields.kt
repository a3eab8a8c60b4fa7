/*
 * String keys for the channel-tag mapping's fields, including a creation time that the
 * serializable entity lacks.
 */
package com.beltelix.app.wedevotebible.model

object DevotionalChannelTagMapFields {
    const val CHANNEL_ID = "channelId"
    const val TAG_ID = "tagId"
    const val TAG_DISPLAY_ORDER = "tagDisplayOrder"
    const val CHANNEL_DISPLAY_ORDER = "channelDisplayOrder"
    const val CREATE_TIME = "createTime"
}
