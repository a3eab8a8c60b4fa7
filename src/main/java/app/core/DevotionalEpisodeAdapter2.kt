/*
 * Shows devotional episodes as rows with title, date, duration and cover, and turns taps on a row
 * into episode actions. setEpisodes rebuilds three lists that run in step with the submitted
 * items: one checked flag, one progress value and one download status per position. New data
 * should therefore come in through setEpisodes. Each VideoViewHolder keeps the position it was
 * bound to and its episode. Its onClick uses them to open an option dialog, to pass the item to
 * the listener set through setClickListener, or to drive the shared KmmDownloadHelper.
 * selectedPosition, textColorMode and moreVisible are all read at bind time.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.base.OnViewClickListener
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.devotion.KmmDownloadHelper
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity

class DevotionalEpisodeAdapter2(
    val activity: Activity,
    val channel: DevotionalChannelEntity?,
) : BaseRecycleAdapter<DevotionalEpisodeEntity, BaseViewHolder>() {

    private var clickListener: OnViewClickListener? = null
    /**
     * Indexed by adapter position and written by onCheckedChanged, so it must be at least as long
     * as the bound items; setEpisodes makes the lengths match.
     */
    private val checkedStates = ArrayList<Boolean>()
    private val progresses = ArrayList<Int>()
    private val downloadStatuses = ArrayList<DownloadStatus>()
    /**
     * Read in bind, so calling hideMoreButtons only affects rows bound after the call.
     */
    private var moreVisible = true
    private val downloadManager = KmmDownloadHelper.getInstance()
    /**
     * With 1, bind applies the white-and-red night colour selector to the title and date; any
     * other value leaves the layout's own colours.
     */
    var textColorMode = 1
    /**
     * The row whose position equals this value is drawn selected; -1 matches no position, so no
     * row is highlighted.
     */
    var selectedPosition = -1

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    fun setClickListener(listener: OnViewClickListener?): DevotionalEpisodeAdapter2 {
        this.clickListener = listener
        return this
    }

    fun hideMoreButtons() {
        moreVisible = false
    }

    /**
     * Clears and refills the three per-position lists before submit, so their indices line up with
     * the new items; an empty list leaves all three empty.
     */
    fun setEpisodes(list: List<DevotionalEpisodeEntity>) {
        checkedStates.clear()
        progresses.clear()
        downloadStatuses.clear()
        for (episode in list) {
            checkedStates.add(false)
            progresses.add(0)
            val video = episode.video
            if (video != null) {
                // With a video, the status becomes Succeed as soon as any file's download info
                // says Succeed, and stays Unknown otherwise. For example, files [no info, Succeed]
                // give Succeed, and null files give Unknown.
                var status = DownloadStatus.Unknown
                for (fileEntity in video.files ?: emptyList()) {
                    if (fileEntity.downloadInfoEntity != null) {
                        if (fileEntity.downloadInfoEntity.downloadStatus == DownloadStatus.Succeed) {
                            status = DownloadStatus.Succeed
                            break
                        }
                    }
                }
                downloadStatuses.add(status)
            } else {
                // An episode with no video is recorded as Pending.
                downloadStatuses.add(DownloadStatus.Pending)
            }
        }
        submit(list)
    }

    /**
     * Every row uses the same layout, so a single view type is enough.
     */
    override fun getItemViewType(position: Int) = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder = VideoViewHolder(parent)

    inner class VideoViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.article_video_list_item_layout),
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private val rootLayout: View =
            itemView.findViewById(R.id.article_video_item_root_LinerLayout)
        private val moreLayout: RelativeLayout =
            itemView.findViewById(R.id.article_video_item_more_RelativeLayout)
        private val titleView: TextView =
            itemView.findViewById(R.id.article_video_item_title_TextView)
        private val dateView: TextView =
            itemView.findViewById(R.id.article_video_item_date_TextView)
        private val coverLayout: View =
            itemView.findViewById(R.id.article_video_item_cover_layout)
        private val coverImage: ImageView =
            itemView.findViewById(R.id.article_video_item_cover_ImageView)
        private val coverText: TextView =
            itemView.findViewById(R.id.article_video_item_cover_TextView)
        private val progressBar: ProgressBar =
            itemView.findViewById(R.id.article_video_item_progressbar)

        private var position: Int = 0
        private lateinit var data: DevotionalEpisodeEntity

        // One handler serves all four views, and onClick tells them apart by reference.
        init {
            rootLayout.setOnClickListener(this)
            moreLayout.setOnClickListener(this)
            coverLayout.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        @SuppressLint("ResourceType")
        override fun <T : Any?> bind(t: T, position: Int) {
            // Kept for the click handlers, which index items and downloadStatuses by it.
            this.position = position
            @Suppress("UNCHECKED_CAST")
            data = t as DevotionalEpisodeEntity
            coverText.text = data.video?.duration
            ImageUtils.loadImage(coverImage, data.imgPath, R.drawable.default_img_rectangle, cornerRadius = 8)
            // Recomputed on every bind, so a recycled holder drops a highlight left from its
            // previous row.
            setSelectedState(selectedPosition == position)
            // Hidden on each bind, so a reused holder never shows progress from an earlier row.
            progressBar.visibility = View.GONE
            if (moreVisible) {
                moreLayout.visibility = View.VISIBLE
            } else {
                moreLayout.visibility = View.GONE
            }
            titleView.text = data.title
            // A year of 0 shows only month and day; for example, year 0, month 3, day 14 calls
            // formatMonthDay(3, 14). A non-zero year uses formatDate with all three values.
            val dateText = if (data.year == 0L) {
                DateUtil.formatMonthDay(data.month.toInt(), data.day.toInt())
            } else {
                DateUtil.formatDate(data.year.toInt(), data.month.toInt(), data.day.toInt())
            }
            dateView.text = dateText
            // Only mode 1 sets colours, so under other modes a recycled view keeps whatever
            // colours it already had.
            if (textColorMode == 1) {
                titleView.setTextColor(activity.resources.getColorStateList(R.drawable.selector_text_color_white_and_red_night))
                dateView.setTextColor(activity.resources.getColorStateList(R.drawable.selector_text_color_white_and_red_night))
            }
        }

        fun setSelectedState(selected: Boolean) {
            // Toggling isSelected lets colour selectors, such as the mode-1 one, switch to their
            // selected state.
            titleView.isSelected = selected
            dateView.isSelected = selected
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            checkedStates[position] = isChecked
        }

        // Each branch returns once it has handled the click, so only the first matching view is
        // acted on.
        override fun onClick(v: View) {
            if (v == moreLayout) {
                val dialog = BreadOptionDialog(activity, data, channel)
                dialog.setOnListener { buttonIndex ->
                    when (buttonIndex) {
                        BreadOptionDialog.actionFavorite -> {
                            // Favourite flips between 0 and 1 on the in-memory entity only, and
                            // any value other than 0 becomes 0.
                            if (data.favouriteStatus == 0L) {
                                data.favouriteStatus = 1
                            } else {
                                data.favouriteStatus = 0
                            }
                        }
                        BreadOptionDialog.actionAudioDownload -> {
                            downloadManager.startAudioDownload(data, activity, true)
                        }
                        BreadOptionDialog.actionShare -> {
                            // Share, cancel and group share all go through startDownloadVideo and
                            // differ only in the action code they pass.
                            downloadManager.startDownloadVideo(data, activity, BreadOptionDialog.actionShare)
                        }
                        BreadOptionDialog.actionCancel -> {
                            downloadManager.startDownloadVideo(data, activity, BreadOptionDialog.actionCancel)
                        }
                        BreadOptionDialog.actionShareGroup -> {
                            downloadManager.startDownloadVideo(data, activity, BreadOptionDialog.actionShareGroup)
                        }
                    }
                }
                dialog.show()
                return
            }
            if (v == itemView) {
                if (clickListener != null) {
                    // Passes the item at the bound position, or null when the adapter has no items
                    // list.
                    clickListener!!.onClickAction(v, "", items?.get(position))
                }
                return
            }
            if (v == coverLayout) {
                if (clickListener != null) {
                    clickListener!!.onClickAction(v, "", items?.get(position))
                }
                return
            }
            if (v == progressBar) {
                // Downloading pauses the audio file and Paused restarts it, while any other status
                // does nothing; data.audio must be non-null on both paths.
                val status = downloadStatuses[position]
                if (status == DownloadStatus.Downloading) {
                    downloadManager.pauseDownload(data.audio!!.fileId)
                } else if (status == DownloadStatus.Paused) {
                    downloadManager.startDownloadFile(data.audio!!.fileId, activity)
                }
            }
        }
    }
}
