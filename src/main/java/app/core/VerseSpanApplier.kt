package app.core

import android.text.Spannable
import com.beltelix.app.wedevotebible.model.BibleTextRange

object VerseSpanApplier {
    /** A line that opens with a verse label hangs its first line into its wrap indent ([ScaleSpan], em), so the number stands out. */
    @JvmStatic
    fun apply(text: Spannable, paragraphs: List<ParsedSpan>, ranges: List<BibleTextRange>, flags: Int) {
        for (p in paragraphs) {
            val hang = p.style.wrapIndentU - p.style.firstLineIndentU
            if (hang <= 0.0 || ranges.none { it.format == "verse_label" && it.location == p.start && it.length > 0 }) continue
            text.setSpan(ScaleSpan(hang), p.start, p.end, flags)
        }
    }
}
