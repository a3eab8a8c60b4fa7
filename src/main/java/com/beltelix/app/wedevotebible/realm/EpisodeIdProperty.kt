/*
 * Reads and writes episodeId on a DevotionalEpisodeModel, matching descriptor J; p converts any
 * Number with toLong, so Short 3 becomes 3L.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object EpisodeIdProperty: gi5( DevotionalEpisodeModel::class.java,
    "episodeId",
    "getEpisodeId()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).episodeId
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).episodeId = (value as Number).toLong() }
}
