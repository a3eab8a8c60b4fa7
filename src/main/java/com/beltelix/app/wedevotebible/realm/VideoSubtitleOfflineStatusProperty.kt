/*
 * Exposes videoSubtitleOfflineStatus of a DownloadInfoModel as a long through untyped get and set.
 * The set method accepts any Number, converting an Int 0 to 0L before storing it.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class VideoSubtitleOfflineStatusProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "videoSubtitleOfflineStatus", "getVideoSubtitleOfflineStatus()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).videoSubtitleOfflineStatus
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).videoSubtitleOfflineStatus = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = VideoSubtitleOfflineStatusProperty()
    }
}
