package app.core

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.SnBibleEntity

/** The verses holding a Strong's number, text without its tags after the reference; a tap selects a verse for copying or sharing. */
class VerseSelectAdapter(private val activity: Activity) : BaseAdapter() {
    private var verses: List<SnBibleEntity> = emptyList()
    private val selected = sortedSetOf<Int>()
    private var textSize = 16
    private var listener: SelectionListener? = null

    fun setTextSize(size: Int) { textSize = size }
    fun setSelectionListener(l: SelectionListener) { listener = l }

    fun setData(snNumber: String, type: DictType?, list: ArrayList<SnBibleEntity>) {
        verses = list
        selected.clear()
        notifyDataSetChanged()
    }

    private fun text(v: SnBibleEntity) =
        "${v.chapterUsfm.replace('.', ' ')}:${v.verseId} " + v.content.replace(Regex("<[^>]*>"), "").replace(Regex("\\s+"), " ").trim()

    fun getSelectedText(): String = selected.joinToString("\n") { text(verses[it]) }

    /** False when nothing was selected. */
    fun clearSelection(): Boolean {
        if (selected.isEmpty()) return false
        selected.clear()
        changed()
        return true
    }

    /** Selects every verse, or none when all are. */
    fun selectAll() {
        if (selected.size == verses.size) selected.clear() else selected.addAll(verses.indices)
        changed()
    }

    private fun changed() {
        notifyDataSetChanged()
        listener?.onSelectAllChanged(verses.isNotEmpty() && selected.size == verses.size)
        listener?.onControlVisibilityChanged(selected.isNotEmpty())
    }

    override fun getCount() = verses.size
    override fun getItem(position: Int) = verses[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView as? TextView ?: TextView(activity).apply { setPadding(40, 24, 40, 24) }
        row.textSize = textSize.toFloat()
        row.text = text(verses[position])
        row.setBackgroundColor(if (position in selected) ThemeColors.highlightColor else Color.TRANSPARENT)
        row.setOnClickListener {
            if (!selected.remove(position)) selected.add(position)
            changed()
        }
        return row
    }
}
