/*
 * Reads and writes author on a DevotionalEpisodeModel; p stores a String or null, and any other
 * value type makes the cast throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object AuthorProperty: gi5( DevotionalEpisodeModel::class.java,
    "author",
    "getAuthor()Ljava/lang/String;",
    0
) {
    public override fun get(instance: Any?): String? = (instance as DevotionalEpisodeModel).author
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).author = value as String? }
}
