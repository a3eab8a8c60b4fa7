package app.core

import com.beltelix.app.wedevotebible.audio.PlayerService.AudioEntity2

/** What an AudioPlayer tells the screen holding it about the app's playback. */
interface PlayerCallback {
    fun onLoading()
    fun onPlay()
    fun onPause()
    fun onStop()
    fun onError()
    fun onAudioChanged(audioEntity: AudioEntity2)
    fun onAudioUpdated(audioEntity: AudioEntity2)
    /** The audio played to its end ([lastAudio]: nothing follows it); true when the screen plays on itself. */
    fun onComplete(lastAudio: Boolean): Boolean
}
