package app.core

import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer

/**
 * Verse-level and chapter-level playback controls; onVerseFinished reports whether the finished
 * verse was the last audio.
 */
interface AudioPlayerControls {
    fun playVerse(usfm: String, verse: Int)
    fun playChapter(usfm: String)
    fun onVerseFinished(verse: Int, lastAudio: Boolean)
    fun setStatus(status: AudioPlayer.PlaybackState, isEnable: Boolean)
    fun onScreenTap()
    fun onPlayStarted()
    /** Whether the screen plays on by itself when an audio ends (the player's onAudioEnded). */
    fun isPlaying(): Boolean = false
    fun onPlaybackStopped() {}
}
