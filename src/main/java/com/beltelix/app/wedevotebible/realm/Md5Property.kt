/*
 * Reads and writes the md5 string of a DownloadInfoModel. The set method stores null as given,
 * while any non-String value fails the cast.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class Md5Property : MutablePropertyAccessor(DownloadInfoModel::class.java, "md5", "getMd5()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).md5
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).md5 = any2 as String?
    }

    companion object
    {
        val instance = Md5Property()
    }
}
