package app.core

import androidx.compose.runtime.Composable

object ScrollDefaults {
    @Composable
    fun defaultFlingBehavior(): FlingBehavior {
        // Remembered inside composition, so this must be called from a composable.
        return rememberPlatformFlingBehavior()
    }

    // Horizontal scrolling in a right-to-left layout keeps the given direction; otherwise it is flipped.
    fun resolveReverseScrolling(
        layoutDirection: LayoutDir,
        orientation: Orientation,
        reverseScrolling: Boolean
    ): Boolean {
        return if (layoutDirection == LayoutDir.Rtl && orientation != Orientation.Vertical) {
            reverseScrolling
        } else !reverseScrolling
    }
}
