package app.core

import android.text.SpannableString
import android.text.Spanned

/** Slices of a chapter's spanned text for the line layout ([LayoutFlags.slice]): a run copies its spans once and shares them. */
object SharedSpanned {
    private fun flagsOf(flag: Int) = flag and Spanned.SPAN_PARAGRAPH.inv()

    /** The text of [start, end) with each span cut to it. */
    fun copyOf(buf: Spanned, spans: Array<Any>, text: String, offset: Int, start: Int, end: Int): Spanned {
        val out = SpannableString(text.substring(start, end))
        for (span in spans) {
            val s = maxOf(buf.getSpanStart(span), start) - offset
            val e = minOf(buf.getSpanEnd(span), end) - offset
            if (s <= e) out.setSpan(span, s, e, flagsOf(buf.getSpanFlags(span)))
        }
        return out
    }

    /** Orders a run's spans (with their flags) by priority, as they are set again on each slice. */
    fun prepareSpans(spans: Array<Any>, flags: IntArray) {
        val order = spans.indices.sortedByDescending { flags[it] and Spanned.SPAN_PRIORITY }
        val s = order.map { spans[it] }
        val f = order.map { flags[it] }
        s.forEachIndexed { i, span -> spans[i] = span; flags[i] = f[i] }
    }

    /** How many of a run's spans each slice carries. */
    fun rankOf(spans: Array<Any>): Int = spans.size

    /** A slice inside one run: each of its spans covers the whole slice. */
    fun ofRun(text: String, start: Int, length: Int, spans: Array<Any>, flags: IntArray, rank: Int): Spanned {
        val out = SpannableString(text.substring(start, start + length))
        for (i in 0 until minOf(rank, spans.size)) out.setSpan(spans[i], 0, length, flagsOf(flags[i]))
        return out
    }
}
