/*
 * Gets and sets downloadStatus on a DownloadInfoModel as a long. An incoming Number of any width
 * is converted with toLong before it is stored.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class DownloadStatusProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "downloadStatus", "getDownloadStatus()J", 0)
{
    override fun get(input: Any?): Any? = (input as DownloadInfoModel).downloadStatus

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).downloadStatus = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = DownloadStatusProperty()
    }
}
