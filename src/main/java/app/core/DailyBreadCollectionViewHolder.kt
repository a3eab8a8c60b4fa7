/*
 * Binds one list row that shows a titled container of devotional channels, configured by the
 * container's paramMap keys "categoryId", "displayCount", "sortType" and "showChangeButton". bind
 * parses these into fields first, then ChannelAdapter.updateContainer loads the channels, reads
 * those fields through the getters and writes back a clamped displayCount and the total channel
 * count into visibleCount. Only after that can bind decide whether the "more" link and arrow are
 * shown. The change button pages through the loaded channels in place, while "more" opens
 * DailyBreadListActivity for the whole container.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.SearchKeys.parseIntOrDefault
import app.core.SearchKeys.parseLongOrDefault
import app.core.SearchKeys.setIndentedText
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.devotion.dailyVerse.DailyBreadListActivity
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import java.util.Locale
import java.util.Random

class DailyBreadCollectionViewHolder(parent: ViewGroup) :
    BaseViewHolder(parent, R.layout.micro_widget_bread_collection_layout), View.OnClickListener {

    private val recyclerView: CustomRecyclerView = itemView.findViewById(R.id.widget_bread_collection_RecyclerView)
    private val moreTextView: TextView = itemView.findViewById(R.id.widget_bread_collection_more)
    private val arrowView: View = itemView.findViewById(R.id.widget_bread_collection_arrow)
    private val titleTextView: TextView = itemView.findViewById(R.id.widget_bread_collection_textView)
    private val changeTextView: TextView = itemView.findViewById(R.id.widget_bread_collection_change)

    private val itemLayout: View = itemView.findViewById(R.id.widget_bread_collection_layout)

    /**
     * Sentinel meaning "no category", used as the parse default and reset value.
     */
    private val emptyCategoryId = -1L
    private lateinit var widgetContainer: WidgetContainerEntity
    private var categoryId = emptyCategoryId
    private val defaultDisplayCount = 3
    /**
     * Number of channels shown at once; updateContainer may lower it to the loaded count.
     */
    private var displayCount: Int = 0
    /**
     * Despite its name, holds the total number of loaded channels, set by updateContainer.
     */
    private var visibleCount: Int = 0
    private var hasDetails = false
    private var randomSort = false
    private val adapter = ChannelAdapter()


    override fun <T> bind(t: T) {
        val container = t as WidgetContainerEntity
        widgetContainer = container
        titleTextView.text = container.containerTitle
        // The category id is parsed with emptyCategoryId passed as the default.
        categoryId = parseLongOrDefault(widgetContainer.paramMap["categoryId"], emptyCategoryId)
        // True only when detailList is non-null and has at least one entry.
        hasDetails = if(widgetContainer.detailList != null && widgetContainer.detailList!!.isNotEmpty()){
            true
        }else{
            false
        }
        // With no category but configured details, the fallback count is the number of details, so
        // all of them show by default; otherwise the fallback is 3.
        if(categoryId == emptyCategoryId && hasDetails){
            val countStr = widgetContainer.paramMap["displayCount"]
            val defaultCount = widgetContainer.detailList!!.size
            displayCount = parseIntOrDefault(countStr,defaultCount)
        }else{
            displayCount = parseIntOrDefault(widgetContainer.paramMap["displayCount"],defaultDisplayCount)
        }
        // Random order is chosen only by sortType "2", and the change button appears only in that
        // mode and only when showChangeButton is exactly "1".
        randomSort = widgetContainer.paramMap["sortType"] == "2"
        if (randomSort) {
            if (widgetContainer.paramMap["showChangeButton"] != null) {
                if (widgetContainer.paramMap["showChangeButton"] == "1") {
                    changeTextView.visibility = View.VISIBLE
                    changeTextView.text = LocalizedStrings.button_text_change()
                    changeTextView.setOnClickListener(this)
                    AppUtils.setPressFeedback(changeTextView)
                } else {
                    changeTextView.visibility = View.GONE
                }
            } else {
                changeTextView.visibility = View.GONE
            }
        } else {
            changeTextView.visibility = View.GONE
        }
        moreTextView.text = LocalizedStrings.moreTitle
        // Must run before the check below, since it loads the channels and sets displayCount and
        // visibleCount.
        adapter.updateContainer(widgetContainer)
        recyclerView.adapter = adapter
        applyStripeBackground(adapterPosition, itemView, changeTextView)
        // The link is hidden when every loaded channel already fits, e.g. 2 channels with
        // displayCount 3 are clamped to 2 == 2; 5 channels with displayCount 3 leave it visible.
        if (displayCount == visibleCount) {
            moreTextView.visibility = View.GONE
            arrowView.visibility = View.GONE
        } else {
            moreTextView.visibility = View.VISIBLE
            arrowView.visibility = View.VISIBLE
            moreTextView.setOnClickListener(this)
            arrowView.setOnClickListener(this)
        }

    }

    /**
     * Loads all channels of the category page by page; if the category yields nothing,
     * falls back to the channels configured in the container's details.
     */
    private fun loadChannels(container: WidgetContainerEntity): ArrayList<DevotionalChannelEntity>{
        val channelList = ArrayList<DevotionalChannelEntity>()

        // Requests pages 0, 1, 2, … until an empty page arrives and returns the accumulated
        // channels. If the very first page is empty, categoryId is reset so the detail fallback
        // runs and updateContainer later skips the display-order sort.
        if(categoryId != emptyCategoryId){
            var page = 0L
            while (true) {
                val channelPages = ServiceLocator.devotionalService().getChannels(categoryId, page)

                if (channelPages.isNotEmpty()) {
                    channelList.addAll(channelPages)
                    page++
                } else if(channelList.isEmpty()){
                    categoryId = emptyCategoryId
                    break
                } else return channelList
            }
        }

        val detailList = container.detailList?: emptyList()
        // Channel ids come from each detail's "channelId"; missing or non-positive ids are dropped
        // because the default is 0.
        val idList = detailList.map{parseLongOrDefault(it.paramMap["channelId"], 0L)}.filter { it > 0L }
        val channels = try {
            val channels = ServiceLocator.devotionalService().getChannelsByIds(idList)
            channels
        } catch (error: Throwable) {
            // Any failure yields no fallback channels, so the row can end up with an empty list.
            emptyList()
        }
        channelList.addAll(channels)
        return channelList
    }

    fun setVisibleCount(count: Int) {
        visibleCount = count
    }

    fun setDisplayCount(count: Int) {
        displayCount = count
    }

    fun getCategoryId(): Long {
        return categoryId
    }

    fun getDisplayCount(): Int {
        return displayCount
    }

    /**
     * Moves elements one by one from a random index of the remaining input into a new list,
     * leaving the input empty; callers must use the returned list.
     */
    private fun shuffleList(widgetList: ArrayList<DevotionalChannelEntity>): ArrayList<DevotionalChannelEntity> {

        val mRandom = Random()
        val shuffledList = ArrayList<DevotionalChannelEntity>()
        val size = widgetList.size
        for (i in 0 until size) {
            val randomInt = mRandom.nextInt(widgetList.size)
            shuffledList.add(widgetList[randomInt])
            widgetList.removeAt(randomInt)
        }
        return shuffledList
    }


    fun isRandomSort(): Boolean {
        return randomSort
    }


    /**
     * Alternates row colours by adapter position, e.g. position 3 gets the odd-row colour and the
     * gray_06 button shape.
     */
    private fun applyStripeBackground(position: Int, itemView: View, changeText: TextView) {
        if (position % 2 == 1) {
            changeText.setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.shape_gray_06_corner))
            itemView.setBackgroundColor(ThemeColors.oddRowColor)
        } else {
            changeText.setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.shape_gray_05_corner))
            itemView.setBackgroundColor(ThemeColors.evenRowColor)
        }
    }

    /**
     * More and arrow open the full list with the container's title and id; the change button shows
     * the next batch of channels.
     */
    override fun onClick(view: View) {
        if (view == moreTextView || view == arrowView) {
            val intent = Intent(view.context, DailyBreadListActivity::class.java)
            intent.putExtra("title", widgetContainer.containerTitle)
            intent.putExtra("containerId", widgetContainer.containerId)
            view.context.startActivity(intent)
        } else if (view == changeTextView) {
            adapter.cycleVisibleChannels()
        }
    }

    inner class ChannelAdapter :
        BaseRecycleAdapter<DevotionalChannelEntity, BaseViewHolder>() {

        lateinit var container: WidgetContainerEntity
        /**
         * Full loaded channel list; items holds only the batch currently on screen.
         */
        private var channels = ArrayList<DevotionalChannelEntity>()
        /**
         * Index in channels of the next channel to show when cycling.
         */
        private var cursor = 0

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return ChannelViewHolder(parent)
        }

        /**
         * On click the channel is fetched again, with any exception treated as "no refresh", and
         * the detail screen is opened by the original id. If the episode count changed, the stored
         * item at this position is replaced and the row rebound.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val channel = items!![position]
            holder.bind(channel)
            setAccessibilityInfo(holder.itemView, "devotion.channelEntry")
            holder.itemView.setOnClickListener {
                var refreshedChannel: DevotionalChannelEntity?
                try{
                    val service = ServiceLocator.channelRepository()
                    refreshedChannel = service.getChannel(channel.channelId)
                }catch(e: Exception){
                    refreshedChannel = null
                }
                ToastUtils.openChannelDetail(this@DailyBreadCollectionViewHolder.itemView.context as Activity, channel.channelId, null)
                if(refreshedChannel != null){
                    if(refreshedChannel.episodeCount != channel.episodeCount){
                        val items = items!!
                        items[position] = refreshedChannel
                        holder.bind(refreshedChannel)
                    }
                }
            }

        }

        /**
         * Takes the next displayCount channels from cursor, wrapping to the start. With 5
         * channels, displayCount 3 and cursor 3, it shows indices 3, 4, 0 and leaves cursor at 1.
         * The empty check prevents a modulo by zero.
         */
        fun cycleVisibleChannels() {
            if (channels.isEmpty()) return
            val visibleList = ArrayList<DevotionalChannelEntity>()
            for (i in 0 until getDisplayCount()) {
                if (cursor >= channels.size) cursor %= channels.size
                visibleList.add(channels[cursor])
                cursor++
            }
            items = visibleList
        }

        /**
         * Sorting by display order applies only to category-loaded lists and runs before the
         * optional shuffle, so random mode overrides it. displayCount is clamped to the list size
         * before the first batch is copied, keeping the index loop in range, and cursor starts
         * right after that batch.
         */
        fun updateContainer(container: WidgetContainerEntity) {
            this.container = container
            channels = loadChannels(container)
            if (getCategoryId() != emptyCategoryId && channels.size > 1) channels.sortWith(DisplayOrderComparator())
            if (getDisplayCount() > channels.size) setDisplayCount(channels.size)
            setVisibleCount(channels.size)
            if (isRandomSort()) channels = shuffleList(channels)
            val visibleList = ArrayList<DevotionalChannelEntity>()
            for (i in 0 until getDisplayCount()) {
                visibleList.add(channels[i])
            }
            cursor = getDisplayCount()
            items = visibleList
        }

        inner class ChannelViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.bread_collection_item_layout) {
            private val coverImageView: ImageView = itemView.findViewById(R.id.breed_collection_cover_ImageView)
            private val titleView: TextView = itemView.findViewById(R.id.breed_collection_title_TextView)
            private val infoView: TextView = itemView.findViewById(R.id.breed_collection_info_TextView)
            private val contentView: TextView = itemView.findViewById(R.id.bread_collection_content_TextView)
            private val typeImageView: ImageView = itemView.findViewById(R.id.breed_collection_type_ImageView)

            private val newTextView: TextView = itemView.findViewById(R.id.breed_collection_new_TextView)
            lateinit var item: DevotionalChannelEntity
            private var lastImgPath: String? = null

            /**
             * The cover is reloaded only when the image path differs from the last one bound to
             * this holder, so rebinding the same channel keeps the loaded image. The HTML
             * description is reduced to plain text.
             */
            override fun <T> bind(t: T) {
                val channel = t as DevotionalChannelEntity
                item = channel
                setIndentedText(titleView, item.channelName)
                val seeAllTextView = itemView.findViewById<TextView>(R.id.breed_collection_empty_TextView)!!
                seeAllTextView.text = Strings.viewButtonTitle
                if (lastImgPath != channel.imgPath) {
                    lastImgPath = item.imgPath
                    ImageUtils.loadImage(coverImageView, channel.imgPath!!, R.drawable.default_img_square)
                }
                updateEpisodeInfo()
                contentView.text = Html.fromHtml(item.description).toString()
                typeImageView.setImageResource(EpisodePlayer.typeIconRes(item.channelType))
                newTextView.visibility = if (item.isNewPublished) View.VISIBLE else View.GONE
            }

            /**
             * Picks the "finished" label when isFinished equals DataStatus.Valid's value, else the
             * latest-episode label; both format episodeCount with Locale.US.
             */
            private fun updateEpisodeInfo() {
                if (item.isFinished == DataStatus.Valid.value) {
                    infoView.text =
                        String.format(Locale.US, LocalizedStrings.labelFinishEpisode(), item.episodeCount)
                } else {
                    infoView.text =
                        String.format(Locale.US, Strings.labelLatestEpisode(), item.episodeCount)
                }
            }
        }

        /**
         * Orders channels by ascending displayOrder.
         */
        inner class DisplayOrderComparator : Comparator<DevotionalChannelEntity> {
            override fun compare(o1: DevotionalChannelEntity, o2: DevotionalChannelEntity): Int {
                return compareValues(o1.displayOrder, o2.displayOrder)
            }
        }
    }
}
