/*
 * Mutable counterpart of the video file entity that also carries subtitles.
 */
package com.beltelix.app.wedevotebible.model

class DevotionalEpisodeVideoFileModel {
  /**
   * Each instance calls newObjectIdHex() once at construction; the entity has no id field.
   */
  var id: String = newObjectIdHex()
  var videoId: Long = 0L
  var fileId: String = ""
  var dimensions: Long = 0L
  var md5: String = ""
  var downloadFileSize: Long = 0L
  var downloadFileName: String = ""
  var duration: String = ""
  var createTime: Long = 0L
  var lastUpdateTime: Long = 0L

    /**
     * Starts as an empty list; the entity has no subtitle field.
     */
    var subtitleList: List<DevotionalEpisodeVideoSubtitleModel> = ArrayList()
}
