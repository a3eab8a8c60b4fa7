/*
 * Reads and writes summary on a DevotionalEpisodeModel; p stores a String or null, and an instance
 * of another class makes the cast throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object SummaryProperty: gi5(    DevotionalEpisodeModel::class.java,
    "summary",
    "getSummary()Ljava/lang/String;",
    0
) {
    public override fun get(instance: Any?): String? = (instance as DevotionalEpisodeModel).summary
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).summary = value as String? }
}
