/*
 * Exposes albumDisplayOrder of a DownloadInfoModel as a long. The set method converts any Number
 * with toLong, so a Double 3.9 becomes 3, while null fails the cast.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class AlbumDisplayOrderProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "albumDisplayOrder", "getAlbumDisplayOrder()J", 0)
{
    override fun get(input: Any?): Any? = (input as DownloadInfoModel).albumDisplayOrder
    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).albumDisplayOrder = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = AlbumDisplayOrderProperty()
    }
}
