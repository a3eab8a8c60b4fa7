/*
 * String constants for the videoId and language field names, each equal to the matching property
 * name.
 */
package com.beltelix.app.wedevotebible.model

object DevotionalEpisodeVideoSubtitleFields {
    const val VIDEO_ID = "videoId"
    const val LANGUAGE = "language"
}
