/*
 * Serializable metadata record for one devotional episode video file; only the attached download
 * info can be reassigned after construction.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * With kotlinx serialization defaults, both timestamps and the download info may be absent from
 * input.
 */
@Serializable
data class DevotionalEpisodeVideoFileEntity(
  val videoId: Long,
  val fileId: String,
  val dimensions: Long,
  val md5: String,
  val downloadFileSize: Long,
  val downloadFileName: String,
  val duration: String,
  val createTime: Long = 0L,
  val lastUpdateTime: Long = 0L,
  var downloadInfoEntity: DownloadInfoEntity? = null,
)
