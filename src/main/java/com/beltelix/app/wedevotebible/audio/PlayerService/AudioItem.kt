/*
 * Serializable record of one playable audio entry. Its mutable fields, with empty or zero
 * defaults, carry the source URL, display text, ordering, download state and verse range.
 * parseSegments turns the newline-separated segmentsText into timed AudioSegment entries, and
 * hasEpisodeId tells whether the item is tied to an episode.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import java.io.Serializable

class AudioItem : Serializable {
    var id: Long = 0
    var url: String = ""
    var title: String = ""
    var segmentCount: Int = 0
    var segmentsText: String = ""
    var index: Int = 0
    var type: Int = 0
    var sortOrder: Int = 0
    var lastSegmentIndex: Int = 0
    var episodeId: Long = 0
    var author: String = ""
    var durationMs: Long = 0
    var downloadKey: String = ""
    var audioId: Long = 0
    var fileId: String = ""
    var albumId: Int = 0
    var channelId: Long = 0
    var seriesId: Long = 0
    var downloadStatus: Int = -1
    var startVerse: Int = 0
    var endVerse: Int = 0
    var versionShortName: String = ""
    /** The chapter (usfm) a Bible audio reads. */
    var book: String = ""
    
    /**
     * startTime and endTime hold the two numbers from a segment line as written, with no unit
     * conversion.
     */
    class AudioSegment(val id: Int, val startTime: Float, val endTime: Float)

    /**
     * 格式为：
     * 0$1.3-14.9
     * 1$14.9-28.4
     */
    fun parseSegments(): ArrayList<AudioSegment> {
        val segments: ArrayList<AudioSegment> = ArrayList<AudioSegment>()
        /**
         * Any malformed line makes the whole result empty rather than partial. An empty
         * segmentsText also yields an empty list: its single empty line has no '$', so
         * substring(0, -1) throws.
         */
        try {
            for (s in segmentsText.split("\n")) {
                val dollarIndex = s.indexOf('$')
                val splitIndex = s.indexOf('-')
                // For "0$1.3-14.9", dollarIndex 1 and splitIndex 5 give id 0, start 1.3 and end
                // 14.9.
                val id = s.substring(0, dollarIndex).toInt()
                val startTime = s.substring(dollarIndex + 1, splitIndex).toFloat()
                val endTime = s.substring(splitIndex + 1).toFloat()
                segments.add(AudioSegment(id, startTime, endTime))
            }
            return segments
        } catch (e: Exception) {
            segments.clear()
            return segments
        }
    }

    /**
     * Zero, the default, and negative ids both count as no episode.
     */
    fun hasEpisodeId(): Boolean = episodeId > 0
}
