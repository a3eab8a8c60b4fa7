/*
 * Exposes a DownloadInfoModel's actualFileName string through untyped get and set. The set method
 * accepts null, but a non-String value or a target that is not the model fails the cast.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class ActualFileNameProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "actualFileName", "getActualFileName()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).actualFileName
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).actualFileName = any2 as String?
    }

    companion object
    {
        val instance = ActualFileNameProperty()
    }
}
