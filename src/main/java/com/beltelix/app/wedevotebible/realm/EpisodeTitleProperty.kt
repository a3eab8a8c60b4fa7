/*
 * Reads and writes episodeTitle on a DownloadInfoModel as a nullable string. The companion
 * instance lets callers reuse a single accessor object.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class EpisodeTitleProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "episodeTitle", "getEpisodeTitle()Ljava/lang/String;", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).episodeTitle
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).episodeTitle = any2 as String?
    }

    companion object
    {
        val instance = EpisodeTitleProperty()
    }
}
