/*
 * Lists daily sentences from the daily sentence DAO in a paged RecyclerView, filtered by a
 * category bar whose position 0 means all categories and whose other positions map to the queried
 * categories in order. The intent's categoryId drives both the first load in DailyVerseAdapter's
 * init and the preselected category, and an optional sentenceId scrolls to that sentence once it
 * is loaded. Choosing a category reloads from offset 0 and toggles the empty message, while
 * scrolling to the last row appends the next page, using the current item count as the offset.
 * Tapping a card's image or share area opens the share screen, and tapping its text opens the
 * Bible reader at the referenced verse.
 */
package com.beltelix.app.wedevotebible.devotion.dailyVerse

import android.content.Intent
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ShareTypes
import app.core.ServiceLocator
import app.core.CategoryFilterAdapter
import app.core.DateUtil
import app.core.ImageLoader
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.ScreenUtils
import app.core.SentenceStyles
import app.core.Strings
import app.core.UsfmReference
import app.core.VerseRef
import app.core.applyTag
import app.core.getDailySentenceDao
import com.beltelix.app.wedevotebible.ui.share.ShareVerseCardActivity
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceEntity
import java.util.Locale

class DailyVerseActivity : RootActivity() {

    private lateinit var categorySelectView: CustomRecyclerView
    private lateinit var dataRecyclerView: CustomRecyclerView
    private lateinit var emptyView: TextView
    private lateinit var dailyVerseAdapter: DailyVerseAdapter
    private lateinit var categories: ArrayList<DevotionDailySentenceCategoryEntity>
    private lateinit var categoryAdapter: CategoryFilterAdapter
    /**
     * Category requested by the intent, or -1 when absent, which is the same value getCategoryIdAt
     * uses for the All entry.
     */
    private var categoryId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, the rest of setup is skipped and none of the lateinit
        // fields are assigned.
        if (launchLoading()) return
        setContentView(R.layout.activity_daily_verse_layout)
        initViews()
        categoryId = intent.getIntExtra("categoryId", -1)
        val sentenceId = intent.getIntExtra("sentenceId", -1)
        // The adapter loads its first page in its constructor, so sentences are present before the
        // sentenceId search below.
        dailyVerseAdapter = DailyVerseAdapter(categoryId)
        dataRecyclerView.adapter = dailyVerseAdapter
        dataRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs only when scrolling comes to rest, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager =
                        dataRecyclerView.layoutManager as LinearLayoutManager? ?: return
                    val lastPosition = layoutManager.findLastVisibleItemPosition()
                    // load the next page once the last item is reached
                    if (lastPosition == dailyVerseAdapter.itemCount - 1) {
                        // The category comes from the bar's current selection, and the current
                        // count is the offset: with 20 rows loaded, 20 is passed as the offset.
                        val cId = getCategoryIdAt(categoryAdapter.getSelectedPosition())
                        dailyVerseAdapter.loadSentences(cId, dailyVerseAdapter.itemCount)
                    }
                }
            }
        })

        // Must run after the adapter exists, because the category callback reloads it, and it
        // reads the categoryId set above.
        setupCategories()

        if (sentenceId > 0) {
            // If the id is not among the loaded sentences, this yields 0 and the list stays at the
            // top.
            val position = dailyVerseAdapter.findSentencePosition(sentenceId)
            dataRecyclerView.scrollToPosition(position)
        }
    }

    private fun initViews() {
        dataRecyclerView = findViewById(R.id.daily_verse_items_RecyclerView)
        categorySelectView = findViewById(R.id.daily_verse_category_RecyclerView)
        emptyView = findViewById(R.id.daily_verse_empty_TextView)
        emptyView.text = Strings.noContentMessage
    }

    // index position 0 => categoryId -1 => "All"
    fun getCategoryIdAt(position: Int): Int {
        return if (position == 0) {
            -1
        } else {
            // The other positions are shifted by one for the All entry: with categories of ids 5
            // and 8, position 2 gives 8.
            categories[position - 1].categoryId
        }
    }

    /**
     * Inverse of getCategoryIdAt, so with the example above id 8 gives 2. It returns 0, the All
     * entry, when the id is not found, including for -1.
     */
    fun findCategoryPosition(categoryId: Int): Int {
        for (i in categories.indices) {
            if (categories[i].categoryId == categoryId) return i + 1
        }
        return 0
    }

    private fun setupCategories() {
        categoryAdapter = CategoryFilterAdapter(categorySelectView) { categoryIndex ->
            reloadForCategory(categoryIndex)
        }
        categoryAdapter.setTitleFormatter { position -> formatCategoryTitle(position) }
        // The titles are All followed by each category name, which keeps titles and categories
        // aligned with the one-slot shift that getCategoryIdAt and findCategoryPosition assume.
        categories = ArrayList(ServiceLocator.getDailySentenceDao().queryCategories())
        val size = categories.size + 1
        val values = Array(size) { "" }
        values[0] = LocalizedStrings.allMessage
        for (index in 1 until size) {
            values[index] = categories[index - 1].categoryName
        }
        categoryAdapter.setTitles(values)
        categorySelectView.adapter = categoryAdapter
        val position = findCategoryPosition(categoryId)
        // Position 0 is left as it is; a category is selected and scrolled into view only when it
        // matched.
        if (position > 0) {
            categoryAdapter.setSelectedPosition(position, true)
            categorySelectView.scrollToPosition(position)
        }
    }

    /**
     * Each category change starts over from offset 0 and replaces the current list.
     */
    private fun reloadForCategory(categoryIndex: Int) {
        dailyVerseAdapter.loadSentences(getCategoryIdAt(categoryIndex))
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // Returns to the top of the new list, then shows the empty message instead of the list
        // when nothing was loaded.
        dataRecyclerView.scrollToPosition(0)
        if (dailyVerseAdapter.itemCount == 0) {
            dataRecyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            dataRecyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    inner class DailyVerseAdapter(categoryId: Int) :
        RecyclerView.Adapter<DailyVerseViewHolder>() {
        private val sentences: ArrayList<DevotionDailySentenceEntity> = arrayListOf()

        init {
            loadSentences(categoryId)
        }

        /**
         * With offset 0 the list is replaced, even by an empty result. With a positive offset the
         * page is appended, and an empty page returns before any change or notify, so a later
         * scroll to the end queries again.
         */
        fun loadSentences(categoryId: Int, offset: Int = 0) {
            val loaded = ServiceLocator.getDailySentenceDao().querySentences(categoryId, offset)
            if (offset > 0 && loaded.isEmpty()) return
            if (offset == 0) sentences.clear()
            sentences.addAll(loaded)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyVerseViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.daily_sentence_layout, parent, false)
            val viewHolder = DailyVerseViewHolder(view)
            viewHolder.imageView.apply {
                val layoutParam = layoutParams
                layoutParam.width = ScreenUtils.getScreenWidth()
                // The image fills the screen width at a 16:9 ratio; a 1080-pixel width gives a
                // height of 607 after integer division.
                layoutParam.height = ScreenUtils.getScreenWidth() * 9 / 16
                layoutParams = layoutParam
            }
            return viewHolder
        }

        override fun getItemCount() = sentences.size

        /**
         * Ids follow positions, so a row's id changes when rows are inserted before it.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun onBindViewHolder(viewHolder: DailyVerseViewHolder, position: Int) {
            viewHolder.itemView.applyTag(SentenceStyles.itemTag(position))
            val sentence = sentences[position]
            viewHolder.timeView.text = DateUtil.formatDate(sentence.year, sentence.month, sentence.day)
            viewHolder.contentView.text = VerseRef.appendRefInParens(sentence.content, sentence.bibleReference)
            // The topic is appended after the category name only when the app language is Chinese.
            viewHolder.titleView.text =
                sentence.categoryName + (if (LanguageUtils.isChineseLanguage()) " | " + sentence.topic else "")
            ImageLoader.loadImage(
                viewHolder.imageView, sentence.picUrl, R.drawable.default_img_rectangle
            )
            // One listener serves four views, and handleItemClick tells them apart by the view
            // that was clicked.
            val onClickListener = View.OnClickListener { v -> handleItemClick(viewHolder, sentence, v) }
            viewHolder.shareLayout.setOnClickListener(onClickListener)
            viewHolder.contentView.setOnClickListener(onClickListener)
            viewHolder.imageView.setOnClickListener(onClickListener)
            viewHolder.imageBackground.setOnClickListener(onClickListener)
        }

        /**
         * Searches only the sentences loaded so far, and a miss returns 0 rather than a not-found
         * marker.
         */
        fun findSentencePosition(sentenceId: Int): Int {
            for (i in 0 until itemCount) {
                if (sentences[i].sentenceId == sentenceId.toLong()) {
                    return i
                }
            }
            return 0
        }

        private fun handleItemClick(
            holder: DailyVerseViewHolder, sentence: DevotionDailySentenceEntity, v: View
        ) {
            if (v == holder.imageView || v == holder.shareLayout || v === holder.imageBackground) {
                // The share text is the content with its reference appended, and the card image is
                // the sentence's picture URL.
                val intent = Intent(this@DailyVerseActivity, ShareVerseCardActivity::class.java)
                    .putExtra("shareText", VerseRef.appendRefHash(sentence.content, sentence.bibleReference))
                    .putExtra("shareType", ShareTypes.DAILY_SENTENCE)
                    .putExtra("shareImage", sentence.picUrl)
                startActivity(intent)
            } else if (v == holder.contentView) {
                // The reference is uppercased before being parsed into the chapter and verse
                // passed to the Bible reader.
                val reference = sentence.bibleReference.uppercase(Locale.getDefault())
                val usfmReference = UsfmReference(reference)
                val book = usfmReference.chapterUsfm
                val verse = usfmReference.verse
                BibleReadActivity.start(this@DailyVerseActivity, "", book, verse, false)
            }
        }
    }

    /**
     * Holds a card's views; only the share label text is set here, and the rest are filled in
     * onBindViewHolder.
     */
    class DailyVerseViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

        val contentView: TextView = rootView.findViewById(R.id.discovery_home_verse_content_TextView)
        val titleView: TextView = rootView.findViewById(R.id.home_page_daily_verse_title)
        val timeView: TextView = rootView.findViewById(R.id.home_page_daily_verse_time)
        private val shareTextView: TextView = rootView.findViewById(R.id.home_page_daily_share_TextView)
        val shareLayout: View = rootView.findViewById(R.id.home_page_daily_share_layout)
        val imageView: ImageView = rootView.findViewById(R.id.home_page_ImageView)
        val imageBackground: View = rootView.findViewById(R.id.home_page_image_background_View)

        init {
            shareTextView.text = LocalizedStrings.buttonTitleShare
        }
    }

    companion object {
        /**
         * Category bar titles come from SentenceStyles by position, not from the category names.
         */
        fun formatCategoryTitle(position: Int): String {
            return SentenceStyles.categoryTag(position)
        }
    }
}
