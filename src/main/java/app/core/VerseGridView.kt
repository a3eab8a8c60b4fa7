// The catalog's verse step: a grid of one chapter's verse numbers; a tap reports the verse.
package app.core

import android.app.Activity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.GridView
import com.beltelix.app.wedevotebible.model.BibleChapterEntity

class VerseGridView(activity: Activity, private val listener: OnVerseSelectedListener) {
    private val adapter = ArrayAdapter<Int>(activity, android.R.layout.simple_list_item_1)
    private val gridView = GridView(activity).apply {
        numColumns = 5
        adapter = this@VerseGridView.adapter
        setOnItemClickListener { _, _, position, _ -> listener.onVerseSelected(position + 1) }
    }

    fun getContentView(): View = gridView

    fun setChapter(chapter: BibleChapterEntity?) {
        adapter.clear()
        adapter.addAll((1..(chapter?.getVerseCount() ?: 0)).toList())
    }

    fun showChapter(entity: BibleChapterEntity) {
        setChapter(entity)
        gridView.setSelection(0)
    }
}
