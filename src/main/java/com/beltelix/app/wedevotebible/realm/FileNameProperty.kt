/*
 * Reads and writes the fileName string of a DownloadInfoModel through untyped get and set. A null
 * passes the String? cast and is stored unchanged.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class FileNameProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "fileName", "getFileName()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).fileName
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).fileName = any2 as String?
    }

    companion object
    {
        val instance = FileNameProperty()
    }
}
