package app.core

import android.text.Spannable
import com.beltelix.app.wedevotebible.model.BibleTextRange

/** A format range's decoration below its text (underline, double line, dots, wave), drawn by [SpanLayoutHelper]. */
class MarkSpan(private val decoration: Decoration) {
    fun spec(): Decoration = decoration

    companion object {
        /** Marks each range of [ranges] whose style in [language] has a decoration. */
        @JvmStatic
        fun addSpans(text: Spannable, ranges: List<BibleTextRange>, language: String, flags: Int) {
            for (range in ranges) {
                val end = range.location + range.length
                if (range.location < 0 || range.length <= 0 || end > text.length) continue
                val decoration = ScriptDetector.fontForFormat(range.format, language).decoration
                if (decoration != Decoration.NONE) text.setSpan(MarkSpan(decoration), range.location, end, flags)
            }
        }
    }
}
