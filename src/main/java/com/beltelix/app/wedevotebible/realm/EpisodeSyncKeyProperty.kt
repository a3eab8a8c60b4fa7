/*
 * Reads and writes episodeSyncKey on a DevotionalEpisodeModel; the getter never returns null, and
 * p rejects null because it casts to Number first.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object EpisodeSyncKeyProperty : gi5(

    DevotionalEpisodeModel::class.java,

    "episodeSyncKey",
    "getEpisodeSyncKey()J",
    0

) {
    override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).episodeSyncKey

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).episodeSyncKey = (value as Number).toLong()
    }
}
