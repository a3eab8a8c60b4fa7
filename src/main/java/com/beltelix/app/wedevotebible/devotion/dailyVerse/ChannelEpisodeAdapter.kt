/*
 * Drives a channel's detail list: when a channel is set, adapter position 0 is a header with
 * cover, follow button, album tags and a play/resume button, and every later position shows an
 * episode shifted down by one. The host fills the staged list from getEpisodes() and calls
 * updateEpisodes(), which rebuilds one selection flag per episode and replaces the displayed data
 * only when some episode differs. Playback changes from the audio bar and download events from
 * KmmDownloadHelper come back through refreshForAudio and downloadListener, which redraw the
 * affected rows and recount the download banner. Edit mode turns row taps into selection toggles
 * whose state lives in selectedFlags, indexed by data position.
 */
package com.beltelix.app.wedevotebible.devotion.dailyVerse

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.AppEventBus
import app.core.AudioUpdateListener
import app.core.BreadOptionDialog
import app.core.ChevronIcons
import app.core.DateUtil
import app.core.DialogHelper
import app.core.DpConverter
import app.core.ActivityUtils
import app.core.ErrorHandler
import app.core.JsonUtils
import app.core.ReadingTracker
import app.core.database
import app.core.downloadInfoDao
import app.core.playHistory
import app.core.toJson
import app.core.ImageLoader
import app.core.EpisodePlayer as KmmPlatHelper
import app.core.devotionalService
import app.core.accountBl
import app.core.LocalizedStrings
import app.core.Strings
import app.core.MemoryStore
import app.core.PlayEpisodeCandidate
import app.core.SelectionChangedEvent
import app.core.TextEllipsizer
import app.core.ThemeColors
import app.core.ThemeUtils
import app.core.ToastUtils
import app.core.ButtonRole
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer.PlaybackState as AudioPlaybackState
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.devotion.DevotionCache
import com.beltelix.app.wedevotebible.devotion.KmmDownloadHelper
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity
import com.beltelix.app.wedevotebible.model.DevotionalAlbumEntity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.VideoPlayHistoryEntity
import com.beltelix.app.wedevotebible.user.download.ChannelDownloadActivity
import com.beltelix.app.wedevotebible.user.download.DownloadingActivity
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A null channel means no header row exists and positions map one to one to data items;
 * initialAlbumId, when it matches a loaded album, decides which album tag starts highlighted.
 */
class ChannelEpisodeAdapter(
    private val activity: Activity,
    private var channel: DevotionalChannelEntity?,
    private val audioBar: AudioBarBottomLayout,
    private val listener: ChannelActionListener? = null,
    private val initialAlbumId: Long? = null,
) : BaseRecycleAdapter<DevotionalEpisodeEntity, BaseViewHolder>() {

    /**
     * Implemented by the host; loadEpisode receives an index into getAlbums(), and scrollToToday
     * is the caller that passes forceRefresh = true.
     */
    interface ChannelActionListener {
        fun onUnfollow()
        fun onFollow()
        fun loadEpisode(index: Int, forceRefresh: Boolean = false)
    }

    /**
     * One flag per episode, indexed like the data list; updateEpisodes rebuilds it from the staged
     * episodes, while clearSelection, enterEditMode and toggleSelectAll only rewrite existing
     * entries.
     */
    private var selectedFlags = arrayListOf<Boolean>()
    /**
     * Staged list the host fills through getEpisodes(); updateEpisodes copies it into the adapter
     * data, and playback queues, content screens and favourite toggles read or write this list
     * rather than the displayed copy.
     */
    private var episodes = arrayListOf<DevotionalEpisodeEntity>()
    /**
     * When false, rows show the episode's channel name and type icon instead of the date and hide
     * the more menu.
     */
    private var channelView = true
    /**
     * When false, video rows hide their summary; article and audio rows still show it.
     */
    private var summaryShown = true

    private val downloadRepository = KmmDownloadHelper.instance

    private val albums = arrayListOf<DevotionalAlbumEntity>()
    private val headerViewType = 0
    private val episodeViewType = 1
    private var followed = false
    private var dividerShown = false
    private var editMode = false
    private var loading = false
    /**
     * Set when a row opens content and cleared when the tapped position lies past the staged list;
     * the host reads it through isItemTapped.
     */
    private var itemTapped = false
    /**
     * Image path last loaded into the header cover, kept on the adapter so a rebind with the same
     * path skips reloading the image.
     */
    private var coverImagePath: String? = null
    /**
     * Stays 0 until selectAlbum runs; it becomes -1 when the synthetic all-episodes album from
     * loadAlbums is selected, which hides the play-all button and makes the ordering flags passed
     * to queue caching and the audio screen false.
     */
    private var selectedAlbumId = 0L
    /**
     * Index into albums of the highlighted tag; loadAlbums may set it to the current month, init
     * may override it from initialAlbumId, and tag taps and scrollToToday update it later.
     */
    private var albumIndex = 0
    /**
     * Set by scrollToToday; updateEpisodes consumes it once a loaded list contains an audio
     * episode dated today, then starts that episode.
     */
    private var pendingTodayScroll = false
    /**
     * Views owned by the header holder and registered on every header bind, so updateHeaderInfo
     * can reach them from download callbacks that run outside the holder.
     */
    private var headerView: android.view.View? = null
    private var downloadInfoView: TextView? = null
    private var loginHintView: android.view.View? = null
    private var selectAllView: TextView? = null

    /**
     * Routes audio bar status and track changes into row refreshes, then loads albums; this block
     * has to stay below the albums property, because Kotlin runs initializers in declaration order
     * and albums would not be assigned yet otherwise.
     */
    init {
        audioBar.updateListener = object : AudioUpdateListener {
            override fun onPlayStatusChanged(audioId: Long, status: AudioPlaybackState) {
                refreshForAudio(audioId)
            }

            override fun onAudioChanged(audioEntity: AudioItem?) {
                audioEntity?.let { refreshForAudio(it.audioId) }
            }
        }
        loadAlbums()
        // An initialAlbumId found in albums wins over the month-based index loadAlbums may have
        // chosen; a null or unmatched id makes indexOfFirst return -1, which keeps the current
        // index.
        albumIndex = albums.indexOfFirst { it.albumId == initialAlbumId }.takeIf { it >= 0 } ?: albumIndex
    }

    /**
     * Receives events only after registerDownloadListener; each handler posts through
     * runOnUiThread because it touches adapter notifications and views, whichever thread the
     * helper reports from.
     */
    private val downloadListener = object : KmmDownloadHelper.DownloadListener {
        override fun onStarted(fileId: String) {
            activity.runOnUiThread {
                updateHeaderInfo()
            }
        }

        // Progress is not reflected in any row, so nothing is redrawn here.
        override fun onProgress(fileId: String, progress: Int) {
        }

        override fun onSucceeded(fileId: String) {
            activity.runOnUiThread {
                // Finds the episode owning the finished file, refreshes its cached download record
                // from the DAO and redraws that row; a file that matches no displayed episode only
                // recounts the banner.
                val idx = findEpisodeIndexByFile(fileId)
                if (idx >= 0) {
                    updateDownloadInfo(fileId, idx)
                    // The channel header takes the first adapter position
                    notifyItemChanged(if (channel != null) idx + 1 else idx)
                }
                updateHeaderInfo()
            }
        }

        override fun onFailed(fileId: String, code: Int) {
            activity.runOnUiThread {
                val idx = findEpisodeIndexByFile(fileId)
                if (idx >= 0) {
                    updateDownloadInfo(fileId, idx)
                    // Only negative codes raise a toast, which carries the episode title.
                    if (code < 0) {
                        ToastUtils.show(getDataList()!![idx].title, 0)
                    }
                }
                updateHeaderInfo()
            }
        }

        override fun onCleared() {
        }
    }

    /**
     * With a channel, position 0 binds the header and position p binds data item p - 1; for
     * example, with three episodes positions 1 to 3 show items 0 to 2. Without a channel positions
     * map directly to items.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (channel != null) {
            if (position == 0) {
                holder.bindData(channel, 0)
                return
            }
            holder.bindData(getDataList()!![position - 1], position - 1)
            return
        }
        holder.bindData(getDataList()!![position], position)
    }

    fun setHeaderView(view: android.view.View?) {
        headerView = view
    }

    fun setDownloadInfoView(view: TextView?) {
        downloadInfoView = view
    }

    /**
     * Counts this channel's download records not yet in the Succeed state and shows the banner
     * with that count; for example, two unfinished files show the formatted message with 2. A
     * count of zero hides the banner, and so does being logged out. When logged in, channel must
     * be non-null or the assertion throws.
     */
    fun updateHeaderInfo() {
        if (!ServiceLocator.accountBl().isLoggedIn()) {
            headerView?.visibility = android.view.View.GONE
            return
        }
        val channelId = channel!!.channelId
        val downloads = ServiceLocator.downloadInfoDao().queryByChannelId(channelId).count { it.downloadStatus != DownloadStatus.Succeed }
        if (downloads > 0) {
            headerView?.visibility = android.view.View.VISIBLE
            downloadInfoView?.text = String.format(Locale.US, Strings.messageDownloadingItemFormat, downloads)
        } else {
            headerView?.visibility = android.view.View.GONE
        }
    }

    fun setFollowed(followed: Boolean) {
        this.followed = followed
    }

    fun isFollowed(): Boolean = followed

    fun isEditing(): Boolean = editMode

    fun isItemTapped(): Boolean = itemTapped

    fun setItemTapped(itemTapped: Boolean) {
        this.itemTapped = itemTapped
    }

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun getCoverImagePath(): String? = coverImagePath

    fun setCoverImagePath(path: String?) {
        coverImagePath = path
    }

    fun getChannel(): DevotionalChannelEntity? = channel

    fun getEpisodes(): ArrayList<DevotionalEpisodeEntity> = episodes

    fun setSelectAllView(view: TextView?) {
        selectAllView = view
    }

    private fun hasShareOrDownload(): Boolean {
        val count = if (channel != null) {
            listOf(channel!!.shareable, channel!!.downloadable).count { it != 0L } + 1
        } else {
            1
        }
        return count > 0
    }

    /**
     * Unselects every row without leaving edit mode, redraws all rows and posts
     * SelectionChangedEvent so subscribers can recount; the select-all label is left as it is.
     */
    fun clearSelection() {
        for (i in selectedFlags.indices) {
            selectedFlags[i] = false
        }
        notifyDataSetChanged()
        AppEventBus.getDefault().post(SelectionChangedEvent())
    }

    /**
     * Empties both the staged list and the flags, then gives the base adapter a new empty list so
     * the displayed rows disappear as well.
     */
    fun clearEpisodes() {
        episodes.clear()
        selectedFlags.clear()
        setDataList(ArrayList())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun enterEditMode(editing: Boolean) {
        editMode = editing
        for (i in selectedFlags.indices) {
            selectedFlags[i] = false
        }
        selectAllView!!.text = LocalizedStrings.buttonTitleSelectAll
        notifyDataSetChanged()
    }

    /**
     * Selects every row if at least one is unselected, otherwise deselects all; for example, flags
     * [true, false] become [true, true], and [true, true] become [false, false]. An empty list has
     * no unselected flag, so the loop has nothing to set.
     */
    fun toggleSelectAll() {
        val select = selectedFlags.any { !it }
        for (i in selectedFlags.indices) {
            selectedFlags[i] = select
        }
        refreshSelectAllLabel()
        notifyDataSetChanged()
        AppEventBus.getDefault().post(SelectionChangedEvent())
    }

    fun getSelectedAlbumId(): Long = selectedAlbumId

    fun getAlbums(): ArrayList<DevotionalAlbumEntity> = albums

    /**
     * Stores and returns the album id at that position; a position at or past the end gives 0, so
     * with three albums position 3 yields 0. A negative position would throw from the list access.
     */
    fun selectAlbum(position: Int): Long {
        selectedAlbumId = if (position >= albums.size) 0L else albums[position].albumId
        return selectedAlbumId
    }

    /**
     * Redraws the header so its play/resume button follows the new state, and redraws all rows
     * only if some displayed episode uses that audio id; one match is enough, so the loop stops
     * there.
     */
    private fun refreshForAudio(audioId: Long) {
        if (channel != null) {
            notifyItemChanged(0)
        }
        if (getDataList() != null) {
            for (episode in getDataList()!!) {
                if (episode.audioId != null && episode.audioId == audioId) {
                    notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * Replaces the cached download record for a file: on the audio entity for audio episodes, and
     * for video episodes on the video entity and on the file entry whose id matches. Callers pass
     * an index returned by findEpisodeIndexByFile.
     */
    private fun updateDownloadInfo(fileId: String, pos: Int) {
        val episode = getDataList()?.get(pos) ?: return
        if (downloadRepository.isAudio(episode)) {
            getDataList()?.get(pos)?.audio?.downloadInfoEntity =
                ServiceLocator.downloadInfoDao().findByFileId(fileId)
        } else {
            getDataList()?.get(pos)?.video?.let { video ->
                video.downloadInfoEntity = ServiceLocator.downloadInfoDao().findByFileId(fileId)
                (video.files ?: emptyList()).firstOrNull { it.fileId == fileId }?.let {
                    it.downloadInfoEntity = ServiceLocator.downloadInfoDao().findByFileId(fileId)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Adds one row for the header when a channel is set.
        return if (channel != null) super.getItemCount() + 1 else super.getItemCount()
    }

    /**
     * Linear search over the displayed data: audio rows match on their single file id, video rows
     * match when any of their files has the id, and other channel types never match. Returns the
     * data index, without header offset, or -1 when nothing matches.
     */
    private fun findEpisodeIndexByFile(fileId: String?): Int {
        getDataList()?.let { items ->
            for (i in items.indices) {
                val item = items[i]
                when (item.channelType) {
                    ChannelType.Audio.value -> {
                        val audio = item.audio ?: continue
                        if (audio.fileId == fileId) return i
                    }

                    ChannelType.Video.value -> {
                        item.video?.let {
                            if ((it.files ?: emptyList()).any { file -> file.fileId == fileId }) {
                                return i
                            }
                        }
                    }
                }
            }
        }
        return -1
    }

    fun getCurrentAlbumIndex(): Int {
        // Returns 0 while no albums are loaded, otherwise the highlighted tag index.
        return if (albums.isNotEmpty()) albumIndex else 0
    }

    /**
     * Header bound at position 0 when a channel is set; it reads the adapter's follow flag,
     * albums, loading flag and audio bar, and writes back the banner views, the login-hint view
     * and albumIndex.
     */
    inner class ChannelHeaderViewHolder(parent: ViewGroup?) :
        BaseViewHolder(parent!!, R.layout.bread_detail_chanel_head_layout),
        android.view.View.OnClickListener {

        private var albumAdapter: AlbumTagAdapter? = null

        private val albumRecycler: CustomRecyclerView = itemView.findViewById(R.id.bread_detail_album_RecycleView)
        private val introductionView: TextView = itemView.findViewById(R.id.bread_detail_introduction_TextView)
        private val loadingTextView: TextView = itemView.findViewById(R.id.bread_detail_loading_TextView)
        private val followButton: TextView = itemView.findViewById(R.id.bread_detail_focus_Button)
        private val copyrightView: TextView = itemView.findViewById(R.id.bread_detail_copyright_TextView)
        private val downloadAllView: ImageView = itemView.findViewById(R.id.bread_detail_download_all_ImageView)
        private val shareView: ImageView = itemView.findViewById(R.id.bread_detail_share_ImageView)
        private val loadingImageView: ImageView = itemView.findViewById(R.id.bread_detail_loading_ImageView)
        private val downloadCheckView: TextView = itemView.findViewById(R.id.bread_detail_download_check_TextView)
        private val albumImageView: ImageView = itemView.findViewById(R.id.bread_detail_album_Imageview)
        private val playAlbumLayout: android.view.View =
            itemView.findViewById(R.id.bread_detail_play_album_LinearLayout)
        private val playAlbumTextView: TextView = itemView.findViewById(R.id.bread_detail_play_album_TextView)
        private val resumeTitleView: TextView =
            itemView.findViewById(R.id.bread_detail_play_album_resume_title_TextView)
        private val resumeNameView: TextView = itemView.findViewById(R.id.bread_detail_play_album_resume_name_TextView)
        private val albumLayout: android.view.View = itemView.findViewById(R.id.bread_detail_album_Layout)
        private val loadingLayout: android.view.View = itemView.findViewById(R.id.bread_detail_loading_LinearLayout)
        private val downloadInfoLayout: android.view.View =
            itemView.findViewById(R.id.bread_detail_download_info_Layout)

        /**
         * Last introduction applied, so unchanged text is not reset and re-ellipsized on every
         * bind.
         */
        private var lastIntro: String? = null
        /**
         * Video episode offered by the resume button; set only by showResumeCandidate after the
         * background lookup confirms it, and cleared at the start of each video refresh.
         */
        private var resumeCandidate: PlayEpisodeCandidate? = null

        /**
         * Creates a new AlbumTagAdapter on each bind before anything reads it, because
         * bindClickListeners and refreshAlbums dereference it with a non-null assertion. It then
         * registers the banner views and the share icon with the adapter, refreshes every section,
         * and starts the spinner only while the adapter is loading.
         */
        override fun <T> bindData(item: T, position: Int) {
            albumAdapter = AlbumTagAdapter(getActivity())
            playAlbumLayout.visibility = android.view.View.GONE
            loadingTextView.text = LocalizedStrings.loadingText()
            downloadCheckView.text = LocalizedStrings.downloadCheckText()
            setHeaderView(downloadInfoLayout)
            setDownloadInfoView(itemView.findViewById(R.id.bread_detail_download_info_TextView))
            updateHeaderInfo()
            loginHintView = shareView
            updateLoginHint()
            bindClickListeners()
            refreshChannelInfo()
            refreshFollowButton()
            refreshPlayAlbumButton(getSelectedAlbumId())
            if (isLoading()) {
                loadingLayout.visibility = android.view.View.VISIBLE
                loadingImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim))
            } else {
                loadingLayout.visibility = android.view.View.GONE
            }
        }

        /**
         * Unfollowed shows the follow label in selected state and hides download-all; followed
         * shows the following label with a theme-dependent color and shows download-all only for
         * non-article channels whose downloadable flag is non-zero. Both branches recount the
         * banner.
         */
        fun refreshFollowButton() {
            followButton.stateDescription = if (isFollowed()) "followed" else "unfollowed"
            if (!isFollowed()) {
                followButton.text = Strings.buttonFocus
                followButton.isSelected = true
                followButton.setTextColor(getActivity().resources.getColor(R.color.neutral_10_color_light))
                downloadAllView.visibility = android.view.View.GONE
                updateHeaderInfo()
            } else {
                followButton.text = LocalizedStrings.followingText()
                followButton.isSelected = false
                followButton.setTextColor(ThemeColors.defaultTextColor)
                if (ThemeUtils.isLightTheme()) {
                    followButton.setTextColor(getActivity().resources.getColor(R.color.neutral_01_color_light))
                } else {
                    followButton.setTextColor(getActivity().resources.getColor(R.color.neutral_01_color_dark))
                }
                downloadAllView.visibility = if (getChannel()!!.channelType != ChannelType.Article.value &&
                    getChannel()!!.downloadable != 0L
                ) {
                    android.view.View.VISIBLE
                } else {
                    android.view.View.GONE
                }
                updateHeaderInfo()
            }
        }

        /**
         * Video channels defer to the background resume lookup, and other non-audio channels hide
         * the button. For audio, a current track from this channel shows resume info only while
         * paused and hides the button while in any other state; otherwise an album id of 0 or more
         * with staged episodes shows play today for yearly-repeating channels and play all for the
         * rest. The -1 all-episodes album ends in the hidden case.
         */
        fun refreshPlayAlbumButton(albumId: Long) {
            val channelEntity = getChannel() ?: return
            if (channelEntity.channelType == ChannelType.Video.value) {
                refreshVideoResumeButton(channelEntity.channelId)
                return
            }
            if (channelEntity.channelType != ChannelType.Audio.value) {
                playAlbumLayout.visibility = android.view.View.GONE
                return
            }
            val history = audioBar.audioPlayer.currentAudio()
            when {
                history != null && history.channelId == channelEntity.channelId -> {
                    if (audioBar.getPlayStatusForAudio(history.audioId) == AudioPlaybackState.PAUSE) {
                        showResumeInfo(LocalizedStrings.lastPlayText, history.title)
                        playAlbumLayout.visibility = android.view.View.VISIBLE
                    } else {
                        playAlbumLayout.visibility = android.view.View.GONE
                    }
                }

                albumId >= 0 && getEpisodes().isNotEmpty() -> {
                    showPlayAlbumLabel(
                        if (channelEntity.repeatEveryYear == DataStatus.Valid.value) {
                            Strings.labelPlayToday
                        } else {
                            LocalizedStrings.playAllText()
                        },
                    )
                    playAlbumLayout.visibility = android.view.View.VISIBLE
                }

                else -> playAlbumLayout.visibility = android.view.View.GONE
            }
        }

        /**
         * Opens the channel download screen with id, name and type extras; a channel whose
         * downloadable flag is 0 does nothing.
         */
        fun downloadChannel() {
            if (getChannel()!!.downloadable == 0L) return
            val intent = Intent(getActivity(), ChannelDownloadActivity::class.java)
            intent.putExtra("channelId", getChannel()!!.channelId)
            intent.putExtra("categoryName", getChannel()!!.channelName)
            intent.putExtra("channelType", getChannel()!!.channelType)
            getActivity().startActivity(intent)
        }

        /**
         * Matches the choices of refreshPlayAlbumButton: for non-video channels, a paused track
         * from this channel resumes through togglePlay, a yearly-repeating channel plays today's
         * episode or switches to today's album, and others play the first staged episode. For
         * video channels it plays resumeCandidate and does nothing if none was confirmed.
         */
        fun onPlayAlbumClicked() {
            val channel = getChannel() ?: return
            if (channel.channelType != ChannelType.Video.value) {
                val history = audioBar.audioPlayer.currentAudio()
                if (history != null &&
                    history.channelId == channel.channelId &&
                    audioBar.getPlayStatusForAudio(history.audioId) == AudioPlaybackState.PAUSE
                ) {
                    audioBar.audioPlayer.togglePlay(ReadingTracker.SOURCE_DEVOTION)
                } else if (channel.repeatEveryYear == DataStatus.Valid.value) {
                    playTodayOrScroll()
                } else {
                    playFirstEpisode()
                }
                return
            }
            resumeCandidate?.let { playVideoCandidate(it) }
        }

        /**
         * Hides the button and drops the old candidate first, so a candidate from an earlier bind
         * is not offered. The lookup runs on Dispatchers.IO inside the activity's lifecycleScope,
         * so it is cancelled with the activity, and ErrorHandler.handler receives its exceptions.
         * An activity that is not a LifecycleOwner leaves the button hidden.
         */
        fun refreshVideoResumeButton(channelId: Long) {
            resumeCandidate = null
            playAlbumLayout.visibility = android.view.View.GONE
            val lifecycleOwner = getActivity() as? LifecycleOwner ?: return
            val activity = getActivity()
            lifecycleOwner.lifecycleScope.launch(ErrorHandler.handler) {
                val candidate = withContext(Dispatchers.IO) {
                    // Only a current episode with a positive id is considered: a video of this
                    // channel not played to its end.
                    ServiceLocator.playHistory().lastPlayed()?.takeIf { it.episodeId > 0L }?.let { progress ->
                        val episode = ServiceLocator.downloadInfoDao().findEpisode(progress.episodeId)
                        if (episode != null && episode.channelId == channelId && episode.channelType == ChannelType.Video.value && !progress.completed) {
                            PlayEpisodeCandidate(progress, episode)
                        } else {
                            null
                        }
                    }
                }
                // Back on the scope's main dispatcher; showResumeCandidate checks again because
                // the bound channel or play history may have changed during the lookup.
                showResumeCandidate(channelId, candidate)
            }
        }

        fun refreshChannelInfo() {
            val coverView: ImageView = itemView.findViewById(R.id.bread_detail_view_cover_ImageView)
            val entity = getChannel()!!
            if (getCoverImagePath() != entity.imgPath) {
                ImageLoader.loadImage(coverView, entity.imgPath, R.drawable.default_img_square, corner = 8)
                setCoverImagePath(entity.imgPath)
            }
            val titleView: TextView = itemView.findViewById(R.id.bread_detail_title_Textview)
            titleView.text = entity.channelName
            val newView: TextView = itemView.findViewById(R.id.bread_detail_new_TextView)
            newView.visibility = if (entity.isNewPublished) android.view.View.VISIBLE else android.view.View.GONE
            val episodeCountView: TextView = itemView.findViewById(R.id.bread_detail_episode_Textview)
            // A channel whose isFinished equals 1 or DataStatus.Valid uses the finished-episodes
            // label; any other value uses the episode-limit label, each formatted with
            // episodeCount.
            if (entity.isFinished == 1L) {
                episodeCountView.text =
                    String.format(Locale.US, LocalizedStrings.labelFinishEpisode(), entity.episodeCount)
            } else if (entity.isFinished == DataStatus.Valid.value) {
                episodeCountView.text =
                    String.format(Locale.US, LocalizedStrings.labelFinishEpisode(), entity.episodeCount)
            } else {
                episodeCountView.text =
                    String.format(Locale.US, LocalizedStrings.episodeLimitText, entity.episodeCount)
            }
            val copyrightHolder = ServiceLocator.database().devotionalDao().getCopyrightHolder(entity.copyrightHolderId)
            if (copyrightHolder != null) {
                copyrightView.text = copyrightHolder.name
            } else {
                copyrightView.text = ""
            }
            val typeView: ImageView = itemView.findViewById(R.id.bread_detail_type_ImageView)
            typeView.setImageResource(KmmPlatHelper.typeIconRes(entity.channelType))
            refreshIntroduction()
            refreshAlbums()
        }

        /**
         * Drops opening p tags and turns closing ones into br so paragraphs become line breaks
         * when Html.fromHtml flattens the markup; for example, <p>A</p><p>B</p> becomes A<br>B<br>
         * and then A and B on separate lines. A null description gives empty text. Tapping the
         * text opens the full raw description in a bottom dialog.
         */
        fun refreshIntroduction() {
            val intro = Html.fromHtml(
                getChannel()?.description?.replace("<p>", "")?.replace("</p>", "<br>") ?: "",
            ).toString()
            if (intro != lastIntro) {
                introductionView.text = intro
                lastIntro = intro
                TextEllipsizer(introductionView, 2).truncateWhenLaidOut()
                introductionView.setOnClickListener {
                    DialogHelper.showBottomInformationDialog(getActivity(), getChannel()!!.channelName, getChannel()!!.description.orEmpty())
                }
            }
        }

        /**
         * The label and the two resume lines share the button area, so each display mode hides the
         * other mode's views.
         */
        fun showPlayAlbumLabel(text: String) {
            playAlbumTextView.text = text
            playAlbumTextView.visibility = android.view.View.VISIBLE
            resumeTitleView.visibility = android.view.View.GONE
            resumeNameView.visibility = android.view.View.GONE
        }

        fun showResumeInfo(title: String, content: String) {
            playAlbumTextView.visibility = android.view.View.GONE
            resumeTitleView.text = title
            resumeTitleView.visibility = android.view.View.VISIBLE
            resumeNameView.text = content
            resumeNameView.visibility = android.view.View.VISIBLE
        }

        /**
         * Sends all header clicks to onClick. A tag selection scrolls the tag strip, asks the host
         * to load that album without forced refresh, and records albumIndex so the next
         * refreshAlbums highlights the same tag.
         */
        fun bindClickListeners() {
            followButton.setOnClickListener(this)
            albumImageView.setOnClickListener(this)
            playAlbumLayout.setOnClickListener(this)
            copyrightView.setOnClickListener(this)
            downloadAllView.setOnClickListener(this)
            shareView.setOnClickListener(this)
            downloadInfoLayout.setOnClickListener(this)
            albumAdapter!!.setListener(object : AlbumTagAdapter.OnTagSelectListener {
                override fun onIndexSelected(position: Int) {
                    albumRecycler.scrollToPosition(position)
                    listener?.loadEpisode(position)
                    albumIndex = position
                }
            })
        }

        /**
         * Shows the tag strip only when albums exist, with the picker icon hidden for a single
         * album; the highlighted index is set, the list supplied, and the strip scrolled to
         * albumIndex.
         */
        fun refreshAlbums() {
            if (getAlbums().isNotEmpty()) {
                albumLayout.visibility = android.view.View.VISIBLE
                albumRecycler.setAdapter(albumAdapter)
                albumImageView.visibility = if (getAlbums().size == 1) {
                    android.view.View.GONE
                } else {
                    android.view.View.VISIBLE
                }
                albumAdapter!!.setSelectedIndex(albumIndex)
                albumAdapter!!.setDataList(getAlbums())
                albumRecycler.scrollToPosition(albumIndex)
            } else {
                albumLayout.visibility = android.view.View.GONE
            }
        }

        /**
         * Dispatches by clicked view: follow asks the host to follow or unfollow based on the
         * current flag, and the album icon opens the tag dialog. The share icon opens a group
         * picker, then the feed composer prefilled with this channel and the chosen group ids, and
         * adds a listener that toasts the group name once a feed is created.
         */
        override fun onClick(v: android.view.View) {
            when (v) {
                followButton -> if (!isFollowed()) {
                    listener?.onFollow()
                } else {
                    listener?.onUnfollow()
                }

                albumImageView -> albumAdapter!!.showTagDialog()
                playAlbumLayout -> onPlayAlbumClicked()
                copyrightView -> KmmPlatHelper.openCopyrightDetail(getActivity(), getChannel())
                downloadAllView -> downloadChannel()
                shareView -> getChannel()?.let { channel ->
                    DialogHelper.showShareToGroupDialog(getActivity()) { groups: List<Group> ->
                        ActivityUtils.openCreateFeed(
                            getActivity(),
                            "",
                            "",
                            devotionalChannelId = channel.channelId,
                            groupIds = ArrayList(groups.map { it.groupId }),
                        )
                    }
                    CreateFeedActivity.addOnFeedCreatedListener { groupName ->
                        ToastUtils.show(String.format(Strings.sharedToTargetMessage, groupName), false)
                    }
                }

                downloadInfoLayout -> {
                    val intent = Intent(getActivity(), DownloadingActivity::class.java)
                    intent.putExtra("channelId", getChannel()!!.channelId)
                    getActivity().startActivity(intent)
                }
            }
        }

        /**
         * Shows the resume button only if the header still shows the channel the lookup ran for, a
         * candidate was found, and the latest history entry is still that candidate's episode; any
         * mismatch leaves the button hidden.
         */
        fun showResumeCandidate(channelId: Long, candidate: PlayEpisodeCandidate?) {
            val channel = getChannel() ?: return
            if (channel.channelId != channelId || candidate == null) return
            val activeProgress = ServiceLocator.playHistory().lastPlayed() ?: return
            if (activeProgress.episodeId != candidate.progress.episodeId) return
            resumeCandidate = candidate
            showResumeInfo(LocalizedStrings.lastPlayText, candidate.episode.title)
            playAlbumLayout.visibility = android.view.View.VISIBLE
        }

        /**
         * The resume offset is the stored position when below the duration, otherwise 0; for
         * example, 30000 of 60000 resumes at 30000, while 60000 of 60000 restarts. A positive
         * offset is saved as JSON with the video under videoPlayHistoryPosition in shared
         * preferences; otherwise that key is removed so no earlier offset stays stored. The
         * episode then opens as a one-item list, sliding up from the bottom.
         */
        fun playVideoCandidate(candidate: PlayEpisodeCandidate) {
            val resumePosition = candidate.progress.position.takeIf { it < candidate.progress.duration } ?: 0L
            if (resumePosition > 0) {
                DevotionCache.getVideoForEpisode(candidate.episode)?.let { video ->
                    SPSingleton.getInstance().putString(
                        "videoPlayHistoryPosition",
                        JsonUtils.toJson(VideoPlayHistoryEntity(video, resumePosition.toInt())),
                    )
                }
            } else {
                SPSingleton.getInstance().remove("videoPlayHistoryPosition")
            }
            KmmPlatHelper.openEpisodeContent(getActivity(), candidate.episode, arrayListOf(candidate.episode), isFromBottom = true)
            getActivity().overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
        }
    }

    /**
     * Reloads albums for the current channel and leaves the list as is when channel is null.
     * Finished channels that repeat every year highlight the album whose relatedMonth is the
     * current month, returning from loadAlbums at the first match. Unfinished channels get a
     * synthetic album with id -1, labelled for all episodes, inserted at index 0, which shifts
     * every real album's index by one.
     */
    fun loadAlbums() {
        channel?.let { entity ->
            albums.clear()
            val source = ServiceLocator.devotionalService().getAlbums(entity.channelId)
            albums.addAll(source)
            if (albums.isEmpty()) {
                return
            }
            if (entity.isFinished == 1L) {
                if (entity.repeatEveryYear == 1L) {
                    // Calendar field 2 is MONTH, which starts at 0, so adding 1 gives 1 for
                    // January through 12 for December, the scale compared with relatedMonth.
                    val month = Calendar.getInstance().get(2) + 1L
                    albums.forEachIndexed { index, item ->
                        if (item.relatedMonth == month) {
                            albumIndex = index
                            return
                        }
                    }
                }
            } else {
                albums.add(
                    0,
                    DevotionalAlbumEntity(
                        -1L,
                        entity.channelId,
                        Strings.allMessage,
                        0L,
                        0L,
                        0L,
                        0L,
                        0L,
                        0L,
                        0L,
                    ),
                )
            }
        }
    }

    /**
     * True when at least one row is selected; an empty flag list gives false.
     */
    fun hasSelection(): Boolean {
        return selectedFlags.any { it }
    }

    /**
     * Maps each set flag to the episode id at the same data index; this relies on selectedFlags
     * and the data list having equal length, which updateEpisodes keeps by building both from the
     * staged list.
     */
    fun getSelectedEpisodeIds(): ArrayList<Long> {
        val ids = arrayListOf<Long>()
        for (index in selectedFlags.indices) {
            if (selectedFlags[index]) {
                ids.add(getDataList()!![index].episodeId)
            }
        }
        return ids
    }

    /**
     * Used by updateEpisodes to decide whether the displayed data must be replaced; differing
     * episode ids always count as different.
     */
    fun isSameEpisode(oldItem: DevotionalEpisodeEntity, newItem: DevotionalEpisodeEntity): Boolean {
        val oldCover = oldItem.imgPath
        val newCover = newItem.imgPath
        // If either cover path is null, two items with the same id count as the same. Cover paths match when
        // one is a prefix of the other, so a path with an extra suffix is still treated as
        // unchanged.
        return oldItem.episodeId == newItem.episodeId && (oldCover == null ||
            newCover == null ||
            ((oldItem.episodeId == newItem.episodeId) &&
                (oldCover.startsWith(newCover) || newCover.startsWith(oldCover)) &&
                oldItem.summary == newItem.summary &&
                oldItem.title == newItem.title &&
                oldItem.favouriteStatus == newItem.favouriteStatus &&
                KmmPlatHelper.formatEpisodeDate(oldItem) == KmmPlatHelper.formatEpisodeDate(newItem) &&
                downloadRepository.getDownloadStatus2(oldItem) == downloadRepository.getDownloadStatus2(newItem)))
    }

    /**
     * Rows read this flag when they are bound, so rows already on screen change only after they
     * are redrawn.
     */
    fun disableChannelView() {
        channelView = false
    }

    fun disableSummary() {
        summaryShown = false
    }

    /**
     * Shows select all while any flag is false and deselect all when every flag is true; an empty
     * list counts as all selected. Does nothing if no select-all view was registered.
     */
    private fun refreshSelectAllLabel() {
        if (selectAllView != null) {
            for (flag in selectedFlags) {
                if (!flag) {
                    selectAllView!!.text = LocalizedStrings.buttonTitleSelectAll
                    return
                }
            }
            selectAllView!!.text = LocalizedStrings.deselectAllButtonTitle
        }
    }

    /**
     * Must be paired with unregisterDownloadListener; while registered, the shared helper holds
     * this listener and through it the adapter and its activity.
     */
    fun registerDownloadListener() {
        downloadRepository.addListener(downloadListener)
    }

    /**
     * Compares with DateUtil's calendar using field 1 (YEAR), field 2 (MONTH, starting at 0, hence
     * the + 1) and field 5 (DAY_OF_MONTH). A null or zero year matches any year, so an episode for
     * month 3, day 14 without a year is today on every March 14.
     */
    private fun isToday(year: Long?, month: Long, day: Long): Boolean {
        val calendar = DateUtil.newCalendar()
        return (
            (year == null || year == 0L || calendar[1] == year.toInt()) &&
                calendar[2] + 1 == month.toInt() &&
                calendar[5] == day.toInt()
            )
    }

    /**
     * Finds the album for the current month, highlights it, marks pendingTodayScroll and asks the
     * host to reload that album with forceRefresh; playback happens later in updateEpisodes.
     * Without a matching album nothing changes.
     */
    fun scrollToToday() {
        val currentMonth = DateUtil.newCalendar()[2] + 1L
        val matchedIndex = albums.indexOfFirst { it.relatedMonth == currentMonth }
        if (matchedIndex >= 0) {
            pendingTodayScroll = true
            albumIndex = matchedIndex
            listener?.loadEpisode(matchedIndex, true)
        }
    }

    /**
     * Caches the whole staged list as the play queue starting at index 0, then plays its first
     * episode; an empty list does nothing.
     */
    fun playFirstEpisode() {
        val first = episodes.firstOrNull() ?: return
        DevotionCache.cacheAudioEpisodes(0, getEpisodes(), true)
        audioBar.playEpisode(first, getChannel(), true)
    }

    /**
     * Picks the first audio episode dated today; if there is none, it switches to the current
     * month's album instead. Otherwise the queue is cached from that index and the episode plays.
     */
    private fun playTodayOrScroll() {
        var todayIndex = -1
        for (index in episodes.indices) {
            val item = episodes[index]
            if (item.channelType == ChannelType.Audio.value &&
                isToday(item.year, item.month, item.day)
            ) {
                todayIndex = index
                break
            }
        }
        if (todayIndex < 0) {
            scrollToToday()
            return
        }
        DevotionCache.cacheAudioEpisodes(todayIndex, getEpisodes(), true)
        audioBar.playEpisode(episodes[todayIndex], getChannel(), true)
    }

    /**
     * The share icon serves as the hint view and is visible only when
     * DialogHelper.canShareToGroup() returns true; before the header has bound, the view is null
     * and this does nothing.
     */
    fun updateLoginHint() {
        loginHintView?.visibility = if (DialogHelper.canShareToGroup()) {
            android.view.View.VISIBLE
        } else {
            android.view.View.GONE
        }
    }

    fun unregisterDownloadListener() {
        downloadRepository.removeListener(downloadListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == episodeViewType) {
            EpisodeViewHolder(parent)
        } else {
            ChannelHeaderViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 with a channel set is the header; every other position, and all
        // positions without a channel, are episodes.
        return if (channel == null || position != 0) episodeViewType else headerViewType
    }

    fun setChannel(channel: DevotionalChannelEntity?) {
        // Only stores the channel: it does not reload albums or notify, so callers trigger those
        // separately.
        this.channel = channel
    }

    fun setDividerShown(visible: Boolean) {
        dividerShown = visible
        notifyDataSetChanged()
    }

    fun getAudioBar(): AudioBarBottomLayout = audioBar

    fun getActivity(): Activity = activity

    fun getListener(): ChannelActionListener? = listener

    /**
     * Rebuilds selectedFlags with one false per staged episode, so every call drops the selection.
     * The displayed list gets a fresh copy when the sizes differ or any pair fails isSameEpisode,
     * for example after a favourite toggle. If a today scroll is pending and the new list holds an
     * audio episode dated today, the flag is cleared before playTodayOrScroll so a later update
     * does not start it again.
     */
    fun updateEpisodes() {
        selectedFlags.clear()
        for (episode in episodes) {
            selectedFlags.add(false)
        }
        // The adapter data is only replaced when the staged episodes differ from it
        val current = getDataList()
        if (current == null || episodes.size != current.size) {
            setDataList(ArrayList(episodes))
        } else {
            var unchanged = true
            for (i in episodes.indices) {
                if (!isSameEpisode(episodes[i], getDataList()!![i])) {
                    unchanged = false
                    break
                }
            }
            if (!unchanged) {
                setDataList(ArrayList(episodes))
            }
        }
        if (!pendingTodayScroll || episodes.isEmpty()) return
        val hasTodayAudio = episodes.any {
            it.channelType == ChannelType.Audio.value && isToday(it.year, it.month, it.day)
        }
        if (hasTodayAudio) {
            pendingTodayScroll = false
            playTodayOrScroll()
        }
    }

    /**
     * Row for one episode; position holds the data index, not the adapter position, so it indexes
     * selectedFlags and the staged list directly.
     */
    inner class EpisodeViewHolder(parent: ViewGroup?) :
        BaseViewHolder(parent!!, R.layout.bread_detail_article_audio_item_layout),
        android.view.View.OnClickListener {

        private var episode: DevotionalEpisodeEntity? = null
        private var position = 0

        private val rootView: android.view.View = itemView.findViewById(R.id.bread_detail_item_root_LinerLayout)
        private val playSingleLayout: LinearLayout =
            itemView.findViewById(R.id.bread_detail_play_single_LinearLayout)
        private val moreLayout: RelativeLayout =
            itemView.findViewById(R.id.bread_detail_item_more_RelativeLayout)
        private val contentView: TextView = itemView.findViewById(R.id.bread_detail_item_content_TextView)
        private val todayView: TextView = itemView.findViewById(R.id.bread_detail_item_today_TextView)
        private val titleView: TextView = itemView.findViewById(R.id.bread_detail_item_title_TextView)
        private val channelNameView: TextView = itemView.findViewById(R.id.bread_detail_item_channel_TextView)
        private val channelLayout: android.view.View = itemView.findViewById(R.id.bread_detail_item_channel_Layout)
        private val dateLayout: android.view.View = itemView.findViewById(R.id.bread_detail_date_layout)
        private val dateView: TextView = itemView.findViewById(R.id.bread_detail_item_date_TextView)
        private val durationView: TextView = itemView.findViewById(R.id.bread_detail_audio_duration_TextView)
        private val coverLayout: android.view.View = itemView.findViewById(R.id.bread_detail_item_cover_layout)
        private val coverImageView: ImageView = itemView.findViewById(R.id.bread_detail_item_cover_ImageView)
        private val coverTextView: TextView = itemView.findViewById(R.id.bread_detail_item_cover_TextView)
        private val playImageView: ImageView = itemView.findViewById(R.id.bread_detail_audio_play_ImageView)
        private var selectImageView: ImageView = itemView.findViewById(R.id.bread_detail_item_select_ImageView)
        private val downloadImageView: ImageView = itemView.findViewById(R.id.bread_detail_item_download_ImageView)
        private val videoDownloadImageView: ImageView =
            itemView.findViewById(R.id.bread_detail_video_download_ImageView)
        private val dividerView: android.view.View = itemView.findViewById(R.id.bread_item_divide_view)
        private val typeImageView: ImageView = itemView.findViewById(R.id.bread_item_type_ImageView)

        /**
         * Listeners are attached once per holder, and onClick tells the views apart by identity.
         */
        init {
            rootView.setOnClickListener(this)
            playSingleLayout.setOnClickListener(this)
            moreLayout.setOnClickListener(this)
            itemView.setOnClickListener(this)
            playSingleLayout.accessibilityDelegate = ButtonRole
        }

        /**
         * Binds by channel type: articles hide play, cover and more; audio shows its duration and
         * a play icon matching the audio bar state; other types show a cover with the video
         * duration. Download icons, the channel-or-date block, summary, selection box and divider
         * are set afterwards for every type.
         */
        override fun <T> bindData(item: T, position: Int) {
            this.position = position
            episode = item as DevotionalEpisodeEntity
            titleView.contentDescription = KmmPlatHelper.typeLabel(episode!!.channelType)
            when (episode!!.channelType) {
                ChannelType.Article.value -> {
                    playSingleLayout.visibility = android.view.View.GONE
                    coverLayout.visibility = android.view.View.GONE
                    moreLayout.visibility = android.view.View.GONE
                }

                ChannelType.Audio.value -> {
                    playSingleLayout.visibility = android.view.View.VISIBLE
                    durationView.text = episode!!.audio?.duration
                    coverLayout.visibility = android.view.View.GONE
                    val status = getAudioBar().getPlayStatusForAudio(episode!!.audioId)
                    // In edit mode a playing track falls through to the idle icon, while the
                    // waiting state still shows the spinner.
                    if (status == AudioPlaybackState.PLAYING && !editMode) {
                        durationView.setTextColor(itemView.context.resources.getColor(R.color.wd_main_red_color))
                        playImageView.setImageResource(R.drawable.ic_pause_red)
                        playImageView.clearAnimation()
                    } else if (status == AudioPlaybackState.WAITING) {
                        durationView.setTextColor(itemView.context.resources.getColor(R.color.wd_main_red_color))
                        playImageView.setImageResource(R.drawable.ic_rotate_loading)
                        playImageView.startAnimation(
                            AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim),
                        )
                    } else {
                        if (ThemeUtils.isLightTheme()) {
                            durationView.setTextColor(itemView.context.resources.getColor(R.color.neutral_03_color_light))
                            playImageView.setImageResource(R.drawable.ic_audio_item_play_single)
                        } else {
                            durationView.setTextColor(itemView.context.resources.getColor(R.color.neutral_01_color_dark))
                            playImageView.setImageResource(R.drawable.ic_audio_item_play_single_dark)
                        }
                        playImageView.clearAnimation()
                    }
                    moreLayout.visibility = if (hasShareOrDownload()) {
                        android.view.View.VISIBLE
                    } else {
                        android.view.View.GONE
                    }
                }

                else -> {
                    playSingleLayout.visibility = android.view.View.GONE
                    coverLayout.visibility = android.view.View.VISIBLE
                    coverTextView.text = episode!!.video?.duration
                    ImageLoader.loadImage(
                        coverImageView,
                        episode!!.imgPath,
                        R.drawable.default_img_rectangle,
                        corner = 8,
                    )
                    moreLayout.visibility = if (hasShareOrDownload()) {
                        android.view.View.VISIBLE
                    } else {
                        android.view.View.GONE
                    }
                }
            }
            updateDownloadIcons()
            // Outside channel view the more menu is hidden even if the type branch showed it, and
            // the title gets a 12 dp top margin.
            if (!channelView) {
                moreLayout.visibility = android.view.View.GONE
                channelNameView.text = episode!!.channelName
                channelLayout.visibility = android.view.View.VISIBLE
                dateLayout.visibility = android.view.View.GONE
                typeImageView.setImageResource(KmmPlatHelper.typeIconRes(episode!!.channelType))
                val params = titleView.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = DpConverter.dpToPx(12)
                titleView.layoutParams = params
            } else {
                // A video row that the audio bar reports as the current video is drawn in red.
                if (episode!!.channelType == ChannelType.Video.value &&
                    getAudioBar().isCurrentPlayingVideo(episode!!.episodeId)
                ) {
                    dateView.setTextColor(itemView.context.resources.getColor(R.color.wd_main_red_color))
                    titleView.setTextColor(itemView.context.resources.getColor(R.color.wd_main_red_color))
                } else {
                    if (ThemeUtils.isLightTheme()) {
                        dateView.setTextColor(itemView.context.resources.getColor(R.color.neutral_03_color_light))
                        titleView.setTextColor(itemView.context.resources.getColor(R.color.neutral_01_color_light))
                    } else {
                        dateView.setTextColor(itemView.context.resources.getColor(R.color.neutral_03_color_dark))
                        titleView.setTextColor(itemView.context.resources.getColor(R.color.neutral_01_color_dark))
                    }
                }
                dateView.text = KmmPlatHelper.formatEpisodeDate(episode!!)
                channelLayout.visibility = android.view.View.GONE
                dateLayout.visibility = android.view.View.VISIBLE
                if (isToday(episode!!.year, episode!!.month, episode!!.day)) {
                    todayView.visibility = android.view.View.VISIBLE
                    todayView.text = LocalizedStrings.picker_plan_today()
                } else {
                    todayView.visibility = android.view.View.GONE
                }
            }
            titleView.text = episode!!.title
            // Whether a summary exists is judged by summary, but fullSummary is what gets shown
            // when it is not empty.
            if (episode!!.summary.isNotEmpty() && (summaryShown || episode!!.channelType != ChannelType.Video.value)) {
                contentView.text = Html.fromHtml(
                    episode!!.fullSummary.ifEmpty { episode!!.summary },
                ).toString()
                contentView.visibility = android.view.View.VISIBLE
            } else {
                contentView.visibility = android.view.View.GONE
            }
            // In edit mode selectedFlags must hold an entry for this position; updateEpisodes
            // keeps it sized to the staged list.
            if (editMode) {
                selectImageView.visibility = android.view.View.VISIBLE
                selectImageView.isSelected = selectedFlags[this.position]
            } else {
                selectImageView.visibility = android.view.View.GONE
            }
            dividerView.visibility = if (dividerShown) android.view.View.VISIBLE else android.view.View.GONE
        }

        override fun onClick(v: android.view.View) {
            // In edit mode both the play area and the whole row toggle selection. The play area
            // pauses a playing track and, when paused, caches the staged list from this index as
            // the queue and plays this episode; waiting and other states ignore the tap.
            if (v === moreLayout) {
                showMoreMenu()
                return
            }
            if (v === playSingleLayout) {
                if (editMode) {
                    toggleSelection()
                    return
                }
                when (getAudioBar().getPlayStatusForAudio(episode!!.audioId)) {
                    AudioPlaybackState.PLAYING -> getAudioBar().audioPlayer.pause()
                    AudioPlaybackState.PAUSE -> {
                        // The third argument is true unless the synthetic all-episodes album, id
                        // -1, is selected.
                        DevotionCache.cacheAudioEpisodes(position, getEpisodes(), getSelectedAlbumId() >= 0L)
                        getAudioBar().playEpisode(episode!!, getChannel(), true)
                    }

                    else -> {
                    }
                }
                return
            }
            if (v === itemView) {
                if (editMode) {
                    toggleSelection()
                    return
                }
                // Marked before launching so the host can tell a row opened content; a position
                // past the staged list clears it again and opens nothing.
                setItemTapped(true)
                if (getChannel() != null) {
                    if (position < getEpisodes().size) {
                        if (episode!!.channelType == ChannelType.Video.value) {
                            if (episode!!.video != null) {
                                KmmPlatHelper.openEpisodeContent(getActivity(), episode!!, getEpisodes(), isFromBottom = false)
                            }
                        } else if (episode!!.channelType == ChannelType.Article.value) {
                            try {
                                // Article and audio screens are started by class name and receive
                                // the row index plus the staged list as JSON through MemoryStore;
                                // a failure to start is only printed.
                                val intent = Intent().setClassName(getActivity(), "com.beltelix.app.wedevotebible.devotion.ArticleContentActivity")
                                intent.putExtra("episode", position)
                                MemoryStore.put("episodeList", getEpisodes().toJson())
                                getActivity().startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (episode!!.channelType == ChannelType.Audio.value) {
                            try {
                                val intent = Intent().setClassName(getActivity(), "com.beltelix.app.wedevotebible.devotion.AudioContentActivity")
                                intent.putExtra("episode", position)
                                MemoryStore.put("episodeList", getEpisodes().toJson())
                                intent.putExtra("directoryOrder", getSelectedAlbumId() >= 0L)
                                getActivity().startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        setItemTapped(false)
                    }
                } else {
                    // Without a channel header, the tap hands the episode and the staged list to
                    // KmmPlatHelper.play.
                    KmmPlatHelper.play(
                        getActivity(),
                        episode!!,
                        getEpisodes(),
                        false,
                        true,
                    )
                }
            }
        }

        fun showMoreMenu() {
            // Favourite toggles the status between 0 and 1 on a copy and writes it into the staged
            // list, so the next updateEpisodes sees a differing favouriteStatus and replaces the
            // displayed data.
            val dialog = BreadOptionDialog(getActivity(), episode!!, getChannel(), true)
            dialog.setOnListener(object : BreadOptionDialog.OptionListener {
                override fun onOptionSelected(op: Int) {
                    when (op) {
                        BreadOptionDialog.getActionForFavorite() -> {
                            episode = episode!!.copy(favouriteStatus = if (episode!!.favouriteStatus == 0L) 1L else 0L)
                            if (getEpisodes().size > position) {
                                getEpisodes()[position] = episode!!
                            }
                        }

                        BreadOptionDialog.getActionForAudioDownload() ->
                            downloadRepository.startAudioDownload(episode!!, getActivity(), true)

                        // The video quality picker's codes (270p, 480p, 720p).
                        BreadOptionDialog.getActionForShare(), BreadOptionDialog.getActionForShareByGroup(), BreadOptionDialog.getActionForCancel() ->
                            downloadRepository.startDownloadVideo(episode!!, getActivity(), op)
                    }
                }
            })
            dialog.show()
        }

        /**
         * The image's selected state is flipped first and then copied into selectedFlags at this
         * row's data index, so the two stay in step.
         */
        private fun toggleSelection() {
            selectImageView.isSelected = !selectImageView.isSelected
            selectedFlags[position] = selectImageView.isSelected
            refreshSelectAllLabel()
            AppEventBus.getDefault().post(SelectionChangedEvent())
        }

        /**
         * Article rows and rows without a channel show no download icon. When not downloaded,
         * audio rows hide the video icon while video rows keep it INVISIBLE so the layout keeps
         * its space. When downloaded, audio rows show the icon in the audio slot and video rows in
         * the video slot.
         */
        fun updateDownloadIcons() {
            if (episode!!.channelType == ChannelType.Article.value || getChannel() == null) {
                downloadImageView.visibility = android.view.View.GONE
                videoDownloadImageView.visibility = android.view.View.GONE
                return
            }
            if (downloadRepository.getDownloadStatus2(episode!!) != DownloadStatus.Succeed) {
                downloadImageView.visibility = android.view.View.GONE
                if (episode!!.channelType == ChannelType.Audio.value) {
                    videoDownloadImageView.visibility = android.view.View.GONE
                } else {
                    videoDownloadImageView.visibility = android.view.View.INVISIBLE
                }
                return
            }
            if (episode!!.channelType == ChannelType.Audio.value) {
                videoDownloadImageView.visibility = android.view.View.GONE
                downloadImageView.visibility = android.view.View.VISIBLE
                downloadImageView.setImageResource(ChevronIcons.downloadedIcon())
                return
            }
            videoDownloadImageView.visibility = android.view.View.VISIBLE
            videoDownloadImageView.setImageResource(ChevronIcons.downloadedIcon())
            downloadImageView.visibility = android.view.View.GONE
        }
    }

}
