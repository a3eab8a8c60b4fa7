package app.core

import android.content.Context
import android.graphics.Canvas

/**
 * A view container that draws nothing itself and skips display list updates.
 */
class NoDisplayListView(context: Context) : ViewContainer(context) {
    /**
     * Left empty so the display list is never refreshed.
     */
    fun dispatchGetDisplayList() {
        // Don't do anything
    }

    /**
     * Does not call super, so children are never drawn.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Don't do anything
    }
}
