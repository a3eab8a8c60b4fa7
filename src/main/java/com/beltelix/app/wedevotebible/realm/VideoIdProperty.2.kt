/*
 * Gets and sets videoId on a DownloadInfoModel as a long. The set method converts any Number
 * through toLong before storing it.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class VideoIdProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "videoId", "getVideoId()J", 0)
{
    override fun get(input: Any?): Any? = (input as DownloadInfoModel).videoId

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).videoId = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = VideoIdProperty()
    }
}
