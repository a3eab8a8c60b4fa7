/*
 * Reads and writes audioId on a DevotionalEpisodeModel, matching the boxed Ljava/lang/Long; getter
 * descriptor; p accepts a Long or null only.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

object AudioIdProperty : gi5(
    DevotionalEpisodeModel::class.java,
    "audioId",
    "getAudioId()Ljava/lang/Long;",
    0
) {
    override fun get(instance: Any?): Long? = (instance as DevotionalEpisodeModel).audioId

    override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).audioId = value as Long?
    }
}
