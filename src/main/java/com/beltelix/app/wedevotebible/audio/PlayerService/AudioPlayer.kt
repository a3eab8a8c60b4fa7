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

    private var loading = false

    private val listener = object : AudioPlayListener {
        override fun onLoading() {
            loading = true
            callback.onLoading()
        }
        override fun onPlay() {
            // The first play after a load: the track is prepared.
            if (loading) current?.let { callback.onAudioPrepared(it) }
            loading = false
            callback.onPlay()
        }
        override fun onProgress(duration: Int, position: Int, verse: Int) = callback.onProgress(duration, position, verse)
        override fun onSleepTimer(seconds: Int) = callback.onSleepTimer(seconds)
        override fun onPause() = callback.onPause()
        override fun onStop() = callback.onStop()
        override fun onError() {
            loading = false
            callback.onError()
        }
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
            val playing = playerBinder.getCurrentAudio()
            if (playing.audioId > 0 && current?.audioId != playing.audioId) current = entityOf(playing)
            callback.onResume()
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

    fun currentAudio(): AudioItem? = current

    /** Plays [audio] in the background service; [source] says where the play was asked from. */
    fun play(audio: AudioItem?, source: String) = playFrom(audio, 0)

    /** Plays [audio] asked for by [requestType] (ReadingTracker's sources). */
    fun play(audio: AudioItem?, requestType: Int) = playFrom(audio, 0, requestType)

    /** Plays [audio] from [position] (ms). */
    fun playFrom(audio: AudioItem?, position: Int, requestType: Int? = null) {
        audio ?: return
        current = audio
        val track = AudioContext(audio.audioId, audio.title, audio.fileId, audio.book, seriesId = audio.seriesId.toInt(), albumId = audio.albumId,
            isArticle = audio.hasEpisodeId(), articleId = audio.episodeId, channelId = audio.channelId, episodeId = audio.episodeId,
            startVerse = audio.startVerse, endVerse = audio.endVerse, downloadStatus = audio.downloadStatus)
        withBinder { it.playAudio(track, position, requestType) }
    }

    fun stop() = withBinder { it.stop() }

    fun pause() = withBinder { it.pause() }

    /** Pauses what plays, or plays (resumes) the current audio. */
    fun togglePlay(requestType: Int) = withBinder { it.togglePlay(requestType) }

    /** The playing devotional audio belongs to [episodeId] of [channelId]. */
    fun updateEpisode(channelId: Long, episodeId: Long) = withBinder { it.updateChannel(channelId, episodeId) }

    /** Goes on to the next track of the playlist; false when there is none. */
    fun playNext(): Boolean = binder?.playNext(true) ?: false

    /** Goes back to the previous track of the playlist; false when there is none. */
    fun playPrevious(): Boolean = binder?.playPrevious() ?: false

    /** Plays at the speed of SpeedPrefs' [index] (kept for the next plays). */
    fun setSpeed(index: Int) = withBinder { it.setSpeedIndex(index) }

    /** Repeats the current track ([loop]) or not. */
    fun setLoop(loop: Boolean) = withBinder { it.setLoop(loop) }

    /** The sleep timer's choice: 0 off, 1 to 6 its minutes, 7 stop after the current track. */
    fun currentTimerChoice(): Int = binder?.getSleepTimerIndex() ?: 0

    fun selectTimerChoice(index: Int) = withBinder { it.setSleepTimer(index) }

    /** The position and the length (ms) of the current track. */
    val progressAndDuration: Array<Int> get() = binder?.getProgress() ?: arrayOf()

    fun getPlayList(): List<AudioItem> = binder?.getPlaylist()?.map { entityOf(it) } ?: emptyList()

    fun isPlaying(): Boolean = binder?.isAudioPlaying() ?: false

    /** Bound to the playback: a screen shows its state only then. */
    fun hasSession(): Boolean = binder != null

    /** [audio] is the one playing now. */
    fun isPlayingAudio(audio: AudioItem?): Boolean = audio != null && binder?.isPlayingAudio(audio.audioId) == true

    /** The player plays on through [plan]'s day (its chapters in order). */
    fun applyPlan(plan: app.core.ExecutePlanEntity) =
        withBinder { it.setPlan(app.core.ReadingPlan(plan.dayEntities.map { d -> app.core.ReadingPlan.Detail(d.chapterUsfm) })) }

    fun isPreparing(): Boolean = binder?.isLoadingAudio() ?: false

    fun isPrepared(): Boolean = binder?.isPrepared() ?: false

    private fun withBinder(action: (AudioPlayService.PlayerBinder) -> Unit) {
        val bound = binder
        if (bound != null) action(bound) else pending = action
    }

    private fun entityOf(audio: AudioContext) = AudioItem().apply {
        audioId = audio.audioId
        title = audio.name
        fileId = audio.fileId
        book = audio.chapterUsfm
        seriesId = audio.seriesId.toLong()
        albumId = audio.albumId
        channelId = audio.channelId
        episodeId = audio.episodeId
        downloadStatus = audio.downloadStatus
    }

    /** The state a play control shows. */
    enum class PlaybackState { PLAYING, PAUSE, WAITING }

    companion object {
        private var current: AudioItem? = null
    }
}
