/*
 * Gets and sets the albumName string of a DownloadInfoModel. A null value passes the String? cast
 * and is stored as null.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class AlbumNameProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "albumName", "getAlbumName()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any? = (input as DownloadInfoModel).albumName
    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).albumName = any2 as String?
    }

    companion object
    {
        val instance = AlbumNameProperty()
    }
}
