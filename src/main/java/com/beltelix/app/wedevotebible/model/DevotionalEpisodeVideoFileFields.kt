/*
 * String keys that spell the videoId and fileId property names used by the video file classes.
 */
package com.beltelix.app.wedevotebible.model

object DevotionalEpisodeVideoFileFields {
  const val VIDEO_ID = "videoId"
  const val FILE_ID = "fileId"
}
