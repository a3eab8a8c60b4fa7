/*
 * Shows a bottom-anchored options sheet for one devotional episode, with rows for favourite,
 * share, font change and audio or video download. On creation it inflates the layout and binds
 * every row to this dialog's single click handler. It then lets updateForChannelType hide rows by
 * channel type and by the channel's downloadable flag. Each click is either handled here
 * (favourite toggling, sharing, the video download check) or passed on to the OptionListener as
 * one of the ACTION_ codes. The channel comes from the constructor or is looked up by the
 * episode's channel id.
 */
package app.core

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.tools.widget.layout.HomeMineItemLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BreadOptionDialog @JvmOverloads constructor(
    private val activity: Activity,
    private val episode: DevotionalEpisodeEntity,
    channel: DevotionalChannelEntity?,
    private val inList: Boolean = false,
) : BaseDialog(activity), View.OnClickListener {

    companion object {
        const val ACTION_FAVORITE: Int = 1
        /**
         * Differs from ACTION_DOWNLOAD_VIDEO, so a listener can tell the two apart by this code
         * alone.
         */
        const val ACTION_DOWNLOAD_ALL: Int = 3
        const val ACTION_DOWNLOAD_AUDIO: Int = 2
        const val ACTION_DOWNLOAD_VIDEO: Int = 8
        const val ACTION_FONT_SET: Int = 4
        const val ACTION_SHARE: Int = 5
        const val ACTION_SHARE_BY_GROUP: Int = 6
        const val ACTION_DOWNLOAD_CANCEL: Int = 7

        public fun getActionForFavorite(): Int {
            return ACTION_FAVORITE
        }

        public fun getActionForFontSet(): Int {
            return ACTION_FONT_SET
        }

        public fun getActionForAudioDownload(): Int {
            return ACTION_DOWNLOAD_AUDIO
        }

        public fun getActionForAllDownload(): Int {
            return ACTION_DOWNLOAD_ALL
        }

        @JvmStatic
        public fun getActionForShareByGroup(): Int {
            return ACTION_SHARE_BY_GROUP
        }

        @JvmStatic
        public fun getActionForShare(): Int {
            return ACTION_SHARE
        }

        @JvmStatic
        public fun getActionForCancel(): Int {
            return ACTION_DOWNLOAD_CANCEL
        }
    }

    private lateinit var downloadAudioLayout: HomeMineItemLayout
    private lateinit var downloadVideoLayout: HomeMineItemLayout
    private lateinit var favoriteLayout: HomeMineItemLayout
    private lateinit var shareLayout: HomeMineItemLayout
    private lateinit var fontSetLayout: HomeMineItemLayout
    /**
     * Null when no channel was passed and the repository lookup threw; a null channel keeps the
     * download rows and makes share open the multi-share dialog.
     */
    private var channel: DevotionalChannelEntity? = null

    /**
     * Set by updateForChannelType when the audio download, or for video channels the video
     * download, has succeeded; while it is true, both download rows ignore clicks.
     */
    private var audioDownloaded = false
    /**
     * Tally of visible rows, rebuilt by updateForChannelType and checked in onCreate.
     */
    private var showOptionsCount = 0

    /**
     * Must be set through setOnListener before any click that reports an action, or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onListener: OptionListener

    /**
     * Any Throwable from the repository is caught, so a failed lookup leaves channel null instead
     * of failing construction.
     */
    init {
        try {
            this.channel = channel
                ?: ServiceLocator.channelRepository().getChannel(episode.channelId)
        } catch (_: Throwable) {
            this.channel = null
        }
    }

    fun getFavoriteLayout(): HomeMineItemLayout {
        return this.favoriteLayout
    }

    fun setFavoriteLayout(homeMineItemLayout: HomeMineItemLayout) {
        this.favoriteLayout = homeMineItemLayout
    }

    fun setOnListener(listener: OptionListener) {
        this.onListener = listener
    }

    /**
     * Chooses add or remove from the episode's stored status, not from the row: Invalid means not
     * yet a favourite, so it adds and shows a toast on success; any other status removes the
     * episode by id.
     */
    fun changeFavoriteState() {
        val shouldAdd = episode.favouriteStatus == DataStatus.Invalid.value
        EpisodePlayer.showGuideWithHook(activity, "resource_detail_favorite") {
            // Store the new favourite state in a coroutine
            CoroutineScope(Dispatchers.Main).launch {
                if (shouldAdd) {
                    if (EpisodeFavorites.add(episode)) {
                        ToastUtils.show(LocalizedStrings.markSuccessToast, false)
                    }
                } else {
                    // remove takes a list of ids, so the single id is wrapped in a one-element
                    // list.
                    val list = ArrayList<Long>(1)
                    list.add(episode.episodeId)
                    EpisodeFavorites.remove(list)
                }
            }
        }
    }

    /**
     * Must run after setContentView, because every lateinit row is assigned here and all later
     * methods read them.
     */
    private fun initViews() {
        downloadAudioLayout =
            findViewById(R.id.bread_operation_download_audio_Layout) as HomeMineItemLayout
        downloadAudioLayout.setTitleText(Strings.audioDownloadLabel)

        downloadVideoLayout =
            findViewById(R.id.bread_operation_download_video_Layout) as HomeMineItemLayout
        downloadVideoLayout.setTitleText(LocalizedStrings.labelVideoDownload)

        setFavoriteLayout(findViewById(R.id.bread_operation_favorite_Layout) as HomeMineItemLayout)

        shareLayout = findViewById(R.id.bread_operation_share_Layout) as HomeMineItemLayout
        shareLayout.setTitleText(Strings.buttonTitleShare())

        fontSetLayout = findViewById(R.id.bread_operation_font_set_Layout) as HomeMineItemLayout
        fontSetLayout.setTitleText(Strings.labelFontChange)

        downloadAudioLayout.setOnClickListener(this)
        downloadVideoLayout.setOnClickListener(this)
        getFavoriteLayout().setOnClickListener(this)
        shareLayout.setOnClickListener(this)
        fontSetLayout.setOnClickListener(this)
        // onCreate sets this title again from the favourite status straight after.
        getFavoriteLayout().setTitleText(LocalizedStrings.markArticleLabel)
    }

    /**
     * Resets the tally, then sets rows by type: audio hides the video row, video hides the audio
     * and font rows, and any other type hides both download rows and shows font. Returns this for
     * chaining.
     */
    public fun updateForChannelType(channelType: Long): BreadOptionDialog {
        showOptionsCount = 0

        if (channelType == ChannelType.Audio.value) {
            audioDownloaded = false
            downloadVideoLayout.visibility = View.GONE
            if (inList) {
                fontSetLayout.visibility = View.GONE
            } else {
                fontSetLayout.visibility = View.VISIBLE
                showOptionsCount++
            }
            val downloadInfo = episode.audio?.downloadInfoEntity
            // A succeeded audio download swaps the row to the downloaded title and check icon.
            if (downloadInfo?.downloadStatus == DownloadStatus.Succeed) {
                downloadAudioLayout.setTitleText(LocalizedStrings.downloaded)
                downloadAudioLayout.setImageResource(ChevronIcons.checkIcon())
                audioDownloaded = true
            }
        } else {
            if (channelType == ChannelType.Video.value) {
                audioDownloaded = false
                downloadAudioLayout.visibility = View.GONE
                downloadVideoLayout.visibility = View.VISIBLE
                fontSetLayout.visibility = View.GONE
                if (episode.video?.downloadInfoEntity?.downloadStatus == DownloadStatus.Succeed) {
                    downloadVideoLayout.setTitleText(LocalizedStrings.downloaded)
                    downloadVideoLayout.setImageResource(ChevronIcons.checkIcon())
                    audioDownloaded = true
                }
            } else {
                downloadAudioLayout.visibility = View.GONE
                downloadVideoLayout.visibility = View.GONE
                fontSetLayout.visibility = View.VISIBLE
                showOptionsCount++
            }
        }

        // The favourite and share rows always count.
        showOptionsCount += 2

        // Check if downloadable is false (0)
        if (channel?.downloadable == 0L) {
            // Only the download rows are hidden here, and the extra count below is skipped.
            downloadAudioLayout.visibility = View.GONE
            downloadVideoLayout.visibility = View.GONE
            return this
        }

        // Example: an audio channel outside a list with downloads allowed gives 1 for font, plus
        // 2, plus 1, so 4.
        showOptionsCount++
        return this
    }

    /**
     * If the channel's shareable is 0, it goes straight to the group picker. Otherwise the
     * multi-share dialog offers group sharing or a system share of the title plus the episode URL;
     * that share is skipped when the URL is null.
     */
    fun share() {
        var channel = channel
        if (channel != null && channel.shareable == 0L) {
            showGroupPicker()
        } else {
            DialogHelper.showMultiShareOptionsDialog(
                activity,
                "",
                Strings.buttonTitleShare(),
                "",
                { showGroupPicker() },
                { ServiceLocator.devotionalService().getEpisodeSharedUrl(episode)?.let { ShareIntentHelper.share(activity, "${episode.title} $it") } }
            )
        }
    }

    fun showGroupPicker() {
        DialogHelper.showShareToGroupDialog(activity) { onGroupPlanJoinedList(it) }
    }

    /**
     * Opens the feed composer with this episode and the chosen group ids, then registers a
     * listener so that a toast names the group once the feed is created.
     */
    private fun onGroupPlanJoinedList(result: List<Group>) {
        val list = result.map { it.groupId }
        ActivityUtils.openCreateFeed(
            activity,
            "",
            "",
            devotionalEpisodeId = episode.episodeId,
            groupIds = ArrayList(list),
        )
        CreateFeedActivity.addOnFeedCreatedListener { groupName ->
            onGroupNamed(groupName)
        }
    }

    private fun onGroupNamed(name: String) {
        ToastUtils.show(String.format(Strings.sharedToTargetMessage, name), false)
    }

    /**
     * Returns without action when there is no video or it has already downloaded. If any video
     * file has a Downloading record, it shows a toast instead. Otherwise it opens
     * DownloadOptionDialog and forwards the chosen action to the listener.
     */
    fun downloadVideo() {
        if (episode.video == null) return
        val entity = episode.video.downloadInfoEntity
        if (entity != null && entity.downloadStatus == DownloadStatus.Succeed) return

        // A null file list counts as empty, so no toast is shown and the option dialog opens.
        val files = episode.video.files ?: emptyList()
        var found = false
        for (file in files) {
            val info = ServiceLocator.downloadInfoDao().findByFileId(file.fileId)
            if (info != null && info.downloadStatus == DownloadStatus.Downloading) {
                ToastUtils.show(LocalizedStrings.toastVideoDownloading, false)
                found = true
                break
            }
        }
        if (found) return

        val dialog = DownloadOptionDialog(activity)
        dialog.setOnSelectListener { action -> notifyListener(action) }
        dialog.show()
    }

    private fun notifyListener(action: Int) {
        this.onListener.onOptionSelected(action)
    }

    /**
     * Whichever row was hit, dismiss is called after the branch.
     */
    override fun onClick(v: View) {
        if (v == getFavoriteLayout()) {
            EpisodePlayer.showGuideWithHook(activity, "resource_detail_favorite") {
                // The row's selection is flipped first so its title matches the new state;
                // changeFavoriteState decides by the episode's stored status.
                getFavoriteLayout().setSelected(!getFavoriteLayout().isSelected())
                if (getFavoriteLayout().isSelected()) {
                    getFavoriteLayout().setTitleText(LocalizedStrings.markedArticleLabel)
                } else {
                    getFavoriteLayout().setTitleText(LocalizedStrings.markArticleLabel)
                }
                changeFavoriteState()
                onListener.onOptionSelected(ACTION_FAVORITE)
            }
        } else if (v == fontSetLayout) {
            onListener.onOptionSelected(ACTION_FONT_SET)
        } else if (v == downloadAudioLayout) {
            EpisodePlayer.showGuideWithHook(activity, "resource_detail_download") {
                downloadAudioClicked()
            }
        } else if (v == downloadVideoLayout) {
            EpisodePlayer.showGuideWithHook(activity, "resource_detail_download") {
                downloadVideoClicked()
            }
        } else if (v == shareLayout) {
            share()
        }
        dismiss()
    }

    private fun downloadAudioClicked() {
        // The audio download action is reported only while no succeeded download is recorded.
        if (!audioDownloaded) {
            onListener.onOptionSelected(ACTION_DOWNLOAD_AUDIO)
        }
    }

    private fun downloadVideoClicked() {
        if (!audioDownloaded) {
            downloadVideo()
        }
    }

    /**
     * Order matters: the layout must exist before initViews binds the rows, and
     * updateForChannelType reads those rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bread_operation_layout)
        initViews()
        updateForChannelType(episode.channelType)

        // A favouriteStatus of 0 shows the row unselected with the mark label; any other value
        // shows it selected with the marked label.
        if (episode.favouriteStatus == 0L) {
            getFavoriteLayout().setSelected(false)
            getFavoriteLayout().setTitleText(LocalizedStrings.markArticleLabel)
        } else {
            getFavoriteLayout().setSelected(true)
            getFavoriteLayout().setTitleText(LocalizedStrings.markedArticleLabel)
        }

        setCanceledOnTouchOutside(true)
        // Anchors the sheet to the bottom of the screen, and a touch outside closes it.
        applyGravity(Gravity.BOTTOM)
        if (showOptionsCount == 0) {
            dismiss()
        }
    }

    /**
     * Receives the ACTION_ codes from the companion whenever a row's action is passed on instead
     * of handled here.
     */
    interface OptionListener {
        public fun onOptionSelected(op: Int)
    }
}
