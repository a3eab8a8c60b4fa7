/*
 * Gets and sets a DownloadInfoModel's albumId as a long, which the descriptor's trailing J marks
 * as the getter's return type. The set method converts any Number through toLong.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class AlbumIdProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "albumId", "getAlbumId()J", 0)
{
    override fun get(input: Any?): Any? = (input as DownloadInfoModel).albumId
    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).albumId = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = AlbumIdProperty()
    }
}
