/*
 * Reads and writes channelId on a DevotionalEpisodeModel as a primitive long, matching descriptor
 * J; p widens any Number, so Int 7 becomes 7L.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object ChannelIdProperty : gi5(
    DevotionalEpisodeModel::class.java,
    "channelId",
    "getChannelId()J",
    0
) {
    override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).channelId

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).channelId = (value as Number).toLong()
    }
}
