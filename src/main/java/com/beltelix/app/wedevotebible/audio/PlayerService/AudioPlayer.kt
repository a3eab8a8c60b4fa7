package com.beltelix.app.wedevotebible.audio.PlayerService

import android.media.MediaPlayer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.PlayerCallback

/**
 * The audio client a bar or screen holds: the app has one playback (a MediaPlayer on the audio's
 * address), and each client tells its callback about it until its activity is destroyed.
 */
class AudioPlayer(activity: FragmentActivity, private val callback: PlayerCallback) {
    init {
        clients += this
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                clients -= this@AudioPlayer
            }
        })
    }

    fun currentAudio(): AudioEntity2? = current

    /** Plays [audio] from its address; [source] says where the play was asked from. */
    fun play(audio: AudioEntity2?, source: String) {
        audio ?: return
        release()
        current = audio
        each { onAudioChanged(audio); onLoading() }
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setOnPreparedListener { it.start(); each { onPlay() } }
        mediaPlayer.setOnCompletionListener { each { onComplete(true) } }
        mediaPlayer.setOnErrorListener { _, _, _ -> release(); each { onError() }; true }
        try {
            mediaPlayer.setDataSource(audio.url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            release()
            each { onError() }
        }
    }

    fun stop() {
        release()
        each { onStop() }
    }

    /** The state a play control shows. */
    enum class PlaybackState { PLAYING, PAUSE, WAITING }

    companion object {
        private val clients = ArrayList<AudioPlayer>()
        private var player: MediaPlayer? = null
        private var current: AudioEntity2? = null

        private fun release() {
            player?.release()
            player = null
        }

        private fun each(event: PlayerCallback.() -> Unit) = clients.toList().forEach { it.callback.event() }
    }
}
