/*
 * Exposes episodeSortOrder of a DownloadInfoModel as a long. The set method accepts any Number,
 * and both methods fail their cast when the target is not the model.
 */
package com.beltelix.app.wedevotebible.realm

import property.MutablePropertyAccessor

class EpisodeSortOrderProperty : MutablePropertyAccessor(DownloadInfoModel::class.java, "episodeSortOrder", "getEpisodeSortOrder()J", 0)
{
    override fun get(input: Any?): Any?
    {
        return (input as DownloadInfoModel).episodeSortOrder
    }

    override fun set(any1: Any?, any2: Any?)
    {
        (any1 as DownloadInfoModel).episodeSortOrder = (any2 as Number).toLong()
    }

    companion object
    {
        val instance = EpisodeSortOrderProperty()
    }
}
