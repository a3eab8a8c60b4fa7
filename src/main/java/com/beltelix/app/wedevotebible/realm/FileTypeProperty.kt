/*
 * Reads and writes the fileType string of a DownloadInfoModel. Both methods cast their first
 * argument, so passing another object type fails.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class FileTypeProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "fileType", "getFileType()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).fileType
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).fileType = any2 as String?
    }

    companion object
    {
        val instance = FileTypeProperty()
    }
}
