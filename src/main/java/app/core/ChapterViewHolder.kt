// One chapter cell of ChapterGrid: the chapter's number, checked while it is the selected chapter.
package app.core

import android.view.ViewGroup
import android.widget.CheckedTextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.BibleChapterEntity

class ChapterViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.holder_bible_chapter_holder) {
    private val textView = itemView as CheckedTextView

    override fun <T> onBindItem(item: T) {
        textView.text = (item as BibleChapterEntity).chapterName
    }

    fun setChecked(checked: Boolean) { textView.isChecked = checked }
}
