/*
 * Shows a book's chapters in a grid and tracks the selected chapter by its USFM string. The init
 * block inflates the grid and attaches the inner adapter. On each bind the adapter reads the
 * shared selectedChapterUsfm to check the item. On click it rewrites that field and then calls the
 * listener. setBook and loadChapters fetch chapters from ServiceLocator.cache, by language when
 * one is set, and then either clear the selection or scroll to it.
 */
package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseListAdapter
import com.beltelix.app.wedevotebible.model.BibleChapterEntity

class ChapterGrid(activity: Activity, language: String?,
                  onChapterItemClickListener: ChapterItemClickListener) {

    val gridView: GridView
    val adapter: ChapterAdapter
    var bookUsfm: String? = null
    var chapters: ArrayList<BibleChapterEntity>? = null
    /**
     * Null or empty means nothing is selected; every bind and click reads or writes this field.
     */
    var selectedChapterUsfm: String? = null
    var language: String? = language

    val view: View
        get() = gridView
    init {
        val view = activity.layoutInflater.inflate(R.layout.fragment_book_chapter_verse_layout, null)
        // The cast assumes the root view of the inflated layout is the GridView itself.
        gridView = view as GridView
        adapter = ChapterAdapter(onChapterItemClickListener)
        gridView.adapter = adapter
    }

    /**
     * Resolves the current selection through the cache, passing the language only when it is
     * non-empty.
     */
    fun getSelectedChapter(): BibleChapterEntity? {
        return if(language.isNullOrEmpty()) {
            ServiceLocator.cache.findChapter(selectedChapterUsfm)
        } else {
            ServiceLocator.cache.findChapter(selectedChapterUsfm, language!!)
        }
    }

    fun selectDefaultChapter() {
        // Picks the first loaded chapter only when nothing is selected yet and the list is
        // non-empty.
        if (selectedChapterUsfm.isNullOrEmpty() && chapters != null && !chapters!!.isEmpty()) {
            selectedChapterUsfm = chapters!![0].chapterUsfm
            adapter.notifyDataSetChanged()
        }
    }

    fun setBook(bookUsfm: String) {
        this.bookUsfm = bookUsfm
        // Passing true keeps the current selection and scrolls to it rather than clearing it.
        loadChapters(bookUsfm, language, true)
    }

    @JvmOverloads
    fun loadChapters(bookUsfm: String, language: String?, needLoadHistory: Boolean = false) {
        var lastBookUsfm = ""
        if(!selectedChapterUsfm.isNullOrEmpty())
            // Book of the current selection, or empty when there is none, compared below with the
            // requested book.
            lastBookUsfm = VerseRef.parseBookChapter(selectedChapterUsfm).bookUSFM

        chapters = if(language.isNullOrEmpty())
            ServiceLocator.cache.chapters(bookUsfm)
        else
            ServiceLocator.cache.chaptersByLanguage(bookUsfm, language)

        // Switching to another book without history clears the selection; otherwise scroll to the selected chapter
        if(!needLoadHistory && chapters != null && !chapters!!.isEmpty() && lastBookUsfm != bookUsfm
        ) {

            selectedChapterUsfm = ""
        } else if(!selectedChapterUsfm.isNullOrEmpty()) {
            // Chapter numbers are treated as one-based, so chapter 3 scrolls to grid position 2.
            gridView.smoothScrollToPosition(VerseRef.parseBookChapter(selectedChapterUsfm).chapter -1)
        }
        adapter.setData(chapters)
    }

    inner class ChapterAdapter(onChapterItemClickListener: ChapterItemClickListener?) :
        BaseListAdapter<BibleChapterEntity, ChapterViewHolder>() {
        var listener: ChapterItemClickListener? = onChapterItemClickListener
        override fun bindViewHolder(holder: ChapterViewHolder, position: Int) {
            val chapter = dataList!![position]
            holder.bind(chapter)

            val isSelected = if(selectedChapterUsfm.isNullOrEmpty())
            {
                false
            }else{
                // An exact or dotted-prefix match, so a selection string that extends a chapter's
                // USFM with a further dotted part still marks that chapter.
                selectedChapterUsfm == chapter.chapterUsfm ||
                    selectedChapterUsfm!!.startsWith(chapter.chapterUsfm + ".")
            }

            holder.setChecked(isSelected)
            holder.itemView.setAccessibilityInfo(AccessibilityLabels.instance.chapterLabel(position))


            holder.itemView.setOnClickListener {
                // The selection changes before the listener runs, so a listener calling
                // getSelectedChapter sees the clicked chapter; the full refresh then moves the
                // check mark.
                selectedChapterUsfm = chapter.chapterUsfm

                listener?.onChapterClicked(chapter)
                notifyDataSetChanged()
            }
        }
        override fun createViewHolder(parent: ViewGroup, type: Int): ChapterViewHolder {
            return ChapterViewHolder(parent)
        }
    }
}
