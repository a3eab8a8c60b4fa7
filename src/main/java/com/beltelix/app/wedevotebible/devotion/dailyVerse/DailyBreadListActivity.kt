/*
 * Shows a scrollable list of devotional channels that always ends with a fixed footer row.
 * onCreate reads the title, category id and source from the intent. loadChannels then fills the
 * shared channels list, either by paging the category or, when no positive category id was passed,
 * through the Devotional widget container named by the containerId extra. It always appends a
 * placeholder entry and records its index in tailIndex, which the view holder uses to tell real
 * rows from the footer and to ignore footer clicks. A data listener registered in onCreate and
 * removed in onDestroy reloads the list on every non-Empty data change.
 */
package com.beltelix.app.wedevotebible.devotion.dailyVerse

import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.ActivityLifecycleRegistry
import app.core.ServiceLocator
import app.core.EpisodePlayer
import app.core.ImageLoader
import app.core.ListKeys
import app.core.SearchKeys
import app.core.Strings
import app.core.ToastUtils
import app.core.setViewKey
import app.core.devotionalService
import app.core.widgetService
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.util.Locale

class DailyBreadListActivity : RootActivity() {
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var titleView: CommTopTitleLayout
    private lateinit var adapter: ChannelAdapter

    /**
     * Zero or negative means the list is resolved through a widget container instead of a
     * category; it is set once in onCreate and reused by every reload.
     */
    private var categoryId: Long = 0

    private val channels = arrayListOf<DevotionalChannelEntity>()
    /**
     * Index of the footer placeholder, which is the last slot of channels after each load; with 3
     * real channels it is 3.
     */
    private var tailIndex: Int = 0

    /**
     * Read from the intent and passed on unchanged when a channel row is clicked.
     */
    private var resourceChannelSource: String? = null

    /**
     * Any change except DataType.Empty triggers a full reload, posted to the UI thread since
     * loadChannels updates the adapter.
     */
    private val dataListener = object : ActivityLifecycleRegistry.DataListener {
        override fun onDataChanged(type: DataType) {
            if (type != DataType.Empty) {
                runOnUiThread {
                    this@DailyBreadListActivity.loadChannels(this@DailyBreadListActivity.categoryId)
                }
            }
        }
    }

    /**
     * Only these five fields decide whether a row counts as unchanged, so a difference in any
     * other field of the entity does not by itself make loadChannels hand the list to the adapter
     * again.
     */
    private fun isSameChannel(a: DevotionalChannelEntity, b: DevotionalChannelEntity): Boolean {
        return a.channelId == b.channelId &&
            a.channelName == b.channelName &&
            a.episodeCount == b.episodeCount &&
            a.imgPath == b.imgPath &&
            a.description == b.description
    }

    /**
     * Rebuilds channels from scratch, adds the footer placeholder, then updates the adapter only
     * if the content differs from what it already holds.
     */
    private fun loadChannels(categoryId: Long) {
        channels.clear()
        if (categoryId > 0) {
            var page = 0L
            // Pages start at 0 and are fetched until one comes back empty, so a category with two
            // non-empty pages costs three service calls, the last returning nothing.
            while (true) {
                val pageItems = ServiceLocator.devotionalService().getChannels(categoryId, page)
                if (pageItems.isEmpty()) {
                    break
                }
                channels.addAll(pageItems)
                page += 1
            }
        } else {
            // Without a containerId extra the lookup searches for a container with id -1.
            val containerId = intent.getLongExtra("containerId", -1)
            val containers = ServiceLocator.widgetService.getWidgetContainers(WidgetHomeType.Devotional)
            val widget = containers.firstOrNull { it.containerId == containerId }
            if (widget != null) {
                val categoryText = widget.paramMap["categoryId"]
                // A missing or unparsable value becomes -1 and skips paging; unlike the categoryId
                // extra, a parsed id of 0 is still paged here.
                val parsedCategoryId = SearchKeys.parseLongOrDefault(categoryText, -1)
                if (parsedCategoryId >= 0) {
                    var page = 0L
                    while (true) {
                        val pageItems = ServiceLocator.devotionalService().getChannels(
                            parsedCategoryId,
                            page
                        )
                        if (pageItems.isEmpty()) {
                            break
                        }
                        channels.addAll(pageItems)
                        page += 1
                    }
                }
                // Fall back to the channels listed explicitly in the widget details
                if (channels.isEmpty()) {
                    val detailList = widget.detailList ?: emptyList()
                    // Details whose channelId is missing, unparsable or not positive are dropped,
                    // since the parse default 0 fails the greater-than-zero test.
                    val channelIds = detailList.mapNotNull { detail ->
                        val rawId = detail.paramMap["channelId"]
                        val parsedId = SearchKeys.parseLongOrDefault(rawId, 0)
                        parsedId.takeIf { value -> value > 0 }
                    }
                    // Any failure in the lookup is caught and treated as no channels, leaving only
                    // the footer in the list.
                    val selectedChannels = try {
                        ServiceLocator.devotionalService().getChannelsByIds(channelIds)
                    } catch (e: Throwable) {
                        emptyList()
                    }
                    channels.addAll(selectedChannels)
                }
            }
        }
        // Placeholder entry rendered as the end-of-list footer
        channels.add(
            DevotionalChannelEntity(
                0L, 0L, 0L, "", "", 0L, 0L, "", "", 0L, 0L, 0L, 0L, "", 0L, 0L, 0L,
                0L, 0L, 0L, false
            )
        )
        // Taken after the placeholder is added, so tailIndex equals the number of real channels.
        tailIndex = channels.size - 1
        val oldItems = adapter.getDataList()
        // The adapter gets the list only when the sizes differ or some position fails
        // isSameChannel; a reload that returns the same channels in the same order leaves the
        // adapter untouched.
        val shouldReplace = oldItems == null || oldItems.size != channels.size ||
            channels.indices.any { index ->
                val oldItem = adapter.getDataList()?.get(index)!!
                !isSameChannel(channels[index], oldItem)
            }
        if (shouldReplace) {
            adapter.setDataList(channels)
        }
    }

    private fun bindViews() {
        recyclerView = findViewById(R.id.daily_bread_element_RecycleView)
        titleView = findViewById(R.id.daily_bread_element_Title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate stops here, so no layout, adapter, data load
        // or data listener is set up.
        if (launchLoading()) return
        setContentView(R.layout.activity_daily_bread_layout)
        bindViews()
        adapter = ChannelAdapter()
        recyclerView.setAdapter(adapter)

        val titleText = intent.getStringExtra("title")
        categoryId = intent.getLongExtra("categoryId", 0)
        resourceChannelSource = intent.getStringExtra("resourceChannelSource")
        if (!titleText.isNullOrEmpty()) {
            titleView.setTitle(titleText)
        } else {
            // The category is looked up only when the intent carries no usable title.
            val category = ServiceLocator.devotionalService().getDevotionalCategory(categoryId)
            titleView.setTitle(category.categoryName)
        }
        // The first load runs before the listener is registered, so a data change can only trigger
        // a reload after it.
        loadChannels(categoryId)
        ActivityLifecycleRegistry.addDataListener(dataListener)
    }

    override fun onDestroy() {
        // Unregistering keeps the shared registry from calling back into this destroyed activity.
        ActivityLifecycleRegistry.removeDataListener(dataListener)
        super.onDestroy()
    }

    private inner class ChannelAdapter : BaseRecycleAdapter<DevotionalChannelEntity, BaseViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return ChannelViewHolder(parent)
        }

        /**
         * A single view type is used; bindData tells footer from channel rows by comparing the
         * position with tailIndex.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

    private inner class ChannelViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.bread_collection_item_layout),
        View.OnClickListener {
        private val coverImage: ImageView = itemView.findViewById(R.id.breed_collection_cover_ImageView)
        private val titleText: TextView = itemView.findViewById(R.id.breed_collection_title_TextView)
        private val infoText: TextView = itemView.findViewById(R.id.breed_collection_info_TextView)
        private val contentText: TextView = itemView.findViewById(R.id.bread_collection_content_TextView)
        private val newBadge: TextView = itemView.findViewById(R.id.breed_collection_new_TextView)
        private val emptyText: TextView = itemView.findViewById(R.id.breed_collection_empty_TextView)
        private val typeImage: ImageView = itemView.findViewById(R.id.breed_collection_type_ImageView)
        private lateinit var item: DevotionalChannelEntity
        /**
         * Kept from the last bind so onClick can find the channel for this row.
         */
        private var position = 0

        init {
            itemView.setOnClickListener(this)
        }

        override fun <T> bindData(data: T, position: Int) {
            super.bindData(data, position)
            this.position = position
            // Rows before tailIndex are real channels. The placeholder and any later position get
            // the footer form, which hides every content view and shows only the all-content-above
            // label.
            if (position < tailIndex) {
                item = data as DevotionalChannelEntity
                itemView.setViewKey(ListKeys.channelItemKey(item.channelType))
                coverImage.visibility = View.VISIBLE
                titleText.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE
                contentText.visibility = View.VISIBLE
                typeImage.visibility = View.VISIBLE
                emptyText.visibility = View.GONE

                ImageLoader.loadImage(coverImage, item.imgPath, R.drawable.default_img_square, corner = 8)
                SearchKeys.setIndentedText(titleText, item.channelName)
                // A finished channel shows the finished-episode label and any other channel shows
                // the latest-episode label; both are formatted with episodeCount in Locale.US.
                if (item.isFinished == DataStatus.Valid.value) {
                    infoText.text = String.format(Locale.US, Strings.labelFinishEpisode(), item.episodeCount)
                } else {
                    infoText.text = String.format(Locale.US, Strings.labelLatestEpisode(), item.episodeCount)
                }
                // Html.fromHtml parses the description as HTML, and toString keeps only its text,
                // dropping the styling.
                contentText.text = Html.fromHtml(item.description).toString()
                typeImage.setImageResource(EpisodePlayer.typeIconRes(item.channelType))
                newBadge.visibility = if (item.isNewPublished) View.VISIBLE else View.GONE
            } else {
                itemView.setViewKey("devotion.channelItem.tail")
                coverImage.visibility = View.GONE
                titleText.visibility = View.GONE
                infoText.visibility = View.GONE
                contentText.visibility = View.GONE
                typeImage.visibility = View.GONE
                newBadge.visibility = View.GONE

                emptyText.visibility = View.VISIBLE
                emptyText.text = Strings.labelAllContentAbove()
            }
        }

        override fun onClick(v: View) {
            // Clicks on the footer row are ignored. Other rows open the channel detail with the id
            // at the stored position and the source read in onCreate.
            if (position != tailIndex) {
                ToastUtils.openChannelDetail(this@DailyBreadListActivity, channels[position].channelId, resourceChannelSource)
            }
        }
    }
}
