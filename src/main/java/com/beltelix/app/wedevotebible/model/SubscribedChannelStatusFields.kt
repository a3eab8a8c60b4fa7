/*
 * String constants equal to the channelId and dayId property names of the status entity.
 */
package com.beltelix.app.wedevotebible.model

object SubscribedChannelStatusFields {
    const val CHANNEL_ID: String = "channelId"
    const val DAY_ID: String = "dayId"
}
