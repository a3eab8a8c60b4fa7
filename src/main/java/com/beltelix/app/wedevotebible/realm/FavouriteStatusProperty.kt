/*
 * Reads and writes favouriteStatus on a DevotionalEpisodeModel as a primitive long; p takes any
 * Number, so Int 0 is stored as 0L.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object FavouriteStatusProperty: gi5(    DevotionalEpisodeModel::class.java,
    "favouriteStatus",
    "getFavouriteStatus()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).favouriteStatus
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).favouriteStatus = (value as Number).toLong() }
}
