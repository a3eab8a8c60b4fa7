/*
 * Keeps the audioId property name as a compile-time string constant.
 */
package com.beltelix.app.wedevotebible.model

object DevotionalEpisodeAudioFileFields {
    const val AUDIO_ID = "audioId"
}
