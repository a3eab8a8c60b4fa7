/*
 * Gets and sets audioId on a DownloadInfoModel. The set method casts the value to Number, so a
 * null or non-numeric argument throws instead of being stored.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class AudioIdProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "audioId", "getAudioId()J", 0)
{
    override fun get(input: Any?): Any? = (input as DownloadInfoModel).audioId

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).audioId = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = AudioIdProperty()
    }
}
