/*
 * Runs a full-screen audio player screen that shows one item, routes taps to an AudioPlayer, and
 * redraws play state, progress, title, cover and download state from the player's callbacks. Each
 * item takes one of two paths, chosen by hasEpisodeId(). Catalog items are looked up in the audio
 * database and fetched with DownloadManager. Episode items are looked up through the channel and
 * download-info DAOs and fetched with KmmDownloadHelper. Both download listeners write the shared
 * downloadStatus and redraw through updateDownloadButton, and they act only on events whose fileId
 * matches currentAudio. onCreate must bind views before the download manager and player are built,
 * and the player callback's onResume reads the intent's audioItem and shows it.
 */
package com.beltelix.app.wedevotebible.audio

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.ralterix.lib.tools.interfaceimpl.OnSeekBarListenerImpl
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.devotion.KmmDownloadHelper
import com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity
import com.beltelix.app.wedevotebible.model.AudioAlbumEntity
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.tools.widget.CircleProgressBar
import app.core.AppUtils
import app.core.AudioListDialog
import app.core.AudioTextProvider
import app.core.BarFlags
import app.core.DialogHelper
import app.core.DownloadRepository as DownloadController
import app.core.DownloadManager
import app.core.DownloadStatusChecker
import app.core.DialogUtils
import app.core.ErrorHandler
import app.core.EpisodePlayer as KmmPlatHelper
import app.core.FileSizeFormatter
import app.core.ImageLoader
import app.core.LocalizedStrings
import app.core.PlayerCallback
import app.core.ReadingTracker
import app.core.ScreenUtils
import app.core.ServiceLocator
import app.core.SDKSingleton
import app.core.SleepTimerDialog
import app.core.SpeedPrefs
import app.core.StatusBarBuilder
import app.core.StatusBarUtil
import app.core.Strings
import app.core.ToastUtils
import app.core.audioDatabase
import app.core.channelDao
import app.core.downloadInfoDao
import app.core.showListSheet
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer
import kotlinx.coroutines.launch

/**
 * Handles every tap in its own onClick, which tells the source view apart by reference identity
 * against the bound views.
 */
class AudioPlayerActivity : RootActivity(), View.OnClickListener {

    private lateinit var backImageView: ImageView
    private lateinit var playImageView: ImageView
    private lateinit var playModeImageView: ImageView
    private lateinit var clockImageView: ImageView
    private lateinit var nextImageView: ImageView
    private lateinit var prevImageView: ImageView
    private lateinit var infoImageView: ImageView
    private lateinit var titleImageView: ImageView
    private lateinit var listImageView: ImageView
    private lateinit var articleImageView: ImageView
    private lateinit var speedTextView: TextView
    private lateinit var subTitleTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var progressTextView: TextView
    private lateinit var remainingTextView: TextView
    private lateinit var downloadProgressBar: CircleProgressBar
    private lateinit var backgroundView: ImageView
    private lateinit var seekBar: SeekBar



    /**
     * Built in onCreate with playerListener, so any code that reaches it before onCreate has run
     * throws for an uninitialized lateinit.
     */
    private lateinit var audioPlayer: AudioPlayer
    /**
     * Cycles through 0, 1 and 2 in onClick. Only mode 1 turns on looping in the player; the other
     * two change only the icon and the toast.
     */
    private var playMode = 0
    private lateinit var audioTimerDialog: SleepTimerDialog

    private lateinit var speedLabels: ArrayList<String>
    /**
     * Index into speedLabels, also passed straight to AudioPlayer.setSpeed. onCreate replaces it
     * with the stored value before the label is drawn.
     */
    private var speedIndex = 1
    private lateinit var downloadManager: DownloadManager
    /**
     * Shared helper instance. initDownloadManager registers downloadListener with it, and
     * onDestroy removes that listener again.
     */
    private val downloadHelper: KmmDownloadHelper
            = KmmDownloadHelper.getInstance()
    /**
     * Item on screen, set only by updateAudioInfo. Several handlers dereference it with !!, so
     * they assume updateAudioInfo has already run.
     */
    private var currentAudio: AudioItem? = null

    // 1 downloading, 2 paused, 3 downloaded, 4 failed
    private var downloadStatus = 0
    /**
     * When false, updateDownloadButton dims the button and the download tap handler returns
     * without doing anything.
     */
    private var downloadable = true
    /**
     * Filled asynchronously by updateAudioInfo for episode items. showArticle reads it and opens
     * nothing while it is still null.
     */
    private var episodeEntity: DevotionalEpisodeEntity? = null

    /**
     * Cached album for the catalog item. It is loaded lazily before the playlist dialog if
     * updateAudioInfo left it null.
     */
    private var albumEntity: AudioAlbumEntity? = null

    /**
     * Must run after bindViews, because every field used here is a lateinit view.
     */
    private fun bindClickListeners() {
        backImageView.setOnClickListener(this)
        playImageView.setOnClickListener(this)
        playModeImageView.setOnClickListener(this)
        clockImageView.setOnClickListener(this)
        nextImageView.setOnClickListener(this)
        prevImageView.setOnClickListener(this)
        infoImageView.setOnClickListener(this)
        listImageView.setOnClickListener(this)
        articleImageView.setOnClickListener(this)
        downloadProgressBar.setOnClickListener(this)
        speedTextView.setOnClickListener(this)
        subTitleTextView.setOnClickListener(this)
        seekBar.setOnSeekBarChangeListener(this.seekBarListener)
    }

    /**
     * Keeps the field, the label and the player speed in step. For example, index 2 shows
     * speedLabels[2] and passes 2 to setSpeed. The index must lie inside speedLabels.
     */
    private fun applySpeed(index: Int) {
        speedIndex = index
        speedTextView.text = speedLabels[speedIndex]
        audioPlayer.setSpeed(speedIndex)
    }

    /**
     * Stores the mode in the field and in preferences under "currentAudioPlayMode". A value
     * outside 0..2 matches no branch, so it leaves the icon unchanged, yet it is still saved and
     * turns looping off.
     */
    fun setPlayMode(nextMode: Int, showToast: Boolean) {
        playMode = nextMode
        val isLoop = playMode == 1
        when (nextMode) {
            1 -> {
                playModeImageView.setImageResource(R.drawable.ic_audio_repeat_one_white)
                if (showToast) ToastUtils.showToast(LocalizedStrings.messagePlaymodeRepeatOne(), false)
            }

            2 -> {
                playModeImageView.setImageResource(R.drawable.player_play_list_white)
                if (showToast) ToastUtils.showToast(LocalizedStrings.messagePlaymodeRepeatList(), false)
            }

            0 -> {
                playModeImageView.setImageResource(R.drawable.ic_audio_repeat_list_white)
                if (showToast) ToastUtils.showToast(LocalizedStrings.messagePlaymodeRepeatCircle(), false)
            }
        }
        SPSingleton.getInstance().putInt("currentAudioPlayMode", nextMode)
        audioPlayer.setLoop(isLoop)
    }

    /**
     * Opens a list sheet with the current speed preselected and applies the chosen index through
     * applySpeed.
     */
    fun showSpeedPicker() {
        DialogUtils.showListSheet(
            activity = this@AudioPlayerActivity, title = LocalizedStrings.labelTextAudioPlayRate,
            selectedIndex = speedIndex, items = speedLabels, previewFontSize = 20,
            onSelected = { index ->
                applySpeed(index)
            }
        )
    }

    /**
     * Must run right after setContentView; every other setup step depends on these lateinit views.
     */
    fun bindViews() {
        backImageView = findViewById(R.id.audio_content_ImageView_back)
        playImageView = findViewById(R.id.audio_content_ImageView_play)
        playModeImageView = findViewById(R.id.audio_content_ImageView_mode)
        clockImageView = findViewById(R.id.audio_content_ImageView_clock)
        progressTextView = findViewById(R.id.audio_content_TextView_progress)
        remainingTextView = findViewById(R.id.audio_content_TextView_remaining)
        seekBar = findViewById(R.id.music_content_seekbar)
        subTitleTextView = findViewById(R.id.audio_content_Textview_subtitle)
        titleTextView = findViewById(R.id.audio_content_Textview_title)
        nextImageView = findViewById(R.id.audio_content_ImageView_next)
        prevImageView = findViewById(R.id.audio_content_ImageView_prev)
        infoImageView = findViewById(R.id.audio_content_ImageView_info)
        titleImageView = findViewById(R.id.audio_content_Title_Image)
        listImageView = findViewById(R.id.audio_content_ImageView_list)
        articleImageView = findViewById(R.id.audio_content_ImageView_text)
        speedTextView = findViewById(R.id.audio_content_TextView_speed)
        downloadProgressBar = findViewById(R.id.audio_content_download_progress)
        backgroundView = findViewById(R.id.audio_content_Background_View)
    }

    /**
     * On Android 14 and later this uses the insets controller and returns without hiding anything
     * if there is no controller. Older versions fall back to the deprecated immersive-sticky
     * flags.
     */
    fun hideSystemBars() {
        if (AppUtils.isAndroid14Plus()) {
            val controller = window.insetsController ?: return
            controller.hide(WindowInsets.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            return
        }
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Sets the three drawables used for the button states, registers the episode listener, and
     * builds the DownloadManager whose listener tracks catalog downloads. The listener's callbacks
     * update state only for the current fileId.
     */
    fun initDownloadManager() {
        downloadProgressBar.setDrawableIds(
            R.drawable.ic_download_wait_white,
            R.drawable.ic_download_progress_white,
            R.drawable.ic_download_resume_white
        )
        downloadProgressBar.setColor(
            getColor(R.color.transparent_red)
        )
        downloadHelper.addListener(downloadListener)
        downloadManager = DownloadManager(this)
        downloadManager.setListener(object : DownloadManager.DownloadListener {
            override fun onProgress(fileId: String, percent: Int) {
                if (fileId == currentAudio?.fileId) {
                    downloadStatus = 1
                    downloadProgressBar.setDownloadState(downloadStatus, percent)
                }
            }

            override fun onBatchFinished() {

            }

            override fun onCompleted(fileId: String) {
                if (fileId == currentAudio?.fileId) {
                    downloadStatus = 3
                    updateDownloadButton()
                }
            }

            // The new status is always stored, but the button is redrawn only when fromStart is
            // true. Later status changes wait for the next progress or completion callback to
            // show.
            override fun onStatusChanged(fileId: String, status: Int, fromStart: Boolean) {
                if (fileId == currentAudio?.fileId) {
                    downloadStatus = status
                    if (fromStart) {
                        updateDownloadButton()
                    }
                }
            }

            override fun onStarted(fileId: String) {}

            override fun onFailed(fileId: String, statusCode: Int) {
                if (fileId == currentAudio?.fileId) {
                    downloadStatus = 4
                    updateDownloadButton()
                }
            }
        }
        )
    }

    /**
     * Picking the item that is already loaded toggles it instead of restarting it. Any other item
     * starts from the playlist source.
     */
    private fun playSelectedAudio(audio: AudioItem) {
        val playingAudio = audioPlayer.currentAudio()
        if (playingAudio != null && audio.audioId == playingAudio.audioId) {
            audioPlayer.togglePlay(ReadingTracker.SOURCE_PLAYER)
            return
        }
        audioPlayer.play(audio, ReadingTracker.SOURCE_PLAYLIST)
    }

    /**
     * Looks up the episode record for the current item in the download-info DAO. The third
     * argument to startAudioDownload is true unless the status is paused (2).
     */
    private fun showEpisodeDialog() {
        lifecycleScope.launch(ErrorHandler.instance.handler) {
            val episode = ServiceLocator.downloadInfoDao().findEpisode(
                currentAudio!!.episodeId
            )
            if (episode != null) {
                downloadHelper.startAudioDownload(
                    episode, this@AudioPlayerActivity,
                    downloadStatus != 2
                )
            } else {
                ToastUtils.showToastWithDuration("", 0)
            }
        }
    }

    /**
     * Chooses among pause, seek-resume, toggle and a fresh start. With the shown item loaded and
     * the seek bar at 30000 while not preparing, it resumes with playFrom at 30000. At 0 it uses
     * togglePlay. A different item is started with play.
     */
    fun togglePlayback() {
        // Tapping play while audio is already playing pauses it.
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause()
            return
        }
        val playingAudio = audioPlayer.currentAudio()

        // This also holds when both are null, because null equals null, so that case goes to
        // togglePlay.
        if (playingAudio?.audioId == currentAudio?.audioId) {
            if (seekBar.progress > 0) {
                if (!audioPlayer.isPreparing()) {
                    audioPlayer.playFrom(
                        audioPlayer.currentAudio(),
                        seekBar.progress
                    )
                    return
                }
            }
            audioPlayer.togglePlay(ReadingTracker.SOURCE_PLAYER)
            return
        }
        audioPlayer.play(currentAudio, ReadingTracker.SOURCE_PLAYER)
    }

    /**
     * The slide-out transition is set after super.finish() so it applies to this close.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.normal,
            R.anim.translate_to_bottom
        )
    }

    /**
     * Makes the window full screen with transparent bars and then hides the system bars. The extra
     * transparency step runs only on Android 14 and later.
     */
    fun setupWindow() {
        setTopPadding(false)
        setBottomPadding(false)
        setStatusBarTransparent(true)

        StatusBarBuilder
            .with(this)
            .fullScreen(true)
            .fitsSystemWindows(false)
            .hideBar(
                BarFlags.FLAG_HIDE_BAR
            )
            .init()

        if (AppUtils.isAndroid14Plus()) {
            StatusBarUtil.setTransparent(this)
        }

        hideSystemBars()
    }

    /**
     * Episode items open their content only when the loaded episodeEntity has a non-empty summary,
     * and they do nothing otherwise. Catalog items resolve a text path by seriesId and then load
     * the verses for audio.book in a coroutine.
     */
    fun showArticle() {
        val audio = audioPlayer.currentAudio()
        if (audio == null) {
            ToastUtils.showToast(LocalizedStrings.noTextToast, false)
            return
        }

        if (audio.hasEpisodeId()) {
            episodeEntity?.let {
                if (it.summary.isNotEmpty()) {
                    KmmPlatHelper.openEpisodeContent(
                        this, it, ArrayList()
                    )
                }
            }
            return
        }


        val textPath = AudioTextProvider.getTextById(
            SDKSingleton.sdk.getAudioPlayBl(),
            audio.seriesId
        )

        if (textPath.isEmpty()) {
            ToastUtils.showToast(LocalizedStrings.noTextToast, false)
            return
        }

        // An invalid resource ends the method without a toast.
        if (!ToastUtils.isValidResource(textPath, this)) {
            return
        }

        lifecycleScope.launch(ErrorHandler.instance.handler) {
            val verses = AudioTextProvider.getText(SDKSingleton.sdk.getAudioPlayBl(), textPath, audio.book)
            DialogHelper.showBottomInformationDialog(
                this@AudioPlayerActivity, titleTextView.text.toString(), verses)
        }

    }

    /**
     * A null URL leaves the current images in place. On tablets the cover becomes a square half
     * the screen width, for example 800x800 on a 1600-pixel screen. The same image is used blurred
     * as the background.
     */
    fun loadCover(imageUrl: String?) {
        if (imageUrl == null) {
            return
        }

        if (ScreenUtils.isTablet(this)) {
            titleImageView.layoutParams = titleImageView.layoutParams.also {
                it.width = ScreenUtils.getScreenWidth() / 2
                it.height = it.width
            }
        }
        ImageLoader.loadImage(backgroundView, imageUrl, 0, blur = 30f)
        ImageLoader.loadImage(titleImageView, imageUrl, R.drawable.default_img_square, corner = 12)
    }

    /**
     * There are three outcomes. A non-downloadable item is dimmed with state -1. A downloaded item
     * (3) shows the done background with progress reset. Any other status shows that state with
     * the helper's progress for the current fileId, for both item kinds.
     */
    fun updateDownloadButton() {
        if (!downloadable) {
            downloadProgressBar.alpha = 0.2f
            downloadProgressBar.setDownloadState(-1, -1)
            return
        }

        downloadProgressBar.alpha = 1f

        if (downloadStatus == 3) {
            downloadProgressBar.setBackgroundResource(R.drawable.ic_downloaded_white)
            downloadProgressBar.setProgress(0)
        } else {
            downloadProgressBar.setDownloadState(downloadStatus,
                downloadHelper.getProgress(currentAudio!!.fileId))
        }
    }

    /**
     * Any state other than PLAYING or PAUSE, such as WAITING, shows a spinning icon. The two fixed
     * states clear that animation.
     */
    fun applyPlayStatusView(playStatus: AudioPlayer.PlaybackState) {
        when (playStatus) {
            AudioPlayer.PlaybackState.PLAYING -> {
                playImageView.setImageResource(R.drawable.ic_player_pause_white)

                playImageView.clearAnimation()
            }

            AudioPlayer.PlaybackState.PAUSE -> {
                playImageView.setImageResource(
                    R.drawable.ic_player_play_white
                )
                playImageView.clearAnimation()

            }

            else -> {
                playImageView.setImageResource(R.drawable.ic_rotate_big)
                playImageView.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@AudioPlayerActivity, R.anim.rotate_anim
                    )
                )
            }
        }
    }

    /**
     * Max is set before progress because SeekBar clamps progress to the current max. With total
     * 180000 and progress 60000, the labels read 60000 ms elapsed and 120000 ms remaining.
     */
    fun updateProgress(progress: Int, total: Int) {
        seekBar.max = total
        seekBar.progress = progress

        val remain = total - progress
        remainingTextView.text = FileSizeFormatter.formatMillis(remain)
        progressTextView.text = FileSizeFormatter.formatMillis(progress)
    }

    /**
     * A null argument falls back to the player's current item, and when both are null nothing
     * changes. Catalog items read the series, album and DownloadController status. Episode items
     * read the channel and download record, with a missing record giving status -1.
     */
    fun updateAudioInfo(audio: AudioItem?) {
        val audioItem = audio ?: audioPlayer.currentAudio()
        if (audioItem != null) {
            currentAudio = audioItem

            if (!audioItem.hasEpisodeId()) {
                val series = ServiceLocator.audioDatabase().catalogDao()
                    .getSeries(audioItem.seriesId.toInt()) ?: AudioSeriesEntity()

                loadCover(series.picUrl)
                subTitleTextView.text = series.seriesName
                albumEntity = ServiceLocator.audioDatabase().catalogDao()
                    .getAlbum(audioItem.albumId)
                // A null album makes the first test true, because null != 0, so only a non-empty
                // book decides the result.
                downloadable = albumEntity?.downloadValid != 0 &&
                    !currentAudio?.book.isNullOrEmpty()

                downloadStatus = DownloadController.getFileStatus(audioItem.fileId).value
            } else {
                // Any failure in the channel lookup becomes null, which leaves no cover, an empty
                // subtitle and downloadable false.
                val channel = try {
                    ServiceLocator.channelDao()
                        .getChannel(audioItem.channelId)
                } catch (_: Throwable) {
                    null
                }

                loadCover(channel?.imgPath)
                subTitleTextView.text = channel?.channelName
                downloadable = channel != null && channel.downloadable == 1L
                val info = ServiceLocator.downloadInfoDao()
                    .findByFileId(audioItem.fileId)
                downloadStatus = if (info == null) -1
                else KmmPlatHelper.toDownloadCode(info.downloadStatus)
            }

            titleTextView.text = audioItem.title
            updateDownloadButton()

            val textPath = AudioTextProvider.getTextById(
                SDKSingleton.sdk.getAudioPlayBl(),
                audioItem.seriesId
            )

            // The article icon's alpha doubles as its enabled flag, which onClick checks. A
            // catalog item without both a book and a text path is dimmed. An episode item waits
            // for the async episode lookup to decide.
            if (audioItem.book.isNotEmpty() && textPath.isNotEmpty()) {
                articleImageView.alpha = 1.0f
            } else {
                if (!audioItem.hasEpisodeId()) {
                    articleImageView.alpha = 0.2f
                    return
                }
                // This coroutine also stores episodeEntity, which showArticle later needs.
                lifecycleScope.launch(ErrorHandler.instance.handler) {
                    episodeEntity = ServiceLocator.downloadInfoDao()
                        .findEpisode(currentAudio!!.episodeId)
                    if (episodeEntity == null || episodeEntity!!.summary.isEmpty()) {
                        articleImageView.alpha = 0.2f
                    } else {
                        articleImageView.alpha = 1.0f
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when {
            v === backImageView -> {
                onBackPressed()
            }

            v === playImageView -> {
                togglePlayback()
            }

            v === playModeImageView -> {
                // Wraps around through the three modes, for example 2 becomes 0. The toast is
                // shown only for taps, not for the restore in onCreate.
                val nextMode = (playMode + 1) % 3
                setPlayMode(nextMode, true)
            }

            v === clockImageView -> {
                audioTimerDialog.present()
            }

            // Next and previous move through the playlist and show a toast at either end of it.
            v === nextImageView -> {
                // A false result means the player is already at the last item.
                val canMove = audioPlayer.playNext()
                if (!canMove) {
                    ToastUtils.showToast(LocalizedStrings.messageLastItem(), false)
                    return
                }
            }

            v === prevImageView -> {
                val canMove = audioPlayer.playPrevious()
                if (!canMove) {
                    ToastUtils.showToast(LocalizedStrings.firstItemMessage, false)
                    return
                }
            }

            v === infoImageView -> {
                val audio = currentAudio!!
                if (!audio.hasEpisodeId()) {
                    val series = ServiceLocator.audioDatabase().catalogDao()
                        .getSeries(audio.seriesId.toInt()) ?: AudioSeriesEntity()
                    val formatString = "<strong>%s</strong><p>%s</p><strong>%s</strong><p>%s</p>"
                    val description = String.format(formatString,
                        Strings.labelTextIntroduction(),
                        series.description, LocalizedStrings.copyrightText, series.copyright
                    )
                    DialogHelper.showBottomInformationDialog(
                        this@AudioPlayerActivity, subTitleTextView.text.toString(), description)
                } else {
                    ServiceLocator.channelDao().getChannel(audio.channelId)?.let {
                        DialogHelper.showBottomInformationDialog(this@AudioPlayerActivity, it.channelName, it.description.orEmpty())
                    }
                }
            }

            v === listImageView -> {
                // Loads the album only if updateAudioInfo left it null and an item is shown.
                if (null == albumEntity && currentAudio != null) {
                    albumEntity = ServiceLocator.audioDatabase().catalogDao().getAlbum(currentAudio!!.albumId)
                }
                val playlist = audioPlayer.getPlayList()
                val dialog = AudioListDialog(
                    this@AudioPlayerActivity,
                    audioPlayer.currentAudio(),
                    playlist,
                    albumEntity
                ) { audio -> playSelectedAudio(audio) }
                dialog.show()
            }

            v === articleImageView -> {
                // A dimmed icon means no text is available, so the tap is ignored.
                if (articleImageView.alpha < 1.0f) {
                    return
                }
                showArticle()
            }

            v === subTitleTextView -> {
                val audio = currentAudio ?: return
                // Only episode items have a channel page to open. Catalog subtitles ignore the
                // tap.
                if (audio.hasEpisodeId()) {
                    val intent = Intent(
                        this@AudioPlayerActivity,
                        BreadDetailActivity::class.java
                    )
                    intent.putExtra("channelId", audio.channelId)
                    startActivity(intent)
                }
            }

            // A downloaded or non-downloadable item ignores the tap. An active download is paused
            // and its status set to 2 before the redraw. Otherwise a new download starts, directly
            // for catalog items and after the guide for episode items.
            v === downloadProgressBar -> {
                if (downloadStatus == 3) return

                if (!downloadable) return

                if (DownloadStatusChecker.isActive(downloadStatus)) {
                    val currentId = currentAudio!!.fileId
                    downloadStatus = 2

                    if (!currentAudio!!.hasEpisodeId()) {
                        // Catalog downloads are cancelled through DownloadManager, while episode
                        // downloads are paused in the helper.
                        downloadManager.cancelDownloads(listOf(currentId))
                    } else {
                        downloadHelper.pauseDownload(currentId)
                    }
                    updateDownloadButton()
                    return
                }


                if (!currentAudio!!.hasEpisodeId()) {
                    downloadManager.startDownload(currentAudio!!.fileId, ResourceDownloadPriority.Normal, -1)
                } else {
                    KmmPlatHelper.showGuide(this@AudioPlayerActivity) {
                        showEpisodeDialog()
                    }
                }
            }

            v === speedTextView -> {
                showSpeedPicker()
            }
        }
    }

    /**
     * The order matters. Views come first, then the download manager, the speed labels and index,
     * the player, the timer dialog that needs the player, and listeners, window setup and play
     * mode last. The stored speed index must be valid for the returned speed list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() takes over, no views or managers are set up. onDestroy uses
        // launchLoading() to skip releasing them in that case.
        if (launchLoading()) return
        setContentView(R.layout.activity_audio_player)
        bindViews()
        initDownloadManager()
        speedIndex = SPSingleton.getInstance()
            .getInt("currentAudioSpeedV2", SpeedPrefs.defaultSpeedValue())

        speedLabels = SpeedPrefs.getAudioSpeedList()
        speedTextView.text = speedLabels[speedIndex]

        audioPlayer = AudioPlayer(this, this.playerListener)
        audioTimerDialog = SleepTimerDialog(this, audioPlayer)

        bindClickListeners()

        setSwipeGestureEnabled(false)
        setupWindow()
        playMode = SPSingleton.getInstance().getInt("currentAudioPlayMode", 2)
        // Reducing the stored mode modulo 3 keeps it in range; for example, a stored 5 becomes 2.
        // The default 2 starts in list repeat.
        setPlayMode(playMode % 3, false)
    }

    override fun onDestroy() {
        if (launchLoading()) {
            super.onDestroy()
            return
        }
        // Removing the listener stops the shared helper from calling into this activity after it
        // is gone.
        downloadHelper.removeListener(downloadListener)
        downloadManager.release()
        super.onDestroy()
    }

    /**
     * While dragging, only the elapsed label follows the thumb. The player seeks once, on release,
     * through playFrom.
     */
    private val seekBarListener: OnSeekBarListenerImpl = object : OnSeekBarListenerImpl() {
        override fun onProgressChanged(
            seekBar: SeekBar?, progress: Int, fromUser: Boolean
        ) {
            if (fromUser) {
                progressTextView.text = FileSizeFormatter.formatMillis(progress)
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            audioPlayer.playFrom(audioPlayer.currentAudio(), seekBar!!.progress)
        }
    }

    /**
     * The helper may call from another thread, so each handler hops to the UI thread before
     * touching views or downloadStatus.
     */
    private val downloadListener: KmmDownloadHelper.DownloadListener
            = object : KmmDownloadHelper.DownloadListener {
        override fun onProgress(fileId: String, percent: Int) {
            runOnUiThread {
                // Every handler compares with currentAudio?., so an event that arrives before an
                // item is shown is ignored.
                if (fileId == currentAudio?.fileId) {
                    downloadProgressBar.setProgress(percent)
                }
            }
        }

        override fun onSucceeded(fileId: String) {
            runOnUiThread {
                if (fileId == currentAudio?.fileId) {
                    downloadStatus = 3
                    updateDownloadButton()
                }
            }
        }

        override fun onCleared() {

        }

        override fun onFailed(fileId: String, errorCode: Int) {
            runOnUiThread {
                if (fileId == currentAudio?.fileId) {
                    // An error code of 0 is treated as paused (2), and any other code as failed
                    // (4).
                    downloadStatus = if (errorCode == 0) 2 else 4
                    updateDownloadButton()
                }
            }
        }

        override fun onStarted(fileId: String) {
            runOnUiThread {
                if (fileId == currentAudio?.fileId) {
                    downloadStatus = 1
                    updateDownloadButton()
                }
            }
        }
    }

    /**
     * Maps player events onto the play button, the seek bar and the item info.
     */
    private val playerListener: PlayerCallback = object : PlayerCallback {

        override fun onPause() {
            applyPlayStatusView(AudioPlayer.PlaybackState.PAUSE)
        }

        override fun onError(errorMessage: String
        ) {
            super.onError(errorMessage)
        }

        override fun onPlaying() {
            applyPlayStatusView(AudioPlayer.PlaybackState.PLAYING)
        }

        override fun onStop() {
            applyPlayStatusView(AudioPlayer.PlaybackState.PAUSE)
        }

        override fun onProgress(total: Int, progress: Int, bufferedPercent: Int) {
            updateProgress(progress, total)
        }

        // Resets the seek bar and the elapsed label to zero, so the next play tap goes through
        // togglePlay rather than playFrom.
        override fun onComplete() {
            applyPlayStatusView(AudioPlayer.PlaybackState.PAUSE)
            seekBar.progress = 0
            progressTextView.text = FileSizeFormatter.formatMillis(0)
        }

        // Restores the player's progress unless the screen came from a deeplink, then shows the
        // intent's item. For a deeplink, the same item is toggled only when it is playing, and any
        // other item is started. currentAudio!! relies on updateAudioInfo having found an item.
        override fun onResume() {
            val numbers = audioPlayer.progressAndDuration

            val fromDeeplink = getIntent().getBooleanExtra("fromDeeplink", false)

            if (!fromDeeplink && numbers.size >= 2) {
                updateProgress(numbers[0], numbers[1])
            }
            updateAudioInfo(getIntent().getSerializableExtra("audioItem") as AudioItem?)

            if (fromDeeplink) {
                val playingAudio = audioPlayer.currentAudio()
                if (playingAudio != null && playingAudio.audioId == this@AudioPlayerActivity.currentAudio!!
                        .audioId
                ) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.togglePlay(ReadingTracker.SOURCE_PLAYER)
                    }
                    return
                }
                audioPlayer.play(this@AudioPlayerActivity.currentAudio, ReadingTracker.SOURCE_PLAYER)
            }
        }

        override fun onWaiting() {
            applyPlayStatusView(AudioPlayer.PlaybackState.WAITING)
        }

        override fun onSleepTimer(timeRemaining: Int) {
            audioTimerDialog.setTimerSeconds(timeRemaining)
        }

        // Re-reads progress and duration from the player and then redraws the info for the new
        // item.
        override fun onAudioChanged(audio: AudioItem) {
            val numbers = audioPlayer.progressAndDuration
            if (numbers.size >= 2) {
                seekBar.setMax(numbers[1])
                seekBar.setProgress(numbers[0])
            }
            updateAudioInfo(audio)
        }
    }
}
