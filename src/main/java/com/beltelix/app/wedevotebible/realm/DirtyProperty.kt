/*
 * Reads and writes dirty on a DevotionalEpisodeModel as a non-null Long; p truncates fractional
 * numbers, so Float 1.5 becomes 1.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object DirtyProperty: gi5( DevotionalEpisodeModel::class.java,
    "dirty",
    "getDirty()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).dirty
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).dirty = (value as Number).toLong() }
}
