/*
 * Shows a card for the most recently played audio or video episode. update hides it when the
 * caller says not to show it, when the user has closed it, when no playable episode is found, when
 * that episode is already playing in the bottom bar, or when play history marks it hidden.
 * Otherwise bind fills in the cover, title and progress and shows the card. The bound episode is
 * kept so that a tap can reopen it through play history and then report its id.
 */
package com.beltelix.app.wedevotebible.ui.home.layout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.core.FileSizeFormatter
import app.core.ImageLoader
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.formatTime
import app.core.playHistory
import app.core.setAccessibilityInfo
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.model.PlayEpisodeEntity

class HomeLastPlayEpisodeLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        // Attaches the inflated children to this view. This block comes before the property
        // initializers below, so their findViewById calls find those children.
        LayoutInflater.from(context).inflate(R.layout.home_last_play_episode_layout, this, true)
    }

    // Looked up only after the layout above has been inflated.
    private val playCard: View = findViewById(R.id.home_last_play_card_layout)
    private val coverCard: CardView = findViewById(R.id.home_last_play_cover_card)
    private val coverImage: ImageView = findViewById(R.id.home_last_play_cover_image)
    private val videoTag: TextView = findViewById(R.id.home_last_play_video_tag)
    private val labelText: TextView = findViewById(R.id.home_last_play_label_text)
    private val titleText: TextView = findViewById(R.id.home_last_play_title_text)
    private val progressText: TextView = findViewById(R.id.home_last_play_progress_text)
    private val progressBar: ProgressBar = findViewById(R.id.home_last_play_progress_bar)
    private val closeImage: ImageView = findViewById(R.id.home_last_play_close_image)

    /**
     * Holds the last episode passed to bind, and the card's click listener reads it. It stays null
     * until an update binds one, so earlier taps do nothing.
     */
    private var episode: PlayEpisodeEntity? = null
    /**
     * Only the close button sets this, and nothing here resets it, so once closed the card stays
     * gone for the life of this view.
     */
    private var dismissed = false

    /**
     * When this is null, isPlayingInBar returns false and the bottom-bar check is skipped.
     */
    var audioBarBottomLayout: AudioBarBottomLayout? = null
    var onEpisodeClick: ((Long) -> Unit)? = null

    init {
        labelText.text = LocalizedStrings.lastPlayText
        videoTag.text = LocalizedStrings.videoLabel

        setAccessibilityInfo(playCard, "devotion.lastPlayCard")
        setAccessibilityInfo(closeImage, "devotion.lastPlayCard.close")
        setAccessibilityInfo(titleText, "devotion.lastPlayCard.title")

        playCard.setOnClickListener {
            episode?.let { ep ->
                if (ep.episodeId > 0) {
                    ServiceLocator.playHistory().open(ep)
                    onEpisodeClick?.invoke(ep.episodeId)
                }
            }
        }
        closeImage.setOnClickListener {
            dismissed = true
            visibility = View.GONE
        }
    }

    fun update(shouldShow: Boolean) {
        if (!shouldShow || dismissed) {
            visibility = View.GONE
            return
        }

        // Any Throwable from the lookup counts as no episode, which hides the card.
        val episode = try {
            ServiceLocator.playHistory().lastPlayed()
        } catch (e: Throwable) {
            null
        }

        // The checks short-circuit, so isHidden is called only for a playable episode that is not
        // already playing in the bar.
        if (episode == null
            || !isPlayable(episode)
            || isPlayingInBar(episode)
            || ServiceLocator.playHistory().isHidden(episode)
        ) {
            visibility = View.GONE
            return
        }

        bind(episode)
        visibility = View.VISIBLE
    }

    private fun isPlayable(episode: PlayEpisodeEntity): Boolean {
        return episode.channelType == "audio" || episode.channelType == "video"
    }

    private fun isPlayingInBar(episode: PlayEpisodeEntity): Boolean {
        val barLayout = audioBarBottomLayout ?: return false
        // Video relies on the bar's own check. Audio counts as playing only when no lastPlayVideo
        // value is stored, an audio is loaded, the player is playing and the ids match.
        return if (episode.channelType == "video") {
            barLayout.isCurrentPlayingVideo(episode.episodeId)
        } else {
            if (!TextUtils.isEmpty(SPSingleton.getDefault().getString("lastPlayVideo", ""))) return false
            val audioPlayer = barLayout.audioPlayer
            val audio = audioPlayer.currentAudio() ?: return false
            if (!audioPlayer.isPlaying()) return false
            audio.episodeId == episode.episodeId
        }
    }

    private fun bind(episode: PlayEpisodeEntity) {
        this.episode = episode
        val isVideo = episode.channelType == "video"

        setCoverSize(isVideo)
        videoTag.visibility = if (isVideo) View.VISIBLE else View.GONE

        ImageLoader.loadImage(
            coverImage,
            episode.channelCoverImage,
            if (isVideo) R.drawable.default_img_rectangle else R.drawable.default_img_square,
            corner = 6
        )

        titleText.text = formatTitle(episode.channelName, episode.episodeName)

        // position and duration are truncated to Int before formatting, and the same values drive
        // the progress bar below.
        val current = FileSizeFormatter.formatTime(episode.position.toInt())
        val total = FileSizeFormatter.formatTime(episode.duration.toInt())
        progressText.text = if (isVideo) {
            String.format(LocalizedStrings.videoPlayProgressText, current, total)
        } else {
            String.format(LocalizedStrings.playProgressText, current, total)
        }

        // A duration of zero or less gives an empty bar out of 100. Otherwise progress is capped
        // at the duration, so position 5000 with duration 3000 shows a full bar.
        if (episode.duration > 0L) {
            progressBar.max = episode.duration.toInt()
            progressBar.progress = episode.position.toInt().coerceAtMost(progressBar.max)
        } else {
            progressBar.max = 100
            progressBar.progress = 0
        }
    }

    /**
     * Trims both names, so " Psalms " and "Day 1" give "Psalms - Day 1". A blank channel leaves
     * just the episode name, and two blank names give an empty string.
     */
    private fun formatTitle(channelName: String, episodeName: String): String {
        val channel = channelName.trim()
        val episode = episodeName.trim()
        return when {
            channel.isNotEmpty() && episode.isNotEmpty() -> "$channel - $episode"
            channel.isNotEmpty() -> channel
            else -> episode
        }
    }

    private fun setCoverSize(isVideo: Boolean) {
        // Height is fixed at 72dp. At density 2.0 that is 144 px, which makes a video cover 256 px
        // wide (16:9) and an audio cover 144 px square.
        val heightDp = 72
        val height = (heightDp * resources.displayMetrics.density).toInt()
        val width = if (isVideo) (height * 16 * 1) / 9 else height
        val layoutParams = coverCard.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        coverCard.layoutParams = layoutParams
    }
}
