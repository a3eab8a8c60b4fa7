// The custom plan's chapter picker: book, chapter and (in verse mode) verse wheels of the current Bible.
package app.core

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.BibleBookEntity
import com.ralterix.bible.R

class ChapterPickerDialog(activity: Activity) : BottomPickerView(activity), View.OnClickListener {
    /** [bookIndex] is the picked book's place in the Bible; [verse] is 0 for a whole start chapter, the last verse for a whole end chapter. */
    interface ChapterPickedListener {
        fun onChapterPicked(isStart: Boolean, bookIndex: Int, chapterUsfm: String, verse: Int, abbName: String)
    }

    private val titleView: TextView
    private val saveButton: TextView
    private val cancelButton: TextView
    private val bookWheel = OptionsWheel(activity).apply { init() }
    private val chapterWheel = OptionsWheel(activity).apply { init() }
    private val verseWheel = OptionsWheel(activity).apply { init() }
    private var listener: ChapterPickedListener? = null
    private var books: List<BibleBookEntity> = emptyList()
    private var isStart = true
    private var verseMode = false

    init {
        activity.layoutInflater.inflate(R.layout.plan_bible_pickerview_options, contentContainer)
        titleView = findChildView(R.id.pick_view_title_TextView) as TextView
        saveButton = findChildView(R.id.pick_view_save_Button) as TextView
        cancelButton = findChildView(R.id.pick_view_cancel_Button) as TextView
        saveButton.text = LocalizedStrings.buttonTitleSure()
        cancelButton.text = Strings.buttonTitleCancel
        saveButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        val wheels = findChildView(R.id.bible_pick_view_content_layout) as LinearLayout
        for (wheel in listOf(bookWheel, chapterWheel, verseWheel)) wheels.addView(wheel.getView(), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bookWheel.setOnChangeListener { showChapters(it, 0, 1) }
        chapterWheel.setOnChangeListener { showVerses(bookWheel.getCurrentIndex(), it, 1) }
    }

    fun setChapterPickedListener(listener: ChapterPickedListener) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /** Sets the wheels on [chapterUsfm] ("JHN.3") and [verse]; the verse wheel shows only in [verseMode]. */
    fun showPicker(chapterUsfm: String, verse: Int, isStart: Boolean, verseMode: Boolean) {
        this.isStart = isStart
        this.verseMode = verseMode
        books = ServiceLocator.bookRepository.getAllBooks()
        val ref = VerseRef.parseBookChapter(chapterUsfm)
        val bookIndex = books.indexOfFirst { it.usfm == ref.book }.coerceAtLeast(0)
        bookWheel.setItems(books.map { it.bookAbbrName }.toTypedArray(), bookIndex)
        showChapters(bookIndex, ref.chapter - 1, verse)
        verseWheel.getView().visibility = if (verseMode) View.VISIBLE else View.GONE
    }

    private fun chapters(bookIndex: Int) = books.getOrNull(bookIndex)?.chapters.orEmpty()

    private fun showChapters(bookIndex: Int, chapterIndex: Int, verse: Int) {
        chapterWheel.setItems(chapters(bookIndex).map { it.human.ifEmpty { VerseRef.parseBookChapter(it.usfm).chapter.toString() } }.toTypedArray(), chapterIndex)
        showVerses(bookIndex, chapterWheel.getCurrentIndex(), verse)
    }

    private fun showVerses(bookIndex: Int, chapterIndex: Int, verse: Int) {
        val count = chapters(bookIndex).getOrNull(chapterIndex)?.versesCount ?: 0
        verseWheel.setItems(Array(count) { it + 1 }, verse - 1)
    }

    override fun onClick(v: View) {
        if (v == saveButton) {
            val book = books.getOrNull(bookWheel.getCurrentIndex())
            val chapter = chapters(bookWheel.getCurrentIndex()).getOrNull(chapterWheel.getCurrentIndex())
            if (book != null && chapter != null) {
                val verse = when {
                    verseMode -> verseWheel.getCurrentIndex() + 1
                    isStart -> 0
                    else -> chapter.versesCount
                }
                listener?.onChapterPicked(isStart, bookWheel.getCurrentIndex(), chapter.usfm, verse, book.bookAbbrName)
            }
        }
        dismiss()
    }
}
