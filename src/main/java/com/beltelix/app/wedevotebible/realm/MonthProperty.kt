/*
 * Reads and writes month on a DevotionalEpisodeModel; p converts any Number with toLong, so a
 * Double 4.0 becomes 4.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object MonthProperty: gi5( DevotionalEpisodeModel::class.java,
    "month",
    "getMonth()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).month
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).month = (value as Number).toLong() }
}
