/*
 * Reads and writes filePath on a DownloadInfoModel, and set accepts null. The descriptor string
 * names a getter that returns java.lang.String.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class FilePathProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "filePath", "getFilePath()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).filePath
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).filePath = any2 as String?
    }

    companion object
    {
        val instance = FilePathProperty()
    }
}
