/*
 * Key names for the channel-category link's fields.
 */
package com.beltelix.app.wedevotebible.model

object DevotionalChannelCategoryMapFields {
    const val CHANNEL_ID = "channelId"
    const val CATEGORY_ID = "categoryId"
    const val DISPLAY_ORDER = "displayOrder"
    /**
     * createTime appears on the link model class, not on the link entity.
     */
    const val CREATE_TIME = "createTime"
}
