/*
 * Exposes createTime of a DownloadInfoModel as a long. The set method takes any Number and drops
 * the fraction through toLong, so 10.7 is stored as 10.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class CreateTimeProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "createTime", "getCreateTime()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).createTime
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).createTime = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = CreateTimeProperty()
    }
}
