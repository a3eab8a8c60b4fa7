/*
 * Finds caret stops in a fixed text by asking the TextPaint for text-run cursor positions. Each
 * lookup uses the whole text as context and treats it as left-to-right.
 */
package app.core

import android.graphics.Paint
import android.text.TextPaint

internal class TextPaintCursor(
    private val text: CharSequence,
    private val textPaint: TextPaint,
) : TextCursor() {
    override fun previousCursor(offset: Int): Int {
        // CURSOR_BEFORE returns the nearest valid caret position before offset, so a step back
        // does not stop inside a character cluster.
        return textPaint.getTextRunCursor(
            text,
            0,
            text.length,
            false,
            offset,
            Paint.CURSOR_BEFORE
        )
    }

    override fun nextCursor(offset: Int): Int {
        return textPaint.getTextRunCursor(
            text,
            0,
            text.length,
            false,
            offset,
            Paint.CURSOR_AFTER
        )
    }
}
