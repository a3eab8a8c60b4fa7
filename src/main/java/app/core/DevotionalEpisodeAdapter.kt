/*
 * Feeds a RecyclerView with devotional push episodes grouped by day, mixing header rows and
 * episode rows in one flat list. buildEpisodeList turns a day-to-episodes map into that list.
 * Header rows are entities whose episodeId is 0. Each EpisodeViewHolder shows a date header, an
 * empty-day notice, or an article, audio or video card by switching views on and off. The adapter
 * listens to the audio bar and redraws every row when playback status or the current audio
 * changes, so play icons follow the player. Clicks open episode content or drive the audio bar,
 * passing along a run of same-channel episodes taken from the list.
 */
package app.core

import android.app.Activity
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.OfflineStatus
import com.beltelix.app.wedevotebible.devotion.DevotionCache
import com.beltelix.app.wedevotebible.model.DayEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity

class DevotionalEpisodeAdapter(val activity: Activity, val audioBarLayout: AudioBarBottomLayout) : BaseRecycleAdapter<DevotionalEpisodeEntity, BaseViewHolder>() {
    /**
     * Set by buildEpisodeList. It stays true unless at least one real episode was added, even when
     * header rows fill the list.
     */
    var empty = false

    /**
     * The audioId is not used: any playback change redraws all rows, so the row that stopped and
     * the row that started both get new icons.
     */
    private fun refreshList(audioId: Long) {
        if (getDataList() != null) {
            notifyDataSetChanged()
        }
    }

    // Collects episodes of the given channel type, scanning at most 51 items from start
    fun getChannelEpisodes(start:Int, channelType: Long): ArrayList<DevotionalEpisodeEntity>{
        val episodes = ArrayList<DevotionalEpisodeEntity>()
        var i = 0
       // getDataList is asserted non-null here, so this throws if no list has been set yet.
       for (index in start until getDataList()!!.size) {
          val episode = getDataList()!![index]
          // Header rows carry episodeId 0 and are skipped, but they still count toward the 51-item
          // scan limit.
          if (episode.episodeId > 0 && episode.channelType == channelType){
              episodes.add(episode)
          }
          i ++
          if (i > 50) break
       }
       return episodes
    }

    init {
        // Playback events from the shared audio bar reach this adapter through this listener. A
        // null audio item in onAudioChanged causes no redraw.
        audioBarLayout.updateListener =
            object : AudioUpdateListener {
                override fun onPlayStatusChanged(audioId: Long, status: AudioPlayer.PlaybackState) {
                    refreshList(audioId)
                }

                override fun onAudioChanged(audioEntity: AudioItem?) {
                    if (audioEntity != null) {
                        refreshList(audioEntity.audioId)
                    }
                }
            }
    }

    fun buildEpisodeList(episodeMap: Map<DayEntity, List<DevotionalEpisodeEntity>>){
        val episodes = ArrayList<DevotionalEpisodeEntity>()
        empty = true
        // The code treats index 0 of lastDays as today and index 1 as yesterday. Later days get a
        // month-day header.
        val days = PushEpisodes.lastDays()
        for ((i, day)in days.withIndex()){
            val episodeList = episodeMap[day]
            // Today always gets a header row. With no episodes it also gets a blank-title header,
            // which bindData shows as the "no content today" notice.
            if (i == 0){
                episodes.add(createHeaderEntity(Strings.todayPush))
                if (episodeList == null || episodeList.isEmpty()){ //今天无推送
                    episodes.add(createHeaderEntity(""))
                }
            }else if(i == 1){
                // Yesterday and older days get a header only when they have episodes, so days
                // without episodes leave no trace in the list.
                if (episodeList != null && episodeList.isNotEmpty()){
                    episodes.add(createHeaderEntity(LocalizedStrings.yesterday))
                }
            }else {
                if (episodeList != null && episodeList.isNotEmpty()){
                    episodes.add(createHeaderEntity(DateUtil.formatMonthDay(day.month, day.day)))
                }
            }

            // Example: days [today, yesterday, d2], with episodes only for d2 (two of them). The
            // list becomes [today header, blank header, d2 month-day header, episode, episode],
            // and empty ends up false.
            if (episodeList != null){
                for (episode in episodeList){
                    episodes.add(episode)
                    empty = false
                }
            }
        }
        // Only reached when lastDays returns no days. The blank header makes the empty notice
        // appear instead of an empty list.
        if (episodes.isEmpty()){
            episodes.add(createHeaderEntity(""))
        }
        setDataList(episodes)
    }

    private fun createHeaderEntity(title:String): DevotionalEpisodeEntity{
        // Every numeric field is zero, so episodeId 0 marks the row as a header and channelType 0
        // keeps it out of getChannelEpisodes. The title picks between a date header and the empty
        // notice.
        return DevotionalEpisodeEntity( 0,0,0,0,0,"",0,title,"","","","",0,0,0,0,"",0, DataStatus.Invalid.value,OfflineStatus.NotOffline.value,0,0,0,0,0)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return EpisodeViewHolder(parent)
    }

    /**
     * All rows share one layout and view type. Headers and cards differ only by the visibility
     * that bindData sets.
     */
    override fun getItemViewType(pos: Int): Int {
        return 0
    }

    inner class EpisodeViewHolder(parent: ViewGroup) : BaseViewHolder(
        parent,
        R.layout.push_article_item_layout
    ), View.OnClickListener {
        /**
         * Assigned in bindData and read by onClick. A click before the first bind would find it
         * uninitialized.
         */
        lateinit var data: DevotionalEpisodeEntity
        var itemPosition = 0
        val dateText: TextView
        val dividerView: View
        val emptyLayout: View
        val coverLayout: View
        val coverImage: ImageView
        val coverText: TextView
        val mainLayout: View
        val mainTitleLayout: View
        val channelImage: ImageView
        val channelText: TextView
        val playLayout: LinearLayout
        val contentText: TextView
        val titleText: TextView
        val durationText: TextView
        val playImage: ImageView
        private val titleLayout: View

        override fun <T> bindData(t: T, position: Int) {
            // The position is stored because it sets the header padding and marks where the play
            // queue starts in onClick.
            this.itemPosition = position
            val key = AccessibilityInfo.forPosition(position)
            itemView.setAccessibilityTag(key)

            data = t as DevotionalEpisodeEntity
            val emptyTextView = itemView.findViewById<TextView>(R.id.push_item_empty_TextView)
            emptyTextView.text = LocalizedStrings.labelNoContentToday
            // Both branches set the visibility of every section, because a recycled holder may
            // still show the layout of another row type.
            if (data.episodeId == 0L) {
                if (data.title.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                    titleLayout.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.GONE
                    titleLayout.visibility = View.VISIBLE
                    dateText.text = data.title
                    // The first header sits 20 dp from the top. Later headers get 56 dp to
                    // separate one day's group from the next.
                    if (this.itemPosition == 0) {
                        dateText.setPaddingRelative(0, DpConverter.dpToPx(20), 0, 0)
                    } else {
                        dateText.setPaddingRelative(0, DpConverter.dpToPx(56), 0, 0)
                    }
                }
                mainLayout.visibility = View.GONE
                mainTitleLayout.visibility = View.GONE
                dividerView.visibility = View.GONE
                coverLayout.visibility = View.GONE
            } else {
                emptyLayout.visibility = View.GONE
                titleLayout.visibility = View.GONE
                mainLayout.visibility = View.VISIBLE
                mainTitleLayout.visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
                if (data.channelType == ChannelType.Article.value) { //文章
                    playLayout.visibility = View.GONE
                    coverLayout.visibility = View.GONE
                } else if (data.channelType == ChannelType.Audio.value) { //音频
                    playLayout.visibility = View.VISIBLE
                    durationText.text = data.audio?.duration
                    coverLayout.visibility = View.GONE
                    // Audio rows are expected to have a non-null audioId; the assertion throws
                    // otherwise. The icon and duration color follow the audio bar's status for
                    // this particular audio.
                    when (audioBarLayout.getPlayStatusForAudio(data.audioId!!)) {
                        AudioPlayer.PlaybackState.PLAYING -> {
                            durationText.setTextColor(itemView.context.resources.getColor(R.color.wd_main_red_color))
                            playImage.setImageResource(R.drawable.ic_pause_red)
                            playImage.clearAnimation()
                        }

                        // The rotation animation is loaded and started again on each bind while
                        // the audio is waiting.
                        AudioPlayer.PlaybackState.WAITING -> {
                            durationText.setTextColor(itemView.context.resources.getColor(R.color.wd_main_red_color))
                            playImage.setImageResource(R.drawable.ic_rotate_loading)
                            val rotateAnim =
                                AnimationUtils.loadAnimation(activity, R.anim.rotate_anim)
                            playImage.startAnimation(rotateAnim)
                        }

                        else -> {
                            if (ThemeUtils.isLightMode()) {
                                durationText.setTextColor(itemView.context.resources.getColor(R.color.neutral_03_color_light))
                                playImage.setImageResource(R.drawable.ic_audio_item_play_single)
                            } else {
                                durationText.setTextColor(itemView.context.resources.getColor(R.color.neutral_01_color_dark))
                                playImage.setImageResource(R.drawable.ic_audio_item_play_single_dark)
                            }
                            // Clearing is needed because a recycled view may still be running the
                            // waiting spinner from another row.
                            playImage.clearAnimation()
                        }
                    }
                } else { //视频
                    coverLayout.visibility = View.VISIBLE
                    playLayout.visibility = View.GONE
                    coverText.text = data.video?.duration
                    ImageLoader.loadImage(
                        coverImage,
                        data.imgPath,
                        R.drawable.default_img_rectangle,
                        corner = 8
                    )
                }
                // The channel icon, name and title are set for every card type. Only the play and
                // cover areas depend on the channel type.
                channelImage.setImageResource(EpisodePlayer.typeIconRes(data.channelType))
                channelText.text = data.channelName
                titleText.text = data.title
                // An empty summary hides the text even if fullSummary has content. Otherwise
                // fullSummary is preferred and summary is the fallback.
                if (data.summary.isEmpty()) {
                    contentText.visibility = View.GONE
                } else {
                    var content: String = data.fullSummary
                    if (content.isEmpty()) {
                        content = data.summary
                    }
                    // Converting from HTML and back to a plain String drops the markup and
                    // styling, leaving only text.
                    contentText.text = Html.fromHtml(content).toString()
                    contentText.visibility = View.VISIBLE
                }
            }
        }

        override fun onClick(v: View) {
            // Taps on the card body or the video cover both open the content. The list passed
            // along is this channel's episodes scanned from the start of the list.
            val isCover =  v == mainLayout || v == coverImage
            if (isCover){
                EpisodePlayer.openEpisodeContent(activity,data,getChannelEpisodes(0, data.channelType), true)
            }else if (v == playLayout){

                val playState: AudioPlayer.PlaybackState =
                    audioBarLayout.getPlayStatusForAudio(data.audioId!!)
                // Only PLAYING and PAUSE are acted on. Taps in any other state, such as WAITING,
                // do nothing.
                if (playState == AudioPlayer.PlaybackState.PLAYING) {
                    audioBarLayout.audioPlayer.pause()
                } else if (playState == AudioPlayer.PlaybackState.PAUSE) {
                    // The queue starts at this row, so playback goes on with later episodes of the
                    // same channel. It is stored before playEpisode is called.
                    DevotionCache.episodes = getChannelEpisodes(itemPosition, data.channelType)
                    audioBarLayout.playEpisode(data, null, true)
                }
            }
        }

        init {
            titleLayout = itemView.findViewById(R.id.push_item_title_Layout)
            dateText = itemView.findViewById(R.id.push_item_date_TextView)
            dividerView = itemView.findViewById(R.id.push_item_divide_View)

            emptyLayout = itemView.findViewById(R.id.push_item_empty_layout)
            coverLayout = itemView.findViewById(R.id.push_item_cover_layout)
            coverImage = itemView.findViewById(R.id.push_item_cover_ImageView)
            coverText = itemView.findViewById(R.id.push_item_cover_TextView)

            mainLayout = itemView.findViewById(R.id.push_item_main_layout)
            mainTitleLayout = itemView.findViewById(R.id.push_item_main_layout_title)
            channelImage = itemView.findViewById(R.id.push_item_channel_ImageView)
            channelText = itemView.findViewById(R.id.push_item_channel_TextView)
            playLayout = itemView.findViewById(R.id.push_item_play_LinearLayout)
            contentText = itemView.findViewById(R.id.push_item_content_TextView)

            titleText = itemView.findViewById(R.id.push_item_title_TextView)
            durationText = itemView.findViewById(R.id.push_item_duration_TextView)
            playImage = itemView.findViewById(R.id.push_item_play_ImageView)

            //set click event
            coverImage.setOnClickListener(this)
            // These three views share this holder as their click listener, and onClick tells them
            // apart by identity.
            mainLayout.setOnClickListener(this)
            playLayout.setOnClickListener(this)

            // Press feedback is added only to the play area.
            AppUtils.setPressFeedback(playLayout)
        }
    }

}
