/*
 * Reads and writes videoId on a DevotionalEpisodeModel, matching the boxed Long getter descriptor;
 * p accepts a Long or null only.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object VideoIdProperty : gi5(
    DevotionalEpisodeModel::class.java,
    "videoId",
    "getVideoId()Ljava/lang/Long;",
    0
) {
    override fun get(instance: Any?): Long? = (instance as DevotionalEpisodeModel).videoId

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).videoId = value as Long?
    }
}
