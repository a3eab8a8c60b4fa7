/*
 * Reads and writes imgPath on a DevotionalEpisodeModel; p stores a String or null, and any other
 * value type makes the cast throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object ImgPathProperty: gi5( DevotionalEpisodeModel::class.java,
    "imgPath",
    "getImgPath()Ljava/lang/String;",
    0
) {
    public override fun get(instance: Any?): String? = (instance as DevotionalEpisodeModel).imgPath
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).imgPath = value as String? }
}
