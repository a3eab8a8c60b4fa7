/*
 * Exposes audioLyricOfflineStatus of a DownloadInfoModel as a long through untyped get and set.
 * The set method accepts any Number, converting an Int 1 to 1L before storing it.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class AudioLyricOfflineStatusProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "audioLyricOfflineStatus", "getAudioLyricOfflineStatus()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).audioLyricOfflineStatus
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).audioLyricOfflineStatus = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = AudioLyricOfflineStatusProperty()
    }
}
