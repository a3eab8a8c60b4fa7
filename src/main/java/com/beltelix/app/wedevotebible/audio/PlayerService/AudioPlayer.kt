package com.beltelix.app.wedevotebible.audio.PlayerService

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.AudioPlayListener
import app.core.PlayerCallback

/**
 * The audio client a bar or screen holds: it binds the app's background playback (AudioPlayService)
 * and tells its callback about it until its activity is destroyed.
 */
class AudioPlayer(activity: FragmentActivity, private val callback: PlayerCallback) {
    private var binder: AudioPlayService.PlayerBinder? = null
    private var pending: ((AudioPlayService.PlayerBinder) -> Unit)? = null

    private val listener = object : AudioPlayListener {
        override fun onLoading() = callback.onLoading()
        override fun onPlay() = callback.onPlay()
        override fun onPause() = callback.onPause()
        override fun onStop() = callback.onStop()
        override fun onError() = callback.onError()
        override fun onCompleted(isLast: Boolean) = callback.onComplete(isLast)
        override fun onAudioChanged(audio: AudioContext) {
            if (current?.audioId != audio.audioId) current = entityOf(audio)
            callback.onAudioChanged(current!!)
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A restricted app's service hands out a plain binder: nothing plays then.
            val playerBinder = service as? AudioPlayService.PlayerBinder ?: return
            binder = playerBinder
            playerBinder.addListener(listener)
            pending?.invoke(playerBinder)
            pending = null
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binder = null
        }
    }

    init {
        activity.bindService(Intent(activity, AudioPlayService::class.java), connection, Context.BIND_AUTO_CREATE)
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binder?.removeListener(listener)
                activity.unbindService(connection)
            }
        })
    }

    fun currentAudio(): AudioEntity2? = current

    /** Plays [audio] in the background service; [source] says where the play was asked from. */
    fun play(audio: AudioEntity2?, source: String) {
        audio ?: return
        current = audio
        val track = AudioContext(audio.audioId, audio.title, audio.fileId, seriesId = audio.seriesId.toInt(), albumId = audio.albumId,
            isArticle = audio.hasEpisodeId(), articleId = audio.episodeId, channelId = audio.channelId, episodeId = audio.episodeId,
            startVerse = audio.startVerse, endVerse = audio.endVerse)
        withBinder { it.playAudio(track, 0, null) }
    }

    fun stop() = withBinder { it.stop() }

    private fun withBinder(action: (AudioPlayService.PlayerBinder) -> Unit) {
        val bound = binder
        if (bound != null) action(bound) else pending = action
    }

    private fun entityOf(audio: AudioContext) = AudioEntity2().apply {
        audioId = audio.audioId
        title = audio.name
        fileId = audio.fileId
        seriesId = audio.seriesId.toLong()
        albumId = audio.albumId
        channelId = audio.channelId
        episodeId = audio.episodeId
    }

    /** The state a play control shows. */
    enum class PlaybackState { PLAYING, PAUSE, WAITING }

    companion object {
        private var current: AudioEntity2? = null
    }
}
