/*
 * Reads and writes favouriteSyncKey on a DevotionalEpisodeModel; p converts any Number through
 * toLong, and a null or non-numeric value makes the cast throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object FavouriteSyncKeyProperty : gi5(

    DevotionalEpisodeModel::class.java,

    "favouriteSyncKey",
    "getFavouriteSyncKey()J",
    0

) {
    override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).favouriteSyncKey

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).favouriteSyncKey = (value as Number).toLong()
    }
}
