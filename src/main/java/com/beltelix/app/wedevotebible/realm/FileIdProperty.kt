/*
 * Gets and sets fileId on a DownloadInfoModel as a nullable string. A target that is not the
 * model, or a value that is not a String, fails the cast.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class FileIdProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "fileId", "getFileId()Ljava/lang/String;", 0)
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
        val instance = FileIdProperty()
    }
}
