package app.core

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.BibleChapterEntity
import com.beltelix.app.wedevotebible.model.HistoryWay

/** A book's chapter numbers for a grid; the chapter shown (or, asked for, the one last read) is marked. */
class ChapterVerseAdapter(
    private val activity: Activity,
    bookUsfm: String,
    private val language: String?,
    private val needLoadHistory: Boolean,
) : BaseAdapter() {
    private var chapters: List<BibleChapterEntity> = emptyList()
    private var chapter = 1

    init { setBook(bookUsfm) }

    fun setBook(bookUsfm: String) {
        chapters = if (language.isNullOrEmpty()) ServiceLocator.cache.chapters(bookUsfm)
            else ServiceLocator.cache.chaptersByLanguage(bookUsfm, language)
        if (needLoadHistory) {
            BibleReadHistory.getHistory(HistoryWay.Read).firstOrNull { VerseRef.parseBookChapter(it.first).book == bookUsfm }
                ?.let { chapter = VerseRef.parseBookChapter(it.first).chapter }
        }
        notifyDataSetChanged()
    }

    fun setChapter(chapter: Int) {
        this.chapter = chapter
        notifyDataSetChanged()
    }

    override fun getCount() = chapters.size
    override fun getItem(position: Int) = chapters[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val cell = convertView as? TextView ?: TextView(activity).apply { gravity = Gravity.CENTER; setPadding(0, 32, 0, 32) }
        cell.text = (position + 1).toString()
        cell.isSelected = position + 1 == chapter
        cell.setBackgroundColor(if (cell.isSelected) ThemeColors.highlightColor else 0)
        return cell
    }
}
