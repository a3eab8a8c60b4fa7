package app.core

import android.text.Spannable
import com.beltelix.app.wedevotebible.model.UsxChapter

object ChapterSpanApplier {
    /** Raises and shrinks the chapter's published verse numbers ("vp" ranges, which [ScaledRiseSpan.applyScaledRise] leaves out). */
    @JvmStatic
    fun apply(text: Spannable, chapter: UsxChapter, language: String, flags: Int) {
        for (range in chapter.usxRanges) {
            val end = range.location + range.length
            if (range.location < 0 || range.length <= 0 || end > text.length) continue
            val style = ScriptDetector.fontForFormat(range.format, language)
            if (style.styleName == "vp") text.setSpan(ScaledRiseSpan(style.size.toFloat(), style.verticalOffsetEm.toFloat()), range.location, end, flags)
        }
    }
}
