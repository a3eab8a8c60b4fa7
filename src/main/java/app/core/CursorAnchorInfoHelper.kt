/*
 * Reports to the input method the bounds of each text line that vertically overlaps the visible
 * text field area. It maps the area's top and bottom edges to line indices, then adds every line
 * between them to the builder.
 */
package app.core

import android.view.inputmethod.CursorAnchorInfo
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult

internal object CursorAnchorInfoHelper {

    /** Adds the bounds of every text line that lies within [innerTextFieldBounds]. */
    @JvmStatic
    fun addVisibleLineBounds(
        builder: CursorAnchorInfo.Builder,
        textLayoutResult: TextLayoutResult,
        innerTextFieldBounds: Rect,
    ): CursorAnchorInfo.Builder {
        // An empty area has no visible lines, so the builder is returned unchanged.
        if (innerTextFieldBounds.isEmpty) return builder
        // lastLine is floored at 0 so that coerceIn below always gets a valid range, even when
        // lineCount is 0.
        val lastLine = (textLayoutResult.lineCount - 1).coerceAtLeast(0)

        // Both ends are clamped, so an area that reaches above or below the text still covers only
        // real lines.
        for (index in textLayoutResult.getLineForVerticalPosition(innerTextFieldBounds.top).coerceIn(0, lastLine)..
            textLayoutResult.getLineForVerticalPosition(innerTextFieldBounds.bottom).coerceIn(0, lastLine)) {
            builder.addVisibleLineBounds(
                textLayoutResult.getLineLeft(index),
                textLayoutResult.getLineTop(index),
                textLayoutResult.getLineRight(index),
                textLayoutResult.getLineBottom(index)
            )
        }
        return builder
    }
}
