package app.core

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.Window

object WindowOffsetCalculator {

    /**
     * @param window [Window] that the inset should be calculated for.
     * @return The display height minus the offset from [getStatusBarOffset].
     */
    fun getBottomInset(window: Window) =
        DisplayMetrics().run {
            window.windowManager.defaultDisplay.getMetrics(this)
            // Example: height 1920 and an offset of 60 give an inset of 1860.
            heightPixels.let { height ->
                height - getStatusBarOffset(
                    window,
                    height
                )
            }
        }

    /**
     * Returns the top of the window's visible display frame, plus the amount by which the
     * frame's bottom exceeds the given display height, if it does.
     */
    fun getStatusBarOffset(window: Window, height: Int) = Rect()
        .run {
            window.decorView.getWindowVisibleDisplayFrame(this)
            // Example: top 60, bottom 2000, height 1920 gives an offset of 60 + 80 = 140.
            if (bottom > height) top + bottom - height
            else top
        }
}
