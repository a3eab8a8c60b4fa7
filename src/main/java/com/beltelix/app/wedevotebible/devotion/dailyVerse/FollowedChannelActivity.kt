/*
 * Shows the user's subscribed devotional channels in a swipeable list. The list is reloaded from
 * the followed-channels service in onCreate, in onResume, and whenever ChannelChangeNotifier
 * reports a subscription or episode change. loadChannels pages through getSubscribedChannels into
 * channels and replaces the adapter's data only when some row differs; it also adjusts the list
 * padding and the visibility of the content separator. Each ChannelViewHolder binds one entity and
 * opens its SwipeRevealLayout only for the row at selectedPosition. Tapping the main layout opens
 * the detail screen, and a short press on the pin label toggles the pinned state. selectedPosition
 * is shared by the activity, the holders and their swipe listeners.
 */
package com.beltelix.app.wedevotebible.devotion.dailyVerse

import app.core.AppDispatchers
import app.core.LocalizedStrings as AppStrings
import app.core.Strings
import app.core.ActivityLifecycleRegistry as ChannelChangeNotifier
import app.core.EventTracker as ChannelEvents
import app.core.EpisodePlayer as ChannelTypeUtil
import app.core.ServiceLocator
import app.core.followedChannels
import app.core.KmmLogger as TextUtil
import app.core.DpConverter as ViewUtil
import app.core.ImageLoader
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.entity.SubscribedDevotionalChannelEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FollowedChannelActivity : RootActivity() {
    private var recyclerView: CustomRecyclerView? = null
    private lateinit var titleView: CommTopTitleLayout
    private lateinit var allContentTextView: TextView
    private val adapter: FollowedChannelAdapter = FollowedChannelAdapter()
    /**
     * Rebuilt by every loadChannels call; onClick reads rows from it by adapter position, so its
     * order must match the adapter's list.
     */
    private val channels = ArrayList<SubscribedDevotionalChannelEntity>()
    /**
     * Index of the row whose swipe menu is open, or -1 when no row is open.
     */
    private var selectedPosition = -1
    /**
     * Kept in a field so that the same instance is passed to addDataListener here and to
     * removeDataListener in onDestroy.
     */
    private val changeListener = ChannelChangeListener(this)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_bread_layout)
        bindViews()
        // bindViews must run first, because it is what assigns recyclerView.
        recyclerView!!.adapter = adapter
        titleView.setTitle(AppStrings.myFollowing)
        loadChannels()
        ChannelChangeNotifier.addDataListener(changeListener)
    }

    override fun onDestroy() {
        ChannelChangeNotifier.removeDataListener(changeListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // On a first start this runs right after the load in onCreate, so the list loads twice; if
        // no channels remain, the screen closes itself.
        loadChannels()
        if (adapter.itemCount == 0) {
            this.onBackPressed()
        }
    }

    fun bindViews() {
        recyclerView = findViewById(R.id.daily_bread_element_RecycleView)
        titleView = findViewById(R.id.daily_bread_element_Title)
        allContentTextView = findViewById<View>(R.id.daily_bread_all_content_TextView) as TextView
        allContentTextView.setText(AppStrings.contentSeparator)
    }

    private fun loadChannels() {
        channels.clear()

        // Read the subscribed channels page by page until an empty page comes back
        var offset = 0L
        // offset counts pages (0, 1, 2, ...), not rows, and the loop stops only at the first empty
        // page.
        while (true) {
            val batch = ServiceLocator.followedChannels().getSubscribedChannels(offset)
            if (batch.isEmpty()) {
                break
            }
            channels.addAll(batch)
            offset += 1L
        }

        val currentList = adapter.getDataList()
        // A reload counts as unchanged only when the adapter already holds a list of the same size
        // and every pair of rows passes isSameChannel.
        var isSame = currentList != null && currentList.size == channels.size
        if (isSame) {
            for (i in channels.indices) {
                val newItem = channels[i]
                val oldItem = adapter.getDataList()?.get(i)!!
                // Example: the old and new lists both have 3 rows, but row 1's episodeCount went
                // from 10 to 11; the check fails at i = 1 and the whole list is replaced.
                if (!isSameChannel(newItem, oldItem)) {
                    isSame = false
                    break
                }
            }
        }

        if (!isSame) {
            // A copy is handed over, so the next channels.clear() does not empty the adapter's
            // list.
            adapter.setDataList(ArrayList(channels))
        }

        // Only a single-channel list gets a 20 dp top inset; any other size, including zero, gets
        // none.
        if (channels.size == 1) {
            recyclerView?.setPadding(0, ViewUtil.dpToPx(20), 0, 0)
        } else {
            recyclerView?.setPadding(0, 0, 0, 0)
        }
        if (adapter.itemCount > 0) {
            allContentTextView.visibility = View.VISIBLE
        } else {
            allContentTextView.visibility = View.GONE
        }
    }

    private fun isSameChannel(
        left: SubscribedDevotionalChannelEntity,
        right: SubscribedDevotionalChannelEntity,
    ): Boolean {
        // Only these five fields are compared, so a reload where only isTop, isFinished,
        // channelType or categoryList changed leaves the adapter's data as it was.
        return left.channelId == right.channelId &&
                left.channelName == right.channelName &&
                left.episodeCount == right.episodeCount &&
                left.imgPath == right.imgPath &&
                left.description == right.description
    }

    /**
     * Reacts only to the two subscription data types and ignores every other DataType;
     * loadChannels touches views, so it is posted with runOnUiThread.
     */
    private class ChannelChangeListener(private val activity: FollowedChannelActivity) : ChannelChangeNotifier.DataListener {
        override fun onDataChanged(type: DataType) {
            if (type == DataType.SubscribedChannel || type == DataType.SubscribedChannelEpisode) {
                activity.runOnUiThread { activity.loadChannels() }
            }
        }
    }

    /**
     * Uses one view type, so every row is built as a ChannelViewHolder.
     */
    private inner class FollowedChannelAdapter : BaseRecycleAdapter<SubscribedDevotionalChannelEntity, BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
            return ChannelViewHolder(parent)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

    private inner class ChannelViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.bread_followed_item_layout), View.OnClickListener, View.OnTouchListener {
        private val coverImage: ImageView = itemView.findViewById(R.id.bread_followed_cover_ImageView)
        private val titleText: TextView = itemView.findViewById(R.id.bread_followed_title_TextView)
        private val infoText: TextView = itemView.findViewById(R.id.bread_followed_info_TextView)
        private val typeIcon: ImageView = itemView.findViewById(R.id.bread_followed_type_ImageView)
        private val latestText: TextView = itemView.findViewById(R.id.bread_followed_latest_TextView)
        private val typeText: TextView = itemView.findViewById(R.id.bread_followed_type_TextView)
        private val starIcon: ImageView = itemView.findViewById(R.id.bread_followed_star_ImageView)
        private val topText: TextView = itemView.findViewById(R.id.bread_followed_set_TextView)
        private val mainLayout: LinearLayout = itemView.findViewById(R.id.bread_followed_main_layout)
        /**
         * Adapter position from the last bindData call; onClick and the swipe listener compare it
         * with selectedPosition.
         */
        private var position = 0
        private lateinit var channel: SubscribedDevotionalChannelEntity
        /**
         * Time of the last ACTION_DOWN on the pin label, read when the press ends.
         */
        private var lastTapTime = 0L

        init {
            mainLayout.setOnClickListener(this)
            topText.setOnTouchListener(this)
        }

        override fun <T> bindData(data: T, position: Int) {
            super.bindData(data, position)
            this.position = position
            channel = data as SubscribedDevotionalChannelEntity

            // itemView.tag holds the channelId this holder last showed, so the cover is requested
            // again only when the holder is rebound to a different channel.
            if (itemView.tag != channel.channelId) {
                val imgPath = channel.imgPath
                ImageLoader.loadImage(
                    coverImage,
                    imgPath,
                    R.drawable.default_img_rectangle,
                    corner = 25,
                )
            }

            titleText.text = TextUtil.truncate(channel.channelName, 25)
            // Finished channels use the labelFinishEpisode format and others use episodeLimitText;
            // both are filled with episodeCount.
            if (channel.isFinished == DataStatus.Valid.value) {
                infoText.text = String.format(AppStrings.labelFinishEpisode(), channel.episodeCount)
            } else {
                infoText.text = String.format(AppStrings.episodeLimitText, channel.episodeCount)
            }
            // The description is HTML, so it is rendered and then shown as plain text.
            latestText.text = Html.fromHtml(channel.description).toString()
            updateTopState()

            // The label comes from the first category only, and falls back to otherLabel when the
            // list is empty.
            val channelType: String = if (channel.categoryList.isEmpty()) {
                Strings.otherLabel
            } else {
                channel.categoryList[0].categoryName
            }
            typeText.text = channelType
            typeIcon.setImageResource(ChannelTypeUtil.typeIconRes(channel.channelType))

            // The item layout's root must be a SwipeRevealLayout. The selected row is opened
            // without animation and every other row is closed with animation, which is how a
            // rebind closes a stale open row.
            val swipeRevealLayout = itemView as SwipeRevealLayout
            if (selectedPosition == this.position) {
                swipeRevealLayout.open(false)
            } else {
                swipeRevealLayout.close(true)
            }
            // A new listener is set on each bind, so callbacks always refer to this holder's
            // current position.
            swipeRevealLayout.setSwipeListener(ItemSwipeListener(this@FollowedChannelActivity, this))
            itemView.tag = channel.channelId
        }

        private fun updateTopState() {
            // Only isTop == 1 counts as pinned; it shows the star and offers unpin.
            if (channel.isTop == 1L) {
                starIcon.visibility = View.VISIBLE
                topText.text = AppStrings.unpin
                topText.setBackgroundColor(resources.getColor(R.color.notification_subtitle_color))
            } else {
                starIcon.visibility = View.GONE
                topText.text = Strings.enablePinTop
                topText.setBackgroundColor(resources.getColor(R.color.statistic_orange))
            }
        }

        private inner class ItemSwipeListener(private val activity: FollowedChannelActivity, private val holder: ChannelViewHolder) : SwipeRevealLayout.SwipeListener {
            override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {}

            override fun onOpened(view: SwipeRevealLayout?) {
                // Example: row 2 is open and the user swipes row 5 open. selectedPosition becomes
                // 5 and row 2 is rebound, so its bindData sees 2 != 5 and closes it.
                if (activity.selectedPosition != holder.position) {
                    val previousPosition = activity.selectedPosition
                    activity.selectedPosition = holder.position
                    activity.adapter.notifyItemChanged(previousPosition)
                }
            }

            override fun onClosed(view: SwipeRevealLayout?) {
                // A row clears the selection only if it is the recorded one, so a late close of an
                // older row keeps the newer selection.
                if (activity.selectedPosition == holder.position) {
                    activity.selectedPosition = -1
                }
            }
        }

        override fun onClick(v: View) {
            if (v == mainLayout) {
                // Tapping the open row only closes it and does not open the channel.
                if (selectedPosition == position) {
                    (itemView as SwipeRevealLayout).close(true)
                    selectedPosition = -1
                    return
                }

                // If another row is open, it is cleared and rebound so that it closes before the
                // detail screen starts.
                if (selectedPosition >= 0) {
                    val previousPosition = selectedPosition
                    selectedPosition = -1
                    adapter.notifyItemChanged(previousPosition)
                }

                // The detail activity is started by class name and receives the channel through
                // the "channelId" extra.
                val intent = Intent().setClassName(this@FollowedChannelActivity, "com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity")
                val clickedChannel = channels[position]
                intent.putExtra("channelId", clickedChannel.channelId)
                this@FollowedChannelActivity.startActivity(intent)
            }
        }

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (v == topText) {
                // A press released within 300 ms counts as a tap that toggles the pinned state
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> lastTapTime = System.currentTimeMillis()
                    // A cancelled press also counts. Example: down at t = 1000 and up at 1250
                    // gives 250 < 300, so the pin toggles; an up at 1400 does nothing.
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> if (System.currentTimeMillis() - lastTapTime < 300L) {
                        // isTop is read before launching, so both the service call and the flipped
                        // value below are based on the state at tap time.
                        val channelIsTop = channel.isTop
                        // The service update and event logging run on AppDispatchers.io; the view
                        // changes switch back to Main.
                        lifecycleScope.launch(AppDispatchers.io) {
                            if (channelIsTop != 0L) {
                                ServiceLocator.followedChannels().setChannelTop(channel.channelId, false)
                                ChannelEvents.logChannelStarCancel(channel.channelId)
                            } else {
                                ServiceLocator.followedChannels().setChannelTop(channel.channelId, true)
                                ChannelEvents.logChannelStar(channel.channelId)
                            }
                            withContext(Dispatchers.Main) {
                                // The entity is flipped in place so the star and label change at
                                // once, without waiting for the reload.
                                channel.isTop = if (channelIsTop == 0L) 1L else 0L
                                updateTopState()
                                (itemView as SwipeRevealLayout).close(true)
                                val handler = Handler()
                                // The list is reloaded 300 ms after the row starts closing, which
                                // picks up the new order from the service.
                                handler.postDelayed({ loadChannels() }, 300L)
                            }
                        }
                    }
                    else -> {}
                }
            }
            // Every event is consumed; consuming ACTION_DOWN is what lets the label receive the
            // later UP or CANCEL.
            return true
        }
    }
}
