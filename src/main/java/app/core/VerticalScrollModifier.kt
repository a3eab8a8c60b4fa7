/*
 * A layout modifier that scrolls text field content vertically. It measures the content at its
 * full height, clips its own height to the available maximum, and shifts the content up by the
 * scroller's offset. During placement it passes the cursor rectangle, the viewport height and the
 * content height to the scroller position before reading its offset. equals and hashCode cover all
 * four properties.
 */
package app.core

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

class VerticalScrollModifier(
    val scrollerPosition: TextFieldScrollerPosition,
    val cursorOffset: Int,
    val transformedText: TransformedText,
    val textLayoutResultProvider: () -> TextLayoutResultProxy?
) : LayoutModifier {
    /**
     * Measures the content with unbounded height, limits the layout height to constraints.maxHeight
     * and offsets the content by the scroller position.
     */
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // Measuring with unbounded height yields the full content height. Example: 600 px of
        // content with a maximum of 200 gives a layout height of 200, and the scroller receives
        // viewport 200 and content 600.
        val placeable = measurable.measure(constraints.copy(maxHeight = Int.MAX_VALUE))
        val smaller = placeable.width
        val larger = placeable.height
        val height = larger.coerceAtMost(constraints.maxHeight)
        return layout(smaller, height) {
            val cursorRect = getCursorRectInScroller(
                cursorOffset,
                transformedText,
                textLayoutResultProvider.invoke()?.value,
                false,
                smaller
            )
            scrollerPosition.update(Orientation.Vertical, cursorRect, height, larger)
            // A negative y moves the content up; for example, an offset of 150.4 places it at y =
            // -150.
            placeable.placeRelative(0, (-scrollerPosition.offset).roundToInt())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerticalScrollModifier) return false

        if (scrollerPosition != other.scrollerPosition) return false
        if (cursorOffset != other.cursorOffset) return false
        if (transformedText != other.transformedText) return false
        // Lambdas compare by reference, so passing a new lambda instance makes two otherwise
        // identical modifiers unequal.
        if (textLayoutResultProvider != other.textLayoutResultProvider) return false

        return true
    }

    override fun hashCode(): Int {
        var result = scrollerPosition.hashCode()
        result = 31 * result + cursorOffset.hashCode()
        result = 31 * result + transformedText.hashCode()
        result = 31 * result + textLayoutResultProvider.hashCode()
        return result
    }

    override fun toString(): String {
        return "VerticalScrollLayoutModifier(" +
                "scrollerPosition=$scrollerPosition, " +
                "cursorOffset=$cursorOffset, " +
                "transformedText=$transformedText, " +
                "textLayoutResultProvider=$textLayoutResultProvider" +
                ")"
    }
}
