/*
 * Reads and writes channelSyncKey on a DevotionalEpisodeModel; p converts any Number with toLong,
 * so a null value throws rather than clearing it.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object ChannelSyncKeyProperty : gi5(

    DevotionalEpisodeModel::class.java,

    "channelSyncKey",
    "getChannelSyncKey()J",
    0

) {
    override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).channelSyncKey

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).channelSyncKey = (value as Number).toLong()
    }
}
