/*
 * Wraps an optional layout position and text layout result, answering text queries from the latter
 * and returning null or false when it is absent; EMPTY shares one instance with both unset.
 */
package app.core

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow

open class TextLayoutState(
    val layoutCoordinates: LayoutCoordinates?,
    val textLayoutResult: TextLayoutResult?,
) {
    open fun hasDisplayableText(): Boolean {
        val textLayout = textLayoutResult
        // True only when a layout exists, its overflow mode is not Visible and the laid-out text
        // overflowed its bounds.
        return textLayout != null && textLayout.layoutInput.overflow != TextOverflow.Visible && textLayout.hasVisualOverflow
    }

    open fun getPathForRange(start: Int, end: Int): Path? {
        return textLayoutResult?.getPathForRange(start, end)
    }

    fun copy(
        layoutCoordinates: LayoutCoordinates? = this.layoutCoordinates,
        textLayoutResult: TextLayoutResult? = this.textLayoutResult,
    ) = TextLayoutState(layoutCoordinates, textLayoutResult)

    companion object {
        @JvmField
        val EMPTY = TextLayoutState(null, null)

        @JvmStatic
        fun empty() = EMPTY
    }
}
