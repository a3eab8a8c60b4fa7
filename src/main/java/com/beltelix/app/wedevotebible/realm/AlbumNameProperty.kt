/*
 * Reads and writes albumName on a DevotionalEpisodeModel; p stores null as is and throws if the
 * value is not a String.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object AlbumNameProperty : gi5(
    DevotionalEpisodeModel::class.java,
    "albumName",
    "getAlbumName()Ljava/lang/String;",
    0
) {
    override fun get(instance: Any?): String? = (instance as DevotionalEpisodeModel).albumName

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).albumName = value as String?
    }
}
