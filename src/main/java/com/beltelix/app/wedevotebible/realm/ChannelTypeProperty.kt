/*
 * Reads and writes channelType on a DevotionalEpisodeModel as a non-null Long; p converts through
 * toLong, so a Double 2.9 is stored as 2.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object ChannelTypeProperty: gi5(    DevotionalEpisodeModel::class.java,
    "channelType",
    "getChannelType()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).channelType
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).channelType = (value as Number).toLong() }
}
