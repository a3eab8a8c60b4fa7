/*
 * Tells the input method which text lines of a field are on screen by adding each visible line's
 * bounds to a CursorAnchorInfo builder, on API 33 and above.
 */
package app.core

import androidx.annotation.RequiresApi

object TextFieldCursorAnchors {

    // Adds the bounds of every text line that lies vertically inside the field bounds.
    @RequiresApi(33)
    @JvmStatic
    fun addVisibleLines(
        builder: android.view.inputmethod.CursorAnchorInfo.Builder,
        textLayoutResult: TextLayoutResult,
        innerTextFieldBounds: Rect2,
    ): android.view.inputmethod.CursorAnchorInfo.Builder {
        // An empty field has no visible lines, so the builder is returned unchanged.
        if (innerTextFieldBounds.isEmpty) return builder

        val lastLineIndex = RangeUtils.coerceAtLeast(textLayoutResult.lineCount - 1, 0)
        val firstLineIndex = RangeUtils.coerceIn(
            textLayoutResult.getLineForVerticalPosition(innerTextFieldBounds.top),
            0,
            lastLineIndex,
        )
        val lastVisibleLineIndex = RangeUtils.coerceIn(
            textLayoutResult.getLineForVerticalPosition(innerTextFieldBounds.bottom),
            0,
            lastLineIndex,
        )
        for (lineIndex in firstLineIndex..lastVisibleLineIndex) {
            builder.addVisibleLineBounds(
                textLayoutResult.getLineLeft(lineIndex),
                textLayoutResult.getLineTop(lineIndex),
                textLayoutResult.getLineRight(lineIndex),
                textLayoutResult.getLineBottom(lineIndex),
            )
        }
        return builder
    }
}
