/*
 * Reads and writes year on a DevotionalEpisodeModel as a nullable Long; p keeps null as null and
 * rejects non-Long numbers.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object YearProperty: gi5( DevotionalEpisodeModel::class.java,
    "year",
    "getYear()Ljava/lang/Long;",
    0
) {
    public override fun get(instance: Any?): Long? = (instance as DevotionalEpisodeModel).year
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).year = value as Long? }
}
