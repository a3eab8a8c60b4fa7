/*
 * Reads and writes status on a DevotionalEpisodeModel; p converts any Number with toLong, so Byte
 * 2 becomes 2L.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object StatusProperty: gi5( DevotionalEpisodeModel::class.java,
    "status",
    "getStatus()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).status
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).status = (value as Number).toLong() }
}
