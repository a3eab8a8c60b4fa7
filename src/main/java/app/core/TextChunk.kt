package app.core

import android.graphics.Canvas
import android.text.Spanned
import android.text.TextPaint
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan

/** One laid-out piece of a [TextLine]: its text, source offset, x and width. */
class TextChunk(
    var x: Float,
    var baseWidth: Float,
    val index: Int,
    val text: Spanned,
    width: Float,
    var paint: TextPaint,
    val scaler: FontScaler?,
    val isAttached: Boolean,
    val isSpace: Boolean,
) {
    var width: Float = width
        private set
    private var extraWidth = 0f

    fun getOffset(): Int = index
    /** The chunk's id for accessibility: its source offset. */
    val id: Int get() = index
    /** The y the text is drawn at. */
    val baseline: Float get() = baseWidth
    val ascent: Float get() = -paint.ascent()
    /** The x of the chunk's character [i] from its start. */
    fun offsetOf(i: Int): Float = paint.measureText(text, 0, i)
    fun isSpaceChunk(): Boolean = isSpace
    /** The width measured for the text, without the footnote's extra width. */
    fun getLeading(): Float = width - extraWidth
    fun setExtraWidth(extra: Float) { extraWidth = extra }
    fun offsetX(dx: Float) { x += dx }
    fun adjustBaseWidth(delta: Float) { baseWidth += delta }
    fun applyPaint(p: TextPaint) { paint = p }
    fun length(): Int = text.length

    /** The span laid over the whole chunk (a footnote mark, a link), or null. */
    fun getSpan(): Any? = text.getSpans(0, text.length, Any::class.java)
        .firstOrNull { text.getSpanStart(it) == 0 && text.getSpanEnd(it) == text.length }

    /** The link under [dx] from the chunk's start. */
    fun resolveLink(dx: Float): WDLinkSpan? {
        val at = paint.breakText(text, 0, text.length, true, dx, null).coerceAtMost(text.length - 1).coerceAtLeast(0)
        return text.getSpans(at, at + 1, WDLinkSpan::class.java).firstOrNull()
    }

    fun draw(canvas: Canvas, line: TextLine) {
        canvas.drawText(text, 0, text.length, line.getChunkX(this), baseWidth, paint)
    }
}
