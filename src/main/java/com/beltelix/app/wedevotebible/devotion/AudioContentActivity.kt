/*
 * Shows one devotional episode's text in a WebView above a player bar, with ArticleContentBottom
 * holding the episode list, the current index and the channel. onCreate binds the views, applies
 * the background colour and text zoom, creates the AudioPlayer with playerListener, then calls
 * refreshContent, which loads the current episode into the WebView and fills the title, time, date
 * and album views. Every player event goes back to refreshPlayButton, which uses getPlayState to
 * compare the audio id last reported by the player with the current episode's audio id. A tap on
 * play either toggles the audio already loaded or starts this episode's audio. A tap on the more
 * icon opens an option dialog whose choices are routed to favourite, text size or download.
 */
package com.beltelix.app.wedevotebible.devotion

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.BarFlags
import app.core.BibleLinks
import app.core.BreadOptionDialog
import app.core.EpisodePlayer as KmmPlatHelper
import app.core.ImageLoader
import app.core.PlayerCallback
import app.core.ReadingTracker
import app.core.ServiceLocator
import app.core.StatusBarBuilder
import app.core.Strings
import app.core.TextSizeDialog
import app.core.TextSizeHelper
import app.core.ToastUtils
import app.core.WebViewUtils
import app.core.downloadInfoDao
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer.PlaybackState
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity

class AudioContentActivity : RootActivity(), View.OnClickListener {
    // Views
    private lateinit var backgroundView: ImageView
    private lateinit var scrollView: DevotionTextScrollView
    private lateinit var contentWebView: SelectionShareWebView
    private lateinit var bottomLayout: LinearLayout

    private lateinit var moreImageView: ImageView
    private lateinit var backImageView: ImageView
    private lateinit var albumNameTextView: TextView
    private lateinit var playImage: ImageView
    private lateinit var albumImageView: ImageView
    private lateinit var timeTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var infoTextView: TextView

    // Data
    private var backgroundColor = 0
    /**
     * Size value passed to setTextZoom2, which multiplies it by 5 to get the WebView zoom
     * percentage.
     */
    private var textSize = 0
    /**
     * Audio id last reported by the player; -1 until a callback reports one, so getPlayState
     * treats the episode as paused.
     */
    private var currentAudioId: Long = -1
    /**
     * Channel whose background and name were last loaded; -1 makes the first updateAlbumInfo call
     * with a channel load them.
     */
    private var currentChannelId: Long = -1

    // Bottom controls
    private lateinit var contentBottom: ArticleContentBottom

    // Player
    private lateinit var audioPlayer: AudioPlayer
    /**
     * Each event only redraws the button; onAudioChanged and onResume store the player's audio id
     * first, so getPlayState compares against it.
     */
    private val playerListener = object : PlayerCallback {
        override fun onPlay() = refreshPlayButton()
        override fun onPause() = refreshPlayButton()
        override fun onStop() = refreshPlayButton()
        override fun onComplete() = refreshPlayButton()
        override fun onAudioChanged(audioEntity: AudioItem) { currentAudioId = audioEntity.audioId; refreshPlayButton() }
        override fun onWaiting() = refreshPlayButton()
        // Bound to the playback: the audio it holds may be this episode's, playing already.
        override fun onResume() { currentAudioId = audioPlayer.currentAudio()?.audioId ?: -1; refreshPlayButton() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, setup stops here and no view or player is created.
        if (launchLoading()) return
        setContentView(R.layout.activity_audio_content_layout)

        // SelectionShareWebView 包在 XML 的 audio_content_webview
        contentWebView = SelectionShareWebView.fromPlaceholder(findViewById(R.id.audio_content_webview))
        bindViews()

        // Resolved before applyBackgroundColor and setupContentWebView, which both use this
        // colour.
        backgroundColor = WebViewUtils.resolveBackgroundColor(this)
        applyBackgroundColor()
        textSize = TextSizeHelper.loadTextSize()

        // Must exist before refreshContent, because refreshPlayButton goes through getPlayState,
        // which queries the player.
        audioPlayer = AudioPlayer(this, playerListener)

        prepareScrollFocus()

        // 使用 WebViewUtils 配置 WebView
        setupContentWebView()
        setTextZoom2(textSize)

        // The callback refreshes the content and scrolls back to the top.
        contentBottom = ArticleContentBottom(this) { reloadContentAfterTextSize() }
        bindSelectionShare()

        // With no episodes there is nothing to show, so the activity closes before page tracking
        // starts; onDestroy still calls flush in this case.
        if (contentBottom.episodes.isEmpty()) {
            finish()
            return
        }

        val channelName = contentBottom.loadChannel()?.channelName ?: ""
        // Recorded by flush in onDestroy; the channel name is empty when no channel is loaded.
        ReadingTracker.logChannelView(channelName, "devotion_audio")
        refreshContent(false)
        bindClickListeners()

        setSwipeBackEnabled(true)
        setupImmersiveStatusBar()
    }

    override fun onDestroy() {
        ReadingTracker.flush()
        super.onDestroy()
    }

    private fun setupImmersiveStatusBar() {
        // Content is drawn under a transparent status bar with no top padding, and the bar is
        // hidden through the builder flags.
        setTopPadding(false)
        setStatusBarTransparent(true)
        StatusBarBuilder.with(this).hideBar(BarFlags.FLAG_SHOW_BAR).init()
    }

    private fun applyBackgroundColor() {
        scrollView.setBackgroundColor(backgroundColor)
        bottomLayout.setBackgroundColor(backgroundColor)
    }

    private fun bindSelectionShare() {
        // The first callback argument is ignored; only the selected text is passed on to be
        // shared.
        contentWebView.onSelectionShare = { _, text -> contentBottom.shareSelection(text) }
    }

    private fun bindClickListeners() {
        moreImageView.setOnClickListener(this)
        backImageView.setOnClickListener(this)
        playImage.setOnClickListener(this)
        albumNameTextView.setOnClickListener(this)
    }

    /** 使用 WebViewUtils.setupWebView 配置内容 WebView 及回调。 */
    private fun setupContentWebView() {
        WebViewUtils.setupWebView(contentWebView, this, backgroundColor)
        WebViewUtils.attachCallbacks(
            contentWebView,
            this,
            object : WebViewUtils.WebViewCallback {
                override fun onPageStarted() {}
                override fun onPageFinished() {}
                override fun onBibleLinkClick(link: String) {
                    BibleLinks.openBibleLink(this@AudioContentActivity, link)
                }
                override fun onCopyrightClick() {
                    KmmPlatHelper.openCopyrightDetail(this@AudioContentActivity, contentBottom.loadChannel())
                }
                override fun onChannelClick() {
                    val channel = contentBottom.loadChannel() ?: return
                    val intent = Intent(this@AudioContentActivity, BreadDetailActivity::class.java)
                    intent.putExtra("channelId", channel.channelId)
                    startActivity(intent)
                }
            },
        )
        // The WebView cannot take focus, so focus stays on the scroll view that prepareScrollFocus
        // sets up.
        contentWebView.setFocusable(false)
        contentWebView.setFocusableInTouchMode(false)
        contentWebView.clearFocus()
    }

    // ── Logic ──

    fun bindViews() {
        moreImageView = findViewById(R.id.article_content_more_ImageView)
        backImageView = findViewById(R.id.article_content_back_ImageView)
        albumNameTextView = findViewById(R.id.audio_content_album_TextView)
        playImage = findViewById(R.id.audio_content_Play_Image)
        albumImageView = findViewById(R.id.audio_content_album_ImageView)
        timeTextView = findViewById(R.id.audio_content_time_TextView)
        titleTextView = findViewById(R.id.audio_content_title_TextView)
        infoTextView = findViewById(R.id.audio_content_info_TextView)
        backgroundView = findViewById(R.id.article_content_Background_View)
        scrollView = findViewById(R.id.article_content_scrollView)
        bottomLayout = findViewById(R.id.article_content_bottom_Layout)
    }

    /**
     * Reports WAITING or PLAYING only when the player's audio is this episode's. For example, if
     * the episode has audioId 7 and the player last reported 5, this returns PAUSE even while
     * audio 5 is playing.
     */
    fun getPlayState(): PlaybackState {
        val current = contentBottom.currentEpisode ?: return PlaybackState.PAUSE
        val audioId = current.audioId ?: return PlaybackState.PAUSE
        if (currentAudioId != audioId) return PlaybackState.PAUSE
        return when {
            audioPlayer.isPreparing() -> PlaybackState.WAITING
            audioPlayer.isPlaying() -> PlaybackState.PLAYING
            else -> PlaybackState.PAUSE
        }
    }

    /**
     * Background and album name load only when the channel id differs from currentChannelId. The
     * early return also skips the album image, so that image reloads only on a channel change or
     * when there is no channel. With no channel, the name is cleared and the image gets a null
     * path with the default drawable.
     */
    fun updateAlbumInfo() {
        val channel = contentBottom.loadChannel()
        if (channel != null) {
            // 频道未变化时不再刷新
            if (currentChannelId == channel.channelId) return
            currentChannelId = channel.channelId
            ImageLoader.loadImage(backgroundView, channel.imgPath, 0, 30f)
            albumNameTextView.text = channel.channelName
        } else {
            albumNameTextView.text = ""
        }
        ImageLoader.loadImage(albumImageView, channel?.imgPath, R.drawable.default_img_rectangle, corner = 12)
    }

    /**
     * The play button and controls are updated first, then the episode is loaded into the WebView.
     * After that the header views are filled, and the album info comes last.
     */
    fun refreshContent(scrollToTop: Boolean) {
        refreshPlayButton()
        contentBottom.updateControls()
        contentBottom.loadCurrentEpisode(contentWebView)
        if (scrollToTop) scrollToTopDelayed()
        val episode = contentBottom.currentEpisode
        titleTextView.text = episode?.title
        if (episode?.audio != null) {
            timeTextView.text = episode.audio.duration
        } else {
            // Shown when there is no episode or the episode has no audio.
            timeTextView.text = "00:00"
        }
        // With no current episode, the date text keeps its previous value.
        if (episode != null) infoTextView.text = KmmPlatHelper.formatEpisodeDate(episode)
        updateAlbumInfo()
    }

    fun scrollToTopDelayed() {
        // The scroll is posted rather than run inline, so it happens on a later main-thread pass
        // after refreshContent returns.
        scrollView.post { scrollToTopNow() }
    }

    fun scrollToTopNow() {
        scrollView.requestFocus()
        scrollView.scrollTo(0, 0)
    }

    /**
     * With FOCUS_BEFORE_DESCENDANTS the scroll view takes focus ahead of its children. The posted
     * request runs after onCreate's current pass.
     */
    fun prepareScrollFocus() {
        scrollView.setFocusable(true)
        scrollView.setFocusableInTouchMode(true)
        scrollView.setDescendantFocusability(
            ViewGroup.FOCUS_BEFORE_DESCENDANTS
        )
        scrollView.post { focusScrollView() }
    }

    fun focusScrollView() {
        scrollView.requestFocus()
    }

    fun refreshPlayButton() {
        // PAUSE shows the play icon and PLAYING shows the pause icon, and both stop the spinner.
        // WAITING, or any other state, shows the loading icon with the rotate animation.
        when (getPlayState()) {
            PlaybackState.PAUSE -> {
                playImage.setImageResource(R.drawable.ic_player_play_white)
                playImage.clearAnimation()
            }
            PlaybackState.PLAYING -> {
                playImage.setImageResource(R.drawable.ic_player_pause_white)
                playImage.clearAnimation()
            }
            else -> {
                playImage.setImageResource(R.drawable.ic_rotate_loading)
                playImage.startAnimation(AnimationUtils.loadAnimation(this@AudioContentActivity, R.anim.rotate_anim))
            }
        }
    }

    /**
     * Action codes come from BreadOptionDialog's getters; a code that matches none of them is
     * ignored.
     */
    fun handleMoreMenuItem(episode: DevotionalEpisodeEntity, action: Int) {
        when (action) {
            BreadOptionDialog.getActionForFavorite() -> contentBottom.toggleFavorite()
            BreadOptionDialog.getActionForFontSet() -> TextSizeDialog(this).apply { onSizeSelected = { applyTextSize(it) } }.show()
            BreadOptionDialog.getActionForAudioDownload() -> KmmDownloadHelper.getInstance().startAudioDownload(episode, this, true)
        }
    }

    fun applyTextSize(value: Int) {
        // The dialog returns an index, which is turned into a size value before the zoom is
        // applied and the content reloads.
        val newSize = TextSizeHelper.sizeFromIndex(value)
        setTextZoom2(newSize)
        reloadContentAfterTextSize()
    }

    fun reloadContentAfterTextSize() = refreshContent(true)

    /** 桥接 Android WebView 的 textZoom API。 */
    private fun setTextZoom2(textZoom: Int) {
        // For example, a size value of 20 gives a textZoom of 100 percent.
        contentWebView.settings.setTextZoom(textZoom * 5)
    }

    override fun onClick(v: View) {
        when (v) {
            moreImageView -> {
                val episode = contentBottom.currentEpisode ?: return
                // The download state is refreshed before the menu opens, so the dialog shows the
                // current download status.
                episode.audio?.let { it.downloadInfoEntity = ServiceLocator.downloadInfoDao().findByFileId(it.fileId) }
                val dialog = BreadOptionDialog(this, episode, contentBottom.loadChannel())
                dialog.setOnListener(object : BreadOptionDialog.OptionListener {
                    override fun onOptionSelected(op: Int) = handleMoreMenuItem(episode, op)
                })
                dialog.show()
            }
            backImageView -> onBackPressed()
            playImage -> {
                // Taps are ignored while the player is still preparing.
                if (audioPlayer.isPreparing()) return
                val episode = contentBottom.currentEpisode ?: return
                val currentAudio: AudioItem? = audioPlayer.currentAudio()
                // When the player already holds this episode's audio, play is toggled and the
                // episode ids are updated. Otherwise this episode's audio is started.
                if (currentAudio?.audioId == episode.audioId) {
                    audioPlayer.togglePlay(ReadingTracker.SOURCE_DEVOTION)
                    audioPlayer.updateEpisode(episode.channelId, episode.episodeId)
                } else {
                    if (episode.audio == null) {
                        ToastUtils.show(Strings.playFailed, false)
                        return
                    }
                    val audioContext = KmmPlatHelper.episodeToAudioContext(episode, contentBottom.loadChannel())
                    // The order flag defaults to true when the intent does not carry it.
                    val directoryOrder = intent.getBooleanExtra("directoryOrder", true)
                    // The episode list and current index are cached with the order flag before the
                    // old audio is stopped and the new one starts.
                    DevotionCache.cacheAudioEpisodes(contentBottom.currentIndex, contentBottom.episodes, directoryOrder)
                    audioPlayer.stop()
                    audioPlayer.play(audioContext, ReadingTracker.SOURCE_DEVOTION)
                }
            }
            // Opens the same channel detail screen as the WebView's channel link; nothing happens
            // when no channel is loaded.
            albumNameTextView -> {
                val channel = contentBottom.loadChannel() ?: return
                val intent = Intent(this, BreadDetailActivity::class.java)
                intent.putExtra("channelId", channel.channelId)
                startActivity(intent)
            }
        }
    }
}
