/*
 * Reads and writes contentOfflineStatus on a DevotionalEpisodeModel; the getter never returns
 * null, and p converts any Number through toLong, so Int 1 becomes 1L.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object ContentOfflineStatusProperty: gi5(    DevotionalEpisodeModel::class.java,
    "contentOfflineStatus",
    "getContentOfflineStatus()J",
    0
) {
    public override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).contentOfflineStatus
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).contentOfflineStatus = (value as Number).toLong() }
}
