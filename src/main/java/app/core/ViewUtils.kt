package app.core

import android.view.View

/** View settings the screens share. */
object ViewUtils {
    /** Lays [view] out right-to-left or left-to-right (View.LAYOUT_DIRECTION_*). */
    @JvmStatic
    fun setLayoutDirection(view: View, direction: Int) {
        view.layoutDirection = direction
    }
}
