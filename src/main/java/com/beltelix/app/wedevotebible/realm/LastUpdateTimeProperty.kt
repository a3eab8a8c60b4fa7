/*
 * Reads and writes lastUpdateTime on a DevotionalEpisodeModel as a primitive long; p converts any
 * Number with toLong, and null makes it throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object LastUpdateTimeProperty : gi5(

    DevotionalEpisodeModel::class.java,
    "lastUpdateTime",
    "getLastUpdateTime()J",
    0

) {
    override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).lastUpdateTime

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).lastUpdateTime = (value as Number).toLong()
    }
}
