/*
 * Reads and writes the fileId string of a DownloadInfoModel. The set method keeps null as given
 * and fails on a non-String value.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class FileIdAccessor : MutablePropertyAccessor(DownloadInfoModel::class.java, "fileId", "getFileId()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).fileId
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).fileId = any2 as String?
    }

    companion object
    {
        val instance = FileIdAccessor()
    }
}
