/*
 * Shows the chapters of one book from a Bible reading tracker as a grid and lets the user mark
 * each chapter done or not done. onCreate loads the layout, binds the views, then reads the
 * tracker id, book code and archive flag from the intent. It looks up the book in the tracker data
 * to fill the title, the percent complete and the chapter grid. Tapping a cell flips that
 * chapter's completed flag, saves it through the tracker manager and reloads the percent from
 * stored data. The dataChanged flag, shared by the click handler and finish, decides whether a
 * result code is returned.
 */
package com.beltelix.app.wedevotebible.bible.tracker.chapter

import app.core.PercentFormatter
import app.core.ThemeUtils
import app.core.LocalizedStrings as StringResources
import app.core.AppLogger
import app.core.AlertStyle
import app.core.TrackerRepository
import app.core.ToastUtils
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseListAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.entity.BibleTrackerBook
import com.beltelix.app.wedevotebible.entity.BibleTrackerChapter
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

/**
 * use for show chapters information by book
 */
class BibleTrackerChapterActivity : RootActivity() {

    /**
     * Filled once in loadBookChapters and given to the adapter; stays empty when the book cannot
     * be found.
     */
    private val chapters = ArrayList<BibleTrackerChapter>()
    /**
     * When true, taps only show a tip and nothing is changed or saved.
     */
    private var isArchive = false
    /**
     * Set after a toggle is saved without an exception; finish reads it to decide the activity
     * result.
     */
    private var dataChanged = false

    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var chapterGridView: GridView
    private lateinit var bookTextView: TextView
    private lateinit var bookProgressTextView: TextView
    private lateinit var chapterGridAdapter: ChapterGridAdapter

    companion object

    private fun initViews() {
        titleLayout = findViewById(R.id.tracker_detail_chapter_title_layout)
        titleLayout.setTitle(StringResources.chapterPageTitle())
        chapterGridView = findViewById(R.id.tracker_detail_chapter_GridView)
        bookTextView = findViewById(R.id.tracker_detail_chapter_title_TextView)
        bookProgressTextView = findViewById(R.id.tracker_detail_chapter_progress_TextView)
    }

    /**
     * Looks up the tracker by id, joins the OT list and then the NT list, and returns the first
     * book whose code matches. Any exception is logged and gives null, so callers handle a failed
     * lookup the same way as a missing book.
     */
    private fun findBook(bookUsfm: String, trackDataId: Long): BibleTrackerBook? {
        try {
            val trackerInfo = TrackerRepository.getTrackerManager()
                    .getTrackerInfo(trackDataId)
            val allBooks = trackerInfo.otBookList + trackerInfo.ntBookList
            for (book in allBooks) {
                if (book.bookUsfm == bookUsfm) {
                    return book
                }
            }
        } catch (e: Exception) {
            AppLogger.error("Failed to get Bible Tracker info", e,
                    "BibleTrackerChapterActivity")
        }
        return null
    }

    /**
     * The adapter is created and attached even when no book is found, so the grid shows empty and
     * chapterGridAdapter is always set before the click handler uses it.
     */
    private fun loadBookChapters(bookUsfm: String, trackDataId: Long) {
        findBook(bookUsfm, trackDataId)?.let {
            bookTextView.text = it.bookHuman
            bookProgressTextView.text = PercentFormatter.format(it.progress, false)
            chapters.addAll(it.chapterList)
        }
        chapterGridAdapter = ChapterGridAdapter()
        chapterGridView.adapter = chapterGridAdapter
        chapterGridAdapter.setData(chapters)
    }

    private fun loadFromIntent() {
        // A missing extra falls back to false here, -1 for the id and an empty string for the book
        // code, and these values are passed on unchanged.
        isArchive = intent.getBooleanExtra("isArchive", false)
        val trackDataId = intent.getLongExtra("trackerDataId", -1)
        val bookUsfm = intent.getStringExtra("BookUsfm") ?: ""
        loadBookChapters(bookUsfm, trackDataId)
    }

    /**
     * Runs a fresh lookup after a toggle, so the percent comes from the repository rather than
     * being worked out here.
     */
    private fun updateProgressText(bookUsfm: String, trackDataId: Long) {
        findBook(bookUsfm, trackDataId)?.let {
            bookProgressTextView.text = PercentFormatter.format(it.progress, false)
        }
    }

    private inner class ChapterViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.holder_tracker_chapter_holder) {

        private val contentTextView: TextView = itemView.findViewById(R.id.item_content_TextView)

        /**
         * Casts the item to BibleTrackerChapter, so an item of any other type throws
         * ClassCastException.
         */
        override fun <T> bind(t: T, position: Int) {
            val bibleTrackerChapter = t as BibleTrackerChapter
            contentTextView.text = bibleTrackerChapter.chapterNumber.toString()
            // Completed cells use the blue drawable and accent text. Other cells use primary text
            // and a white drawable, with a night variant chosen by the theme mode.
            if (bibleTrackerChapter.isCompleted) {
                contentTextView.setBackgroundResource(R.drawable.shape_blue_color_corner)
                contentTextView.setTextColor(AlertStyle.accentTextColor)
            } else {
                contentTextView.setTextColor(AlertStyle.primaryTextColor)
                if (ThemeUtils.isDayMode()) {
                    contentTextView.setBackgroundResource(R.drawable.shape_white_corner_6dp)
                } else {
                    contentTextView.setBackgroundResource(R.drawable.shape_white_corner_6dp_night)
                }
            }
        }
    }

    private inner class ChapterGridAdapter :
            BaseListAdapter<BibleTrackerChapter, ChapterViewHolder>() {
        override fun bindViewHolder(holder: ChapterViewHolder, position: Int) {
            val bibleTrackerChapter = dataList!![position]
            holder.bind(bibleTrackerChapter, position)
            // The listener is set again on every bind, so it always holds the chapter now at this
            // position.
            holder.itemView.setOnClickListener { v: View ->
                if (isArchive) {
                    ToastUtils
                            .showToast(StringResources.archivedTrackerTip(),
                                    false)
                } else {
                    try {
                        // The flag is flipped on the list item before saving, so the new value is
                        // what gets stored. For example, an unfinished chapter 3 is sent as
                        // completed=true.
                        bibleTrackerChapter.isCompleted = !bibleTrackerChapter.isCompleted
                        TrackerRepository.getTrackerManager()
                                .updateChapterCompleted(bibleTrackerChapter.trackerDataId,
                                        bibleTrackerChapter.bookUsfm,
                                        bibleTrackerChapter.chapterNumber,
                                        bibleTrackerChapter.isCompleted)
                        updateProgressText(
                                bibleTrackerChapter.bookUsfm,
                                bibleTrackerChapter.trackerDataId)
                        dataChanged = true
                        // Redraws the grid so the tapped cell switches to its new drawable and
                        // colours.
                        chapterGridAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        ToastUtils
                                .showToast(StringResources.updateFailedMessage(),
                                        false)
                        AppLogger.error("Failed to update Bible Tracker Book Chapter", e,
                                "BibleTrackerChapterActivity")
                    }
                }
            }
        }

        override fun createViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder = ChapterViewHolder(parent)
    }

    override fun finish() {
        if (dataChanged) {
            // The result is set only after at least one saved toggle; otherwise the default result
            // is left in place.
            setResult(203)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews can find views, and the views must be bound
        // before loadFromIntent writes to them.
        setContentView(R.layout.activity_bible_tracker_chapter_layout)
        initViews()
        loadFromIntent()
    }
}
