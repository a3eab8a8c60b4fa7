/*
 * Gets and sets downloadSize on a DownloadInfoModel as a long. The set method throws on a null or
 * non-Number value rather than storing a default.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class DownloadSizeProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "downloadSize", "getDownloadSize()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).downloadSize
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).downloadSize = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = DownloadSizeProperty()
    }
}
