/*
 * Reads and writes episodeId on a DevotionalEpisodeModel with the same name and signature as
 * EpisodeIdProperty; p widens any Number to Long.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object EpisodeIdCopyProperty: gi5( DevotionalEpisodeModel::class.java,
    "episodeId",
    "getEpisodeId()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).episodeId
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).episodeId = (value as Number).toLong() }
}
