package app.core

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

/**
 * Because this is a fun interface, a lambda with the four parameters can implement it. The
 * returned offset uses the same screen coordinates as anchorBounds.
 */
internal fun interface PopupPositionProvider {
    /**
     * Calculates the position of the popup on the screen.
     * @param anchorBounds The bounds of the anchor on the screen.
     * @param windowSize [IntSize] of the window
     * @param layoutDirection The direction of the layout.
     * @param popupContentSize The size of the content of the popup.
     * @return The offset of the popup in the screen coordinates.
     */
    fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset
}
