/*
 * Reads and writes favouriteTime on a DevotionalEpisodeModel as a non-null Long; p widens any
 * Number, so Int 60 becomes 60L.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object FavouriteTimeProperty: gi5(    DevotionalEpisodeModel::class.java,
    "favouriteTime",
    "getFavouriteTime()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).favouriteTime
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).favouriteTime = (value as Number).toLong() }
}
