/*
 * Shows a bottom playback bar for the shared audio player, or for the last played video when the
 * "lastPlayVideo" preference holds episode JSON. Player events reach the bar through
 * playerListener, which keeps currentAudio, currentAlbum and playStatus up to date and forwards
 * changes to updateListener. The video preference decides which mode the bar renders: while it is
 * non-empty, updateAudioInfo draws the video instead. Taps then open that video rather than
 * controlling audio. Clearing the preference when audio starts playing switches the bar back to
 * audio mode.
 */
package com.beltelix.app.wedevotebible.audio

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.core.AudioListDialog
import app.core.AudioUpdateListener
import app.core.CoroutineScopeFactory
import app.core.ErrorHandler
import app.core.ImageLoader
import app.core.JsonUtils
import app.core.EpisodePlayer
import app.core.ContextUtils
import app.core.LocalizedStrings
import app.core.PlayerCallback
import app.core.ReadingTracker
import app.core.ServiceLocator
import app.core.audioDatabase
import app.core.channelRepository
import app.core.ToastUtils
import app.core.registerLifecycle
import app.core.unregisterIfRegistered
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem as AudioEntity
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer.PlaybackState
import com.beltelix.app.wedevotebible.model.AudioAlbumEntity
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import kotlinx.coroutines.Dispatchers
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioBarBottomLayout : ConstraintLayout, View.OnClickListener {
    private lateinit var activity: FragmentActivity
    lateinit var audioPlayer: AudioPlayer

    private lateinit var coverImageView: ImageView
    private lateinit var playImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var subtitleTextView: TextView
    private lateinit var nextImageView: ImageView
    private lateinit var listImageView: ImageView
    private lateinit var audioProgressBar: ProgressBar
    private lateinit var mainLayout: View

    /**
     * Last audio the bar was told about; it is kept even while a video is shown, so onPlaying can
     * switch back to it.
     */
    private var currentAudio: AudioEntity? = null
    private var currentAlbum: AudioAlbumEntity? = null
    /**
     * Defaults to PAUSE until the first player callback arrives.
     */
    var playStatus = PlaybackState.PAUSE
    var updateListener: AudioUpdateListener? = null

    /**
     * Receives every player event and turns it into icon, text and progress changes on this bar.
     */
    private val playerListener = object : PlayerCallback {
        override fun onAudioPrepared(audio: AudioEntity) {
            updateAudioInfo(audio)
        }

        override fun onPlaying() {
            updateStatus(PlaybackState.PLAYING)

            if (currentAudio != null) {
                // The bar was showing a video; switch it back to the audio
                if (listImageView.visibility == View.GONE) {
                    // Clearing the key first matters, because updateAudioInfo would otherwise
                    // redraw the video again.
                    SPSingleton.getInstance().putString("lastPlayVideo", "")
                    updateAudioInfo(currentAudio!!)
                }
            }
            updateListener?.onAudioChanged(audioPlayer.currentAudio())
        }

        override fun onComplete() {
            updateStatus(PlaybackState.PAUSE)
            audioProgressBar.progress=0
        }

        override fun onPause() {
            updateStatus(PlaybackState.PAUSE)
        }

        override fun onStop() {
            updateStatus(PlaybackState.PAUSE)
        }

        override fun onProgress(duration: Int, progress: Int, verse: Int) {
            // A zero duration would make the bar's max 0, so progress is reset instead.
            if (duration == 0) {
                audioProgressBar.progress = 0
                return
            }
            audioProgressBar.max = duration
            audioProgressBar.progress = progress
        }

        private fun updateStatus(status: PlaybackState) {
            playStatus = status
            when (playStatus) {
                PlaybackState.PLAYING -> {
                    playImageView.setImageResource(R.drawable.ic_pause_red)
                    playImageView.clearAnimation()
                }
                PlaybackState.PAUSE -> {
                    playImageView.setImageResource(R.drawable.ic_play_red)
                    playImageView.clearAnimation()
                }
                else -> {
                    playImageView.setImageResource(R.drawable.ic_rotate_red)
                    playImageView.startAnimation(
                            AnimationUtils.loadAnimation(activity, R.anim.rotate_anim)
                    )
                }
            }
            // Listeners only hear about status changes once an audio is known, since they are
            // keyed by its id.
            if (currentAudio != null) {
                updateListener?.onPlayStatusChanged(currentAudio!!.audioId, playStatus)
            }
        }

        override fun onAudioChanged(audio: AudioEntity) {
            updateAudioInfo(audio)
            updateListener?.onAudioChanged(audioPlayer.currentAudio())
        }

        override fun onResume() {
            val audioItem = audioPlayer.currentAudio()
            if (audioItem != null) {
                updateAudioInfo(audioItem)
            }

            if (audioPlayer.isPlaying()) {
                updateStatus(PlaybackState.PLAYING)
            } else {
                updateStatus(PlaybackState.PAUSE)
            }
        }

        // Returning false leaves the decision about what happens after the track ends to the
        // player.
        override fun onAudioEnded(lastAudio: Boolean): Boolean {
            updateStatus(PlaybackState.PAUSE)
            return false
        }

        override fun onError(message: String) {
            super.onError(message)
        }

        override fun onPlayModeChanged(newMode: Int) {
            super.onPlayModeChanged(newMode)
        }

        override fun onWaiting() {
            updateStatus(PlaybackState.WAITING)
        }
    }

    /**
     * The layout must be inflated before initViews, because findViewById only finds inflated
     * children.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        View.inflate(context, R.layout.audio_bottom_player_layout, this)
        initViews()

        // In the layout preview no activity exists, so activity and audioPlayer stay uninitialised
        // and player-dependent calls must not run there.
        if (!isInEditMode) {
            activity = ContextUtils.findActivity(context) as FragmentActivity
            audioPlayer = AudioPlayer(activity, playerListener)
        }
        setClickListeners()

        // The EventBus registration delivers onReceiveVideoPlayingEvent; it runs in the preview
        // too.
        EventBus.getDefault().register(this)
        if (!isInEditMode) {
            registerLifecycle(activity, this)
        }
    }

    private fun initViews() {
        coverImageView = findViewById(R.id.audio_bottom_cover_ImageView)
        playImageView = findViewById(R.id.audio_bottom_play_image)
        titleTextView = findViewById(R.id.audio_bottom_TextView_PlayTitle)
        subtitleTextView = findViewById(R.id.audio_bottom_TextView_SubTitle)
        nextImageView = findViewById(R.id.audio_bottom_next_image)
        listImageView = findViewById(R.id.audio_bottom_audio_list)
        audioProgressBar = findViewById(R.id.discovery_home_bottom_progress)
        mainLayout = findViewById(R.id.audio_bottom_main)
    }

    private fun setClickListeners() {
        playImageView.setOnClickListener(this)
        nextImageView.setOnClickListener(this)
        listImageView.setOnClickListener(this)
        this.setOnClickListener(this)
    }

    fun unbindPlayer() {
        unregisterIfRegistered(this@AudioBarBottomLayout)
    }

    /**
     * Only the audio the bar currently shows can report a live state; for example, with
     * currentAudio id 5 and PLAYING, id 5 gives PLAYING and id 7 gives PAUSE.
     */
    fun getPlayStatusForAudio(audioId: Long?): PlaybackState {
        return if (audioId == null) {
            PlaybackState.PAUSE
        } else if (currentAudio?.audioId == audioId) {
            this.playStatus
        } else {
            PlaybackState.PAUSE
        }
    }

    /**
     * Parses the stored JSON and serialises it again before passing it as the "videoEntity" extra.
     */
    fun openLastVideo(lastVideoJson: String){
        val lastEpisode = JsonUtils.fromJson(lastVideoJson, DevotionalEpisodeEntity::class.java)

        // The video screen is opened by its name, as EpisodePlayer opens it.
        activity.startActivity(Intent().setClassName(activity, "com.beltelix.app.wedevotebible.devotion.VideoContentActivity")
            .putExtra("videoEntity", JsonUtils.toJson(lastEpisode)).putExtra("videoEntityFrom", true))
        activity.overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
    }

    /**
     * A stored value that is empty or fails to parse counts as "not playing".
     */
    fun isCurrentPlayingVideo(episodeId: Long?): Boolean {
        val lastVideoJson = SPSingleton.getInstance().getString("lastPlayVideo", "")
        if (!TextUtils.isEmpty(lastVideoJson)) {
            try {
                val lastPlayVideo = JsonUtils.fromJson(lastVideoJson, DevotionalEpisodeEntity::class.java)
                if (lastPlayVideo.episodeId == episodeId) {
                    return true
                }
            } catch (ex: java.lang.Exception) {
            }
        }
        return false
    }

    /**
     * Precondition: currentAudio must be set, because it is dereferenced with !! further down.
     */
    fun refreshPlayerView() {
        // Saved progress is restored only when the bar and the player agree on the audio. The -1
        // defaults mean nothing was saved.
        if (currentAudio?.audioId == audioPlayer.currentAudio()?.audioId) {
            val progress = SPSingleton.getInstance().getInt("lastAudioProgress", -1)
            val duration = SPSingleton.getInstance().getInt("lastAudioDuration", -1)
                if (progress > 0 && duration > 0) {
                    audioProgressBar.max = duration
                    audioProgressBar.progress = progress
                }
        }

        nextImageView.visibility = View.VISIBLE
        listImageView.visibility= View.VISIBLE
        audioProgressBar.visibility = View.VISIBLE
        // Strips the album name from the title; for example, album "Psalms" and title "Psalms 23"
        // show "23".
        titleTextView.text = if (currentAlbum == null) currentAudio?.title else currentAudio
                ?.title?.replace(currentAlbum!!.albumName, "")?.trim()

        // Makes the cover square again, undoing the 16:9 width set for video covers.
        val layoutParams = coverImageView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = layoutParams.height
        coverImageView.layoutParams = layoutParams

        // Plain audio takes its cover from the series row and its subtitle from the album.
        // Episodes use the channel for both.
        if (!currentAudio!!.hasEpisodeId()) {
            val audioService = ServiceLocator.audioDatabase().audioDao()
            var series = audioService.getSeries(currentAudio!!.seriesId.toInt())
            // A missing series row is replaced by an empty entity, so the cover load still runs.
            if (series == null) {
                series = AudioSeriesEntity()
            }
            subtitleTextView.text = currentAlbum?.albumName
            ImageLoader.loadImage(coverImageView, series.picUrl, R.drawable.default_img_square)
        } else {
            var channel: DevotionalChannelEntity? = null
            // Channel lookup failures are swallowed, which leaves the subtitle and cover path
            // null.
            try {
                channel = ServiceLocator.channelRepository().getChannel(currentAudio!!.channelId)
            } catch (ex: Throwable) {
            }
            subtitleTextView.text = channel?.channelName
            ImageLoader.loadImage(coverImageView, channel?.imgPath, R.drawable.default_img_square)
        }
    }

    /**
     * Tapping the episode that is already loaded toggles play or pause and updates its episode
     * ids. Any other episode is converted to an audio item and started.
     */
    fun playEpisode(episode: DevotionalEpisodeEntity, channel: DevotionalChannelEntity?, force: Boolean) {
        if (currentAudio?.audioId == episode.audioId) {
            audioPlayer.togglePlay(ReadingTracker.SOURCE_DEVOTION)
            audioPlayer.updateEpisode(episode.channelId, episode.episodeId)
        } else {
            val audio = EpisodePlayer.episodeToAudioContext(episode, channel
                    ?: ServiceLocator.channelRepository().getChannel(episode.channelId))
            SPSingleton.getInstance().putInt("currentAudioPlayMode", 2)
            // With force, the current playback is stopped before the new item is played.
            if (force) {
                audioPlayer.stop()
            }
            audioPlayer.play(audio, ReadingTracker.SOURCE_DEVOTION)
        }
    }

    fun playAudio(audio: AudioEntity, type: Int) {
        audioPlayer.play(audio, type)
    }

    /**
     * Called from player callbacks; it does nothing once the activity is finishing.
     */
    fun updateAudioInfo(audio: AudioEntity) {
        if (activity.isFinishing) {
            return
        }

        // Stored before the video check, so the audio is remembered even when the video takes the
        // bar.
        currentAudio = audio

        val lastVideoJson = SPSingleton.getInstance().getString("lastPlayVideo", "")
        // A pending video wins. It is drawn instead, currentAlbum is not reloaded and the audio
        // view is not refreshed.
        if (!TextUtils.isEmpty(lastVideoJson)) {
            try {
                val lastEpisode = JsonUtils.fromJson(lastVideoJson, DevotionalEpisodeEntity::class.java)
                onReceiveVideoPlayingEvent(lastEpisode)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return
        }

        val audioService = ServiceLocator.audioDatabase().audioDao()
        currentAlbum = audioService.getAlbum(audio.albumId)

        // A non-positive id marks an empty item, so the whole bar is hidden.
        if(audio.audioId <= 0L){
            mainLayout.visibility = View.GONE
            return
        }

        mainLayout.visibility = View.VISIBLE

        refreshPlayerView()

    }

    /**
     * Handles clicks on the play button, the next button, the list button and the whole bar.
     */
    override fun onClick(v: View) {
        if (v === playImageView) {
            val lastVideoJson = SPSingleton.getInstance().getString("lastPlayVideo", "")
            // In video mode the play button reopens the video instead of controlling audio.
            if (!TextUtils.isEmpty(lastVideoJson)) {
                openLastVideo(lastVideoJson!!)
                return
            }

            // Taps are ignored while the player is still preparing.
            if (audioPlayer.isPreparing()) {

            } else {
                // A restored position with an unprepared player resumes from that position instead
                // of toggling from the start.
                if (audioProgressBar.progress > 0 && !audioPlayer.isPrepared()) {
                    audioPlayer.playFrom(currentAudio, audioProgressBar.progress)
                } else {
                    audioPlayer.togglePlay(ReadingTracker.SOURCE_BOTTOM_BAR)
                }
            }
        } else if (v === nextImageView) {
            if (audioPlayer.isPreparing()) {

            } else {
                // playNext returns false when there is no next item, which shows the localized
                // last-item toast.
                if (audioPlayer.playNext()) {
                    audioProgressBar.progress = 0
                } else {
                    val content = LocalizedStrings.messageLastItem()
                    ToastUtils.showToast(content, false)
                }
            }
        } else if(v == listImageView){
            // The dialog plays any picked item with the playlist source tag.
            val dialog = AudioListDialog(activity, audioPlayer.currentAudio(), audioPlayer.getPlayList(),
                    currentAlbum, AudioListDialog.OnAudioSelectedListener{ audio ->
                audioPlayer.play(audio, ReadingTracker.SOURCE_PLAYLIST)
            })
            dialog.show()
        } else if(v === this){
            // A tap anywhere else on the bar opens the video in video mode, otherwise the full
            // player screen.
            val lastVideoJson = SPSingleton.getInstance().getString("lastPlayVideo", "")
            if (!TextUtils.isEmpty(lastVideoJson)) {
                openLastVideo(lastVideoJson!!)
                return
            }

            val intent = Intent()
            intent.setClass(activity, AudioPlayerActivity::class.java)
            intent.putExtra("audioItem", audioPlayer.currentAudio())
            activity.startActivityForResult(intent, 0)
            activity.overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
        }
    }

    /**
     * Called from EventBus on the main thread and also directly from updateAudioInfo, which is why
     * the UI work is launched on a Main-dispatcher coroutine.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveVideoPlayingEvent(episode: DevotionalEpisodeEntity) {
        CoroutineScopeFactory.create(Dispatchers.Main).launch(ErrorHandler.instance.handler) {
            titleTextView.text = episode.title
            subtitleTextView.text = episode.albumName ?: ""
            // Video covers use a 16:9 frame
            val layoutParams = coverImageView.layoutParams as FrameLayout.LayoutParams
            // For example, a cover height of 90 gives a width of 160.
            layoutParams.width = layoutParams.height * 16 / 9
            coverImageView.layoutParams = layoutParams
            ImageLoader.loadImage(coverImageView, episode.imgPath, R.drawable.default_img_square)
            // Hiding the audio controls, the list icon in particular, puts the bar into the video
            // mode that onPlaying checks for.
            nextImageView.visibility = View.GONE
            listImageView.visibility = View.GONE
            audioProgressBar.visibility = View.GONE
            mainLayout.visibility = View.VISIBLE
        }
    }
}
