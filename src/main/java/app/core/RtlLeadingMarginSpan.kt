// Arabic display helpers: a paragraph indent taken on the right, and Arabic-Indic digits.
package app.core

import android.text.Layout
import android.text.style.LeadingMarginSpan

/** Indents every line of the paragraph by [margin] px on the right-hand side. */
class RtlLeadingMarginSpan(private val margin: Int) : LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean) = margin
    override fun drawLeadingMargin(c: android.graphics.Canvas, p: android.graphics.Paint, x: Int, dir: Int, top: Int,
        baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout) {}
}

/** An ASCII digit as its Arabic-Indic form; other characters as they are. */
fun FileSizeFormatter.convertDigit(c: Char): Char = if (c in '0'..'9') '\u0660' + (c - '0') else c
