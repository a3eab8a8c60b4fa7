/*
 * Exposes episodeId of a DownloadInfoModel as a long through untyped get and set. The set method
 * truncates any Number, so a Float 7.5 is stored as 7.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class EpisodeIdProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "episodeId", "getEpisodeId()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).episodeId
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).episodeId = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = EpisodeIdProperty()
    }
}
