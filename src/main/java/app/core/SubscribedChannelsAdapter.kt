/*
 * Shows the user's subscribed channels as a list of swipeable rows and tracks the one open row in
 * openPosition, which every holder and its swipe listener reads and writes. reloadChannels reads
 * every page of subscriptions from the followed-channels service into channels. It then either
 * only redraws, when each row matches the shown list on id, name, episode count, image and
 * description, or hands the adapter a copy of the new list. Tapping a row body closes the open row
 * or starts the channel page. A quick tap on the side label flips the pinned state, then reloads
 * the list 300 ms later.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.entity.SubscribedDevotionalChannelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class SubscribedChannelsAdapter(val activity: Activity) :
    BaseRecycleAdapter<SubscribedDevotionalChannelEntity, BaseViewHolder>() {

    // 属性
    private var channels = ArrayList<SubscribedDevotionalChannelEntity>()
    /**
     * -1 means no row is open. Otherwise it holds the adapter position of the open row, and bind
     * opens only that row.
     */
    private var openPosition = -1

    private inner class FollowedItemHolder(
        parent: ViewGroup?
    ) : BaseViewHolder(parent!!, R.layout.bread_followed_item_layout), View.OnClickListener, View.OnTouchListener {

        // 控制
        private val coverImage: ImageView = itemView.findViewById(R.id.bread_followed_cover_ImageView)
        private val titleLabel: TextView = itemView.findViewById(R.id.bread_followed_title_TextView)
        private val infoLabel: TextView = itemView.findViewById(R.id.bread_followed_info_TextView)
        private val typeImage: ImageView = itemView.findViewById(R.id.bread_followed_type_ImageView)
        private val latestLabel: TextView = itemView.findViewById(R.id.bread_followed_latest_TextView)
        private val newLabel: TextView = itemView.findViewById(R.id.bread_followed_new_View)
        private val typeLabel: TextView = itemView.findViewById(R.id.bread_followed_type_TextView)
        private val starImage: ImageView = itemView.findViewById(R.id.bread_followed_star_ImageView)
        private val setLabel: TextView = itemView.findViewById(R.id.bread_followed_set_TextView)
        private val mainLayout: LinearLayout = itemView.findViewById(R.id.bread_followed_main_layout)

        // 属性
        private var lastTouchTime = 0L
        /**
         * Set on each bind. It is compared with openPosition and used to index channels when the
         * row is tapped.
         */
        private var position: Int = 0
        private lateinit var item: SubscribedDevotionalChannelEntity

        init {
            mainLayout.setOnClickListener(this)
            setLabel.setOnTouchListener(this)
        }

        // 綁定頻道資料
        override fun <T> bind(data: T, position: Int) {
            super.bind(data, position)
            this.position = position
            setAccessibilityInfo(itemView, AccessibilityInfo.forPosition(position))

            item = data as SubscribedDevotionalChannelEntity

            // 設置圖片
            if (itemView.tag != item.channelId) {
                // The tag holds the channel id from the last bind, so rebinding the same channel
                // skips reloading the cover.
                ImageLoader.loadImage(
                    coverImage,
                    item.imgPath,
                    R.drawable.default_img_square,
                    corner = 8
                )
            }

            // 設置文本
            titleLabel.text = SearchKeys.createIndentSpan(item.channelName, 25)
            // The finished-episode format is used only when isFinished equals
            // DataStatus.Valid.value. Both formats are filled with episodeCount.
            if (item.isFinished == DataStatus.Valid.value) {
                infoLabel.text = String.format(
                    Locale.US,
                    Strings.labelFinishEpisode(),
                    item.episodeCount
                )
            } else {
                infoLabel.text = String.format(
                    Locale.US,
                    Strings.labelLatestEpisode(),
                    item.episodeCount
                )
            }
            newLabel.text = Strings.buttonTitleUpdate
            newLabel.visibility =
                if (item.showNewIcon)
                    View.VISIBLE
                else
                    View.GONE

            // The title may carry HTML markup; fromHtml().toString() keeps only the plain text.
            // With no episode for today the label is empty.
            val todayEpisode = item.todayEpisode
            latestLabel.text =
                if (todayEpisode != null)
                    Html.fromHtml(todayEpisode.title).toString()
                else
                    ""

            // Runs after item is assigned, since updateTopState reads item.isTop.
            updateTopState()

            // 設置分類
            val cateList =
                if (item.categoryList == null)
                    // A null category list is treated as empty. The label then falls back to
                    // tabTitleBread; otherwise it shows the first category's name.
                    emptyList()
                else
                    item.categoryList
            typeLabel.text =
                if (cateList.isEmpty())
                    Strings.tabTitleBread
                else
                    cateList[0].categoryName

            // 設置類型圖示
            val iconId = EpisodePlayer.typeIconRes(item.channelType)
            typeImage.setImageResource(iconId)

            // 設置滑動：只有記錄的位置保持展開
            val swipeView = itemView as SwipeRevealLayout
            // Recycled views may still be open from an earlier item, so every row other than the
            // recorded one is closed. The recorded row opens without animation.
            if (openPosition == this.position) {
                swipeView.open(false)
            } else {
                swipeView.close(true)
            }
            // The listener is replaced on every bind so it compares against this holder's current
            // position.
            swipeView.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
                // 展開
                override fun onOpened(view: SwipeRevealLayout?) {
                    // A newly opened row becomes the recorded one. The old position is rebound,
                    // and because it no longer matches openPosition, that bind closes it.
                    if (openPosition != this@FollowedItemHolder.position) {
                        val oldPosition = openPosition
                        openPosition = this@FollowedItemHolder.position
                        notifyItemChanged(oldPosition)
                    }
                }

                // 收起
                override fun onClosed(view: SwipeRevealLayout?) {
                    // Only the recorded row clears openPosition. Closing some other row leaves the
                    // open row's record intact.
                    if (openPosition == this@FollowedItemHolder.position) {
                        openPosition = -1
                    }
                }

                // 滑動中
                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) { }
            })
            itemView.tag = item.channelId
        }

        // 更新置頂狀態
        private fun updateTopState() {
            // Only isTop == 1 shows the star and the unstar label on the subtitle colour. Any
            // other value shows the star label on orange.
            if (item.isTop == 1L) {
                starImage.visibility = View.VISIBLE

                setLabel.text = LocalizedStrings.buttonUnstar
                setLabel.setBackgroundColor(activity.resources.getColor(R.color.notification_subtitle_color))
            } else {
                starImage.visibility = View.GONE

                setLabel.text = LocalizedStrings.buttonStar
                setLabel.setBackgroundColor(activity.resources.getColor(R.color.orange_05_color_light))
            }
        }

        // 點擊事件
        override fun onClick(v: View) {

            // 點擊主模組，打開頻道詳情
            if (v == mainLayout) {
                // Tapping the body of the open row only closes it and does not navigate.
                if (openPosition == position) {
                    (itemView as SwipeRevealLayout).close(true)
                    openPosition = -1
                } else {
                    // Another row is open: clear the record and rebind that row so it closes, then
                    // open this channel's page.
                    if (openPosition >= 0) {
                        val oldPosition = openPosition
                        openPosition = -1
                        notifyItemChanged(oldPosition)
                    }

                    // The channel page is not in the build: opened by its name.
                    val intent = Intent().setClassName(activity, "com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity")
                    // The channel comes from channels at the bound position, so it depends on
                    // channels matching what is shown.
                    val channel = channels[position]
                    intent.putExtra("channelId", channel.channelId)
                    intent.putExtra("resourceChannelSource", "following")
                    activity.startActivity(intent)
                }
            }
        }

        // 觸控事件：按下到抬起不足 300 毫秒視為點擊
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Every event returns true, so this listener consumes all touches on the label.
            if (v == setLabel) {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> lastTouchTime = System.currentTimeMillis()
                    MotionEvent.ACTION_UP -> {
                        // A press counts as a tap only if UP arrives under 300 ms after
                        // DOWN; longer presses are left to the swipe gesture. CANCEL is never
                        // a tap.
                        if (System.currentTimeMillis() - lastTouchTime < 300) {
                            // The old value is captured before the coroutine runs. Example: oldTop
                            // 0 leads to setChannelTop(id, true), logs a star, and sets isTop to
                            // 1. Any nonzero value leads to false, logs a cancel, and sets isTop
                            // to 0.
                            val oldTop = item.isTop

                            CoroutineScopeFactory.create(Dispatchers.Main).launch(CrashReporter.handler) {
                                // 切換置頂狀態
                                if (oldTop != 0L) {
                                    ServiceLocator.followedChannels().setChannelTop(item.channelId, false)

                                    EventTracker.logChannelStarCancel(item.channelId)
                                } else {
                                    ServiceLocator.followedChannels().setChannelTop(item.channelId, true)

                                    EventTracker.logChannelStar(item.channelId)
                                }
                                item.isTop = if(oldTop == 0L) 1L else 0L

                                updateTopState()
                                (itemView as SwipeRevealLayout).close(true)
                                // The no-argument Handler uses the main looper here, since the
                                // coroutine runs on Dispatchers.Main. The reload runs 300 ms after
                                // the row starts closing.
                                Handler().postDelayed({
                                    reloadChannels()
                                }, 300)
                            }
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * isTop, showNewIcon and todayEpisode are not compared. A pin change alone therefore takes the
     * notify-only path in reloadChannels.
     */
    fun isSameChannel(first: SubscribedDevotionalChannelEntity, second: SubscribedDevotionalChannelEntity): Boolean {
        return (first.channelId == second.channelId &&
                first.channelName == second.channelName &&
                first.episodeCount == second.episodeCount &&
                first.imgPath == second.imgPath &&
                first.description == second.description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return FollowedItemHolder(
            parent
        )
    }

    fun reloadChannels() {
        channels.clear()
        // When logged out, the list is emptied and the service is not queried.
        if (!ServiceLocator.loginState.isLoggedIn()) {
            setDataList(ArrayList())
            return
        }

        // 分頁讀取全部頻道，直到取得空頁
        var offset = 0L
        // offset grows by 1 per call, so it counts pages rather than rows. Example: pages of 2, 3
        // and 0 rows mean calls with offsets 0, 1 and 2, giving 5 channels.
        while (true) {
            val page = ServiceLocator.followedChannels().getSubscribedChannels(offset)
            if (page.isEmpty()) {
                break
            } else {
                channels.addAll(page)
            }
            offset += 1
        }

        // 與現有列表相同時只刷新，不替換資料
        val oldList = getDataList()
        // Rows are compared pairwise by index. Any differing pair or a different size means the
        // data list is replaced.
        if (oldList != null && oldList.size == channels.size) {
            var check = true
            for (i in channels.indices) {
                val newItem = channels[i]
                val oldItem = oldList[i]
                if (!isSameChannel(newItem, oldItem)) {
                    check = false
                    break
                }
            }
            if (check) {
                notifyDataSetChanged()
                return
            }
        }

        // A copy is passed so the adapter's list is not the buffer that the next reload clears.
        setDataList(ArrayList(channels))
        notifyDataSetChanged()
    }

    /**
     * There is a single view type, so every row uses FollowedItemHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
