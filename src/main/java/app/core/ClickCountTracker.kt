/*
 * Counts consecutive clicks from pointer events. A click extends the streak if it comes within the
 * double-tap timeout and the touch slop of the previous click, and otherwise restarts the count at
 * 1. Only the first change of each event is read.
 */
package app.core

internal class ClickCountTracker(private val viewConfiguration: ViewConfiguration) {
    public var clickCount: Int = 0
        private set

    private var lastClick: PointerInputChange? = null

    public fun recordClick(event: PointerEvent): Unit {
        val previousClick = this.lastClick
        val click = event.changes[0]
        if (previousClick != null &&
            this.isWithinTimeout(previousClick, click) &&
            this.isSameArea(previousClick, click)
        ) {
            clickCount += 1
        } else {
            clickCount = 1
        }
        this.lastClick = click
    }

    public fun isSameArea(prevClick: PointerInputChange, newClick: PointerInputChange): Boolean {
        return isWithinTouchSlop(viewConfiguration, prevClick, newClick)
    }

    public fun isWithinTimeout(prevClick: PointerInputChange, newClick: PointerInputChange): Boolean {
        // The comparison is strict, so a gap exactly equal to the timeout starts a new count.
        return newClick.uptimeMillis - prevClick.uptimeMillis < viewConfiguration.doubleTapTimeoutMillis
    }
}
