/*
 * Gets and sets fileSize on a DownloadInfoModel as a long. The set method converts any Number with
 * toLong, so an Int 4096 becomes 4096L.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class FileSizeProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "fileSize", "getFileSize()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).fileSize
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).fileSize = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = FileSizeProperty()
    }
}
