/*
 * Shows one Bible reading tracker's progress, with the Old and New Testament books in two grids
 * and a whole-Bible progress view drawn with Compose from the view model's state. onCreate binds
 * the views, then init reads the tracker id and archive flag from the intent and attaches the
 * adapters and a scroll listener, then refreshTrackerInfo loads the tracker and fills the title,
 * progress, grids and percent labels. Tapping a book opens the chapter screen for a result, and a
 * result code of 203 reloads everything. The two testament tabs scroll the page, and the tab
 * colours follow the scroll position.
 */
package com.beltelix.app.wedevotebible.bible.tracker.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.widget.NestedScrollView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseListAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.tracker.chapter.BibleTrackerChapterActivity
import com.beltelix.app.wedevotebible.entity.BibleTrackerBook
import com.beltelix.app.wedevotebible.entity.BibleTrackerEntity
import com.beltelix.app.wedevotebible.entity.BibleTrackerInfo
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import app.core.AlertStyle
import app.core.AppLogger
import app.core.BibleTrackerProgressView
import app.core.LocalizedStrings as StringResources
import app.core.formatPercent
import app.core.TrackerRepository
import app.core.TrackerViewModel
import dagger.hilt.android.AndroidEntryPoint

@SuppressLint("NotifyDataSetChanged")
@AndroidEntryPoint
class BibleTrackerDetailActivity : RootActivity(), View.OnClickListener {
    private lateinit var oldTestamentGridView: GridView
    private lateinit var newTestamentGridView: GridView
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var oldTestamentTextView: TextView
    private lateinit var newTestamentTextView: TextView
    private lateinit var scrollView: NestedScrollView
    private lateinit var infoLayout: View

    private lateinit var wholeBibleProgressView: ComposeView
    private lateinit var otProgressTextView: TextView
    private lateinit var ntProgressTextView: TextView
    private lateinit var ntTitleTextView: TextView
    private val viewModel: TrackerViewModel by viewModels()

    /**
     * Read from the intent and only passed on to the chapter screen.
     */
    private var isArchive = false

    /**
     * Set from the intent extra, or -1 when the extra is absent, and used as the key for loading
     * the tracker.
     */
    private var trackerDataId: Long = 0

    /**
     * Replaced on each refresh; holds an empty BibleTrackerEntity-based info when loading fails.
     */
    private lateinit var bibleTrackerInfo: BibleTrackerInfo

    private lateinit var oldBookGridAdapter: BookGridAdapter
    private lateinit var newBookGridAdapter: BookGridAdapter

    @Composable
    fun WholeBibleProgressView(modifier: Modifier = Modifier) {
        // Collecting the state here makes the progress view recompose whenever refreshTrackerInfo
        // calls updateProgress.
        val sliderPosition = viewModel.winUiState.collectAsState().value
        BibleTrackerProgressView(progress = sliderPosition)
    }

    /**
     * Exactly one tab gets the selected colour, and the other one gets the unselected colour.
     */
    private fun updateTestamentColors(isNew: Boolean) {
        if (isNew) {
            newTestamentTextView.setTextColor(AlertStyle.selectedColor)
            oldTestamentTextView.setTextColor(AlertStyle.unselectedColor)
        } else {
            oldTestamentTextView.setTextColor(AlertStyle.selectedColor)
            newTestamentTextView.setTextColor(AlertStyle.unselectedColor)
        }
    }

    private fun bindViews() {
        oldTestamentGridView = findViewById(R.id.tracker_detail_old_book_GridView)
        newTestamentGridView = findViewById(R.id.tracker_detail_new_book_GridView)
        titleLayout = findViewById(R.id.tracker_detail_title_layout)
        oldTestamentTextView = findViewById(R.id.tracker_detail_old_testament_TextView)
        newTestamentTextView = findViewById(R.id.tracker_detail_new_testament_TextView)
        scrollView = findViewById(R.id.tracker_detail_ScrollView)
        infoLayout = findViewById(R.id.tracker_detail_info_layout)

        otProgressTextView = findViewById(R.id.tracker_detail_old_percent_TextView)
        ntProgressTextView = findViewById(R.id.tracker_detail_new_percent_TextView)

        oldTestamentTextView.setOnClickListener(this)
        newTestamentTextView.setOnClickListener(this)

        oldTestamentTextView.text = StringResources.oldTestament()
        newTestamentTextView.text = StringResources.newTestament()

        wholeBibleProgressView = findViewById(R.id.bible_tracker_detail_progress_composeView)

        findViewById<TextView>(R.id.tracker_detail_old_label_TextView).text = StringResources.oldTestament()
        findViewById<TextView>(R.id.tracker_detail_new_label_TextView).text = StringResources.newTestament()
        findViewById<TextView>(R.id.tracker_detail_old_title_TextView).text = StringResources.oldTestament()
        ntTitleTextView = findViewById(R.id.tracker_detail_new_title_TextView)
        ntTitleTextView.text = StringResources.newTestament()
    }

    /**
     * Scroll offset where the New Testament section starts, summing the heights laid out above it;
     * e.g. 300 + 900 + 60 gives 1260, so scrollY 1300 selects New; before layout all heights are
     * 0.
     */
    private fun scrollThreshold(): Int {
        return infoLayout.height + oldTestamentGridView.height + oldTestamentTextView.height
    }

    /**
     * Recolours the tabs only while the given view is visible, in both branches.
     */
    private fun updateTestamentForScroll(view: View, isNew: Boolean) {
        if (isNew) {
            if (view.visibility == View.VISIBLE) updateTestamentColors(true)
        } else {
            if (view.visibility == View.VISIBLE) updateTestamentColors(false)
        }
    }

    private fun refreshTrackerInfo() {
        // Any exception is logged and replaced by an empty tracker, so the rest of the method
        // still fills the screen instead of crashing.
        bibleTrackerInfo = try {
            TrackerRepository.getTrackerManager()
                .getTrackerInfo(trackerDataId)
        } catch (e: Exception) {
            AppLogger.debug("Failed to get Bible Tracker info", e, "BibleTrackerDetailActivity")
            BibleTrackerInfo(BibleTrackerEntity())
        }
        titleLayout.setTitle(bibleTrackerInfo.tracker.trackerName)
        viewModel.updateProgress(bibleTrackerInfo.progress)
        // Requires init to have created the adapters; each grid gets its own mutable copy of the
        // book list.
        oldBookGridAdapter.setData(bibleTrackerInfo.otBookList.toMutableList())
        newBookGridAdapter.setData(bibleTrackerInfo.ntBookList.toMutableList())
        otProgressTextView.text = formatPercent(bibleTrackerInfo.otProgress)
        ntProgressTextView.text = formatPercent(bibleTrackerInfo.ntProgress)
    }

    private fun init() {
        trackerDataId = intent.getLongExtra("trackerDataId", -1L)
        isArchive = intent.getBooleanExtra("isArchive", false)
        // The Compose content is set once here; later progress changes reach it through the view
        // model.
        wholeBibleProgressView.setContent { WholeBibleProgressView() }

        oldBookGridAdapter = BookGridAdapter()
        oldTestamentGridView.adapter = oldBookGridAdapter
        newBookGridAdapter = BookGridAdapter()
        newTestamentGridView.adapter = newBookGridAdapter
        // Highlight the testament tab matching the current scroll position
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            // The threshold is recomputed on every scroll event, so it reflects the current
            // laid-out heights.
            updateTestamentForScroll(scrollView, scrollView.scrollY >= scrollThreshold())
        }
    }

    /**
     * One instance backs each testament grid; both share the same view holder and click handling.
     */
    private inner class BookGridAdapter : BaseListAdapter<BibleTrackerBook, BookViewHolder>() {

        override fun createViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
            return BookViewHolder(parent)
        }

        override fun bindViewHolder(holder: BookViewHolder, position: Int) {
            // The non-null assertion relies on setData having run, which refreshTrackerInfo
            // does during onCreate.
            val data = dataList!![position]
            holder.onBindItem(data)
            // The listener is set again on every bind, so a recycled item view always opens the
            // book it currently shows.
            holder.itemView.setOnClickListener {
                openChapters(book = data, view = it)
            }
        }
    }


    private inner class BookViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.tracker_book_name_layout) {
        private val bookShortNameTextView: TextView = itemView.findViewById(R.id.book_item_book_short_name)
        private val bookNameTextView: TextView = itemView.findViewById(R.id.book_item_book_name)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.book_item_progressBar)

        @SuppressLint("SetTextI18n")
        override fun <T> onBindItem(t: T) {
            // The unchecked cast expects every bound item to be a BibleTrackerBook.
            val book = t as BibleTrackerBook
            bookShortNameTextView.text = book.bookAbbr
            bookNameTextView.text = book.bookHuman
            // Scales the book's progress by 100 and truncates, so 0.375 shows as 37.
            progressBar.progress = (book.progress * 100).toInt()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 203 triggers a reload; the request code and the returned intent are not
        // checked.
        if (resultCode == 203) refreshTrackerInfo()
    }

    private fun openChapters(book: BibleTrackerBook, view: View) {
        val intent = Intent(this, BibleTrackerChapterActivity::class.java)
        // The chapter screen receives the same tracker id, the book's USFM code and the archive
        // flag.
        intent.putExtra("trackerDataId", trackerDataId)
        intent.putExtra("BookUsfm", book.bookUsfm)
        intent.putExtra("isArchive", isArchive)
        // Request code 0 is used, which onActivityResult does not inspect.
        startActivityForResult(intent, 0)
    }

    override fun onClick(v: View) {
        // The Old tab scrolls to just below the info block, and the New tab scrolls to the same
        // threshold the scroll listener uses, so the listener keeps the colour it sets here.
        if (v == oldTestamentTextView) {
            updateTestamentColors(false)
            scrollView.scrollTo(0, infoLayout.height)
        } else if (v == newTestamentTextView) {
            updateTestamentColors(true)
            scrollView.scrollTo(0, scrollThreshold())
        }
    }

    /**
     * The order matters: bindViews must fill the lateinit views before init uses them, and init
     * must create the adapters before refreshTrackerInfo fills them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bible_tracker_detail_layout)
        bindViews()
        init()
        refreshTrackerInfo()
    }

}
