package app.core

import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem

/**
 * What an AudioPlayer tells the screen holding it about the app's playback. The bars name the same
 * events twice (onLoading/onWaiting, onPlay/onPlaying, onComplete/onAudioEnded, onError with or
 * without a message): each first name hands on to the second, so a screen overrides either.
 */
interface PlayerCallback {
    fun onLoading() = onWaiting()
    fun onWaiting() {}
    fun onPlay() = onPlaying()
    fun onPlaying() {}
    fun onPause() {}
    fun onStop() {}
    fun onError() = onError("")
    fun onError(message: String) {}
    fun onAudioChanged(audioEntity: AudioItem) {}
    /** The audio that was loading is ready and starts playing. */
    fun onAudioPrepared(audio: AudioItem) {}
    fun onAudioUpdated(audioEntity: AudioItem) {}
    /** The audio played to its end ([lastAudio]: nothing follows it); true when the screen plays on itself. */
    fun onComplete(lastAudio: Boolean): Boolean = onAudioEnded(lastAudio)
    fun onAudioEnded(lastAudio: Boolean): Boolean {
        onComplete()
        return false
    }
    fun onComplete() {}
    /** The client is bound to the playback: the screen shows what is playing now. */
    fun onResume() {}
    fun onProgress(duration: Int, progress: Int, verse: Int) {}
    fun onPlayModeChanged(newMode: Int) {}
    /** The sleep timer's seconds left (-1: off). */
    fun onSleepTimer(timeRemaining: Int) {}
}
