package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.HighlightEntity
import com.ralterix.bible.R

/** A highlight row: its verses, text (the search word marked), version and time; a tap opens its place in the reader. */
class HighlightAdapterViewHolder(private val activity: Activity, item: View) {
    val checkBox: CheckBox = item.findViewById(R.id.adapter_highlight_CheckBox)
    private val title: TextView = item.findViewById(R.id.adapter_highlight_title_TextView)
    private val verse: TextView = item.findViewById(R.id.adapter_highlight_bible_verse_TextView)
    private val version: TextView = item.findViewById(R.id.adapter_highlight_bible_name_TextView)
    private val time: TextView = item.findViewById(R.id.adapter_highlight_update_Time_TextView)
    private var entry = HighlightEntity()

    fun bind(entry: HighlightEntity, keyword: String?) {
        this.entry = entry
        title.text = entry.formatVerses
        version.text = entry.bibleVersionName
        time.text = DateUtil.formatDateTime(entry.updateTime)
        val text = SpannableString(entry.content)
        if (!keyword.isNullOrEmpty()) {
            var at = entry.content.indexOf(keyword, ignoreCase = true)
            while (at >= 0) {
                text.setSpan(ForegroundColorSpan(Color.parseColor("#FF2E7CF6")), at, at + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                at = entry.content.indexOf(keyword, at + keyword.length, ignoreCase = true)
            }
        }
        verse.text = text
    }

    private fun place(intent: Intent): Intent = intent.putExtra("ChapterUsfm", entry.chapterUsfm)
        .putExtra("bibleVerse", entry.firstVerse).putExtra("BibleVersion", entry.resourceId)

    /** Opens the reader at the highlight's first verse in its version. */
    fun openItem() {
        activity.startActivity(place(Intent(activity, BibleReadActivity::class.java)))
    }

    /** Opened from the reader: hands the place back to it (result 66). */
    fun openItemFromReadHome() {
        activity.setResult(66, place(Intent()))
        activity.finish()
    }
}
