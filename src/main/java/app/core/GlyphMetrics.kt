package app.core

import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDSmallTitleSpan

/** Character classes and advances the line layout breaks by; [chinese] lays out a character at a time. */
class GlyphMetrics(private val paint: TextPaint, private val chinese: Boolean) {
    private val work = TextPaint()

    fun isPunctuation(c: Char): Boolean = when (Character.getType(c).toByte()) {
        Character.CONNECTOR_PUNCTUATION, Character.DASH_PUNCTUATION, Character.START_PUNCTUATION,
        Character.END_PUNCTUATION, Character.INITIAL_QUOTE_PUNCTUATION, Character.FINAL_QUOTE_PUNCTUATION,
        Character.OTHER_PUNCTUATION -> true
        else -> false
    }

    fun isCjkPunctuation(c: Char): Boolean = c in '\u3000'..'\u303f' || c in '\uff00'..'\uff65' && isPunctuation(c)

    /** A mark that may not begin a line (closing punctuation, stops, dashes): it stays with the text before it. */
    fun isBreakingMark(c: Char): Boolean = when (Character.getType(c).toByte()) {
        Character.END_PUNCTUATION, Character.FINAL_QUOTE_PUNCTUATION, Character.OTHER_PUNCTUATION,
        Character.DASH_PUNCTUATION -> true
        else -> false
    }

    /** A full-width closing mark, which may be set tight against the line's end. */
    fun isTightPunctuation(c: Char): Boolean = isCjkPunctuation(c) && isBreakingMark(c)

    fun isGlue(c: Char): Boolean = c == '\u00a0' || c == '\u2060' || c == '\u202f' || c == '\u200d'

    fun isAttachedChar(c: Char): Boolean = isBreakingMark(c) || isGlue(c)

    fun breaksContinuation(c: Char): Boolean = c == '\n' || c == '\u2029'

    fun spaceWidth(): Float = paint.measureText(" ")

    fun isBreakableChunk(chunk: TextChunk): Boolean =
        chunk.text.isNotEmpty() && !isBreakingMark(chunk.text[0]) && (chinese || chunk.isSpace || !isGlue(chunk.text[0]))

    fun measureChar(ch: Spanned): Float = paint.measureText(ch, 0, ch.length)

    /** The advance of [text] with the title's size and the paragraph's style applied. */
    fun measureWithStyle(text: Spanned, title: WDSmallTitleSpan?, style: MetricAffectingSpan?): Float {
        work.set(paint)
        if (title != null) work.textSize = paint.textSize * title.sizeChange
        style?.updateMeasureState(work)
        return work.measureText(text, 0, text.length)
    }

    /** Advances from the start to each position of [text] (length + 1 values). */
    fun measureAdvances(text: Spanned): FloatArray {
        val widths = FloatArray(text.length)
        paint.getTextWidths(text, 0, text.length, widths)
        val out = FloatArray(text.length + 1)
        for (i in widths.indices) out[i + 1] = out[i] + widths[i]
        return out
    }
}
