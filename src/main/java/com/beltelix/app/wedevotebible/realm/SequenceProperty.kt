/*
 * Reads and writes sequence on a DevotionalEpisodeModel, matching descriptor J; p widens any
 * Number, so Int 12 is stored as 12L.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object SequenceProperty: gi5( DevotionalEpisodeModel::class.java,
    "sequence",
    "getSequence()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).sequence
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).sequence = (value as Number).toLong() }
}
