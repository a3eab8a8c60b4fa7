/*
 * Reads and writes content on a DevotionalEpisodeModel; p stores a String or null, and an instance
 * of another class makes the cast throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object ContentProperty: gi5( DevotionalEpisodeModel::class.java,
    "content",
    "getContent()Ljava/lang/String;",
    0
) {
    public override fun get(instance: Any?): String? = (instance as DevotionalEpisodeModel).content
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).content = value as String? }
}
