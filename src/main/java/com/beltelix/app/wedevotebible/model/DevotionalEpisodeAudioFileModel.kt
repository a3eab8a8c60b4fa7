/*
 * Holds one episode audio file's metadata as mutable fields, each defaulting to zero or empty.
 */
package com.beltelix.app.wedevotebible.model

class DevotionalEpisodeAudioFileModel {

    var lastUpdateTime = 0L
    var createTime = 0L
    var audioId: Long = 0L
    var fileId: String = ""
    var md5: String = ""

    var downloadFileName: String = ""
    var downloadFileSize: Long = 0

    var duration: String = ""

}
