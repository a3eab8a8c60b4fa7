/*
 * Reads and writes albumId on a DevotionalEpisodeModel; p accepts only a Long or null, so a boxed
 * Int throws instead of widening.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object AlbumIdProperty : gi5(
    DevotionalEpisodeModel::class.java,
    "albumId",
    "getAlbumId()Ljava/lang/Long;",
    0
) {
    override fun get(instance: Any?): Long? = (instance as DevotionalEpisodeModel).albumId

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).albumId = value as Long?
    }
}
