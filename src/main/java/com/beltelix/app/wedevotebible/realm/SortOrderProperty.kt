/*
 * Reads and writes sortOrder on a DevotionalEpisodeModel as a non-null Long; p converts any Number
 * with toLong and throws on null.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object SortOrderProperty: gi5(   DevotionalEpisodeModel::class.java,
    "sortOrder",
    "getSortOrder()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).sortOrder
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).sortOrder = (value as Number).toLong() }
}
