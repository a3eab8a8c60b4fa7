package com.beltelix.app.wedevotebible.audio.PlayerService

/** A track as AudioPlayService plays it: an album's chapter audio (seriesId, albumId) or an article's audio (isArticle). */
class AudioContext(
    var audioId: Long = 0,
    var name: String = "",
    var fileId: String = "",
    var chapterUsfm: String = "",
    var seriesId: Int = 0,
    var albumId: Int = 0,
    var isArticle: Boolean = false,
    var articleId: Long = 0,
    var channelId: Long = 0,
    var episodeId: Long = 0,
    var startVerse: Int = 0,
    var endVerse: Int = 0,
    var downloadStatus: Int = -1,
    var verseMarks: ArrayList<VerseMark> = ArrayList(),
) {
    /** Where a verse is heard, in seconds. */
    class VerseMark(val verse: Int, val startTime: Float, val endTime: Float)
}
