/*
 * Reads and writes createTime on a DevotionalEpisodeModel as a primitive long; p accepts any
 * Number, so Int 5 is stored as 5L.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object CreateTimeProperty : gi5(

    DevotionalEpisodeModel::class.java,
    "createTime",
    "getCreateTime()J",
    0

) {
    override fun get(instance: Any?): Long = (instance as DevotionalEpisodeModel).createTime

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).createTime = (value as Number).toLong()
    }
}
