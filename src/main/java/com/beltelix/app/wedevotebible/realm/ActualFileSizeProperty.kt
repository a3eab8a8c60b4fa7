/*
 * Exposes a DownloadInfoModel's actualFileSize as a long. The set method takes any Number and
 * converts it with toLong, so an Int 2048 is stored as 2048L.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class ActualFileSizeProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "actualFileSize", "getActualFileSize()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).actualFileSize
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).actualFileSize = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = ActualFileSizeProperty()
    }
}
