/*
 * Reads and writes title on a DevotionalEpisodeModel; p stores a String or null and throws for any
 * other value.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object TitleProperty: gi5( DevotionalEpisodeModel::class.java,
    "title",
    "getTitle()Ljava/lang/String;",
    0
) {
    public override fun get(instance: Any?): String? = (instance as DevotionalEpisodeModel).title
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).title = value as String? }
}
