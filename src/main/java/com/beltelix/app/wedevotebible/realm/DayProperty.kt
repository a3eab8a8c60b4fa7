/*
 * Reads and writes day on a DevotionalEpisodeModel; p converts any Number with toLong, and a null
 * value makes the cast throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object DayProperty: gi5( DevotionalEpisodeModel::class.java,
    "day",
    "getDay()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).day
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).day = (value as Number).toLong() }
}
