/*
 * Exposes downloadOrder of a DownloadInfoModel as a long. The get method boxes the stored value
 * into Any?, and set converts any incoming Number with toLong.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class DownloadOrderProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "downloadOrder", "getDownloadOrder()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).downloadOrder
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).downloadOrder = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = DownloadOrderProperty()
    }
}
