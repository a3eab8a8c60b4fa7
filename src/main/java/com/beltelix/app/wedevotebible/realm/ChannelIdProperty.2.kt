/*
 * Gets and sets channelId on a DownloadInfoModel as a long. The set method converts any Number
 * through toLong, so a Short or an Int works too.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class ChannelIdProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "channelId", "getChannelId()J", 0)
{
    override fun get(input: Any?): Any? = (input as DownloadInfoModel).channelId
    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).channelId = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = ChannelIdProperty()
    }
}
