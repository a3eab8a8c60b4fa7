/*
 * Gets and sets channelType on a DownloadInfoModel as a long. A numeric value such as Int 2 is
 * widened by toLong to 2L.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class ChannelTypeProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "channelType", "getChannelType()J", 0)
{
    override fun get(input: Any?): Any? = (input as DownloadInfoModel).channelType
    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).channelType = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = ChannelTypeProperty()
    }
}
