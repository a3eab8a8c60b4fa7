/*
 * Paints verse highlight backgrounds by pairing MarkSpan marks with one line background span over
 * the whole text. applyHighlights adds marks for the ranges and attaches a VerseHighlightSpan; for
 * each drawn line, that span gets the line's highlights from SpanLayoutHelper and paints them.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.Spanned
import android.text.style.LineBackgroundSpan
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.BibleTextRange

class VerseHighlightSpan(val textView: TextView): LineBackgroundSpan {
    /**
     * Highlights are drawn with this Paint, not with the paint passed to drawBackground.
     */
    val paint = Paint()

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int
    ) {
        val layout = textView.layout ?: return
        // Skips line numbers that the view's current layout does not contain.
        if(lineNumber>=layout.lineCount)  return
        // Only draw when this call is for the real start of the layout line
        val lineStart = layout.getLineStart(lineNumber)
        if(lineStart != start) return
        val highlights = SpanLayoutHelper.buildHighlights(layout, lineNumber)
        val padding = 0f
        for (highlight in highlights) {
            highlight.draw(canvas, padding, this.paint)
        }
    }

    companion object Applier {
        fun applyHighlights(
            text: Spannable,
            ranges: List<BibleTextRange>,
            language: String,
            textView: TextView,
            lineDescent: Int = textView.paint.fontMetricsInt.descent,
        ): Int {
            MarkSpan.addSpans(text, ranges, language, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val marks = text.getSpans(0, text.length, MarkSpan::class.java)
            // If the text has no marks, no span is attached and the height is 0.
            if (marks.isEmpty()) return 0
            // A single span covers the whole text, so it is called for every line;
            // INCLUSIVE_INCLUSIVE keeps it over text inserted at either end.
            text.setSpan(
                VerseHighlightSpan(textView),
                0, text.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            return SpanLayoutHelper.measureMarksHeight(marks.toList(), textView.paint, lineDescent)
        }
    }

}
