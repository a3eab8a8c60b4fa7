/*
 * Reads and writes channelName on a DownloadInfoModel. The set method stores null as given, while
 * a value of another type fails the String? cast.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class ChannelNameProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "channelName", "getChannelName()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).channelName
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).channelName = any2 as String?
    }

    companion object
    {
        val instance = ChannelNameProperty()
    }
}
