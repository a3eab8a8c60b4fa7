/*
 * Exposes lastUpdateTime of a DownloadInfoModel as a long. The set method drops the fraction of a
 * Number through toLong, so 99.9 is stored as 99, and null fails the cast.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class LastUpdateTimeProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "lastUpdateTime", "getLastUpdateTime()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).lastUpdateTime
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).lastUpdateTime = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = LastUpdateTimeProperty()
    }
}
