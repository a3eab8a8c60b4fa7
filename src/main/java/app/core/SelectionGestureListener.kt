/*
 * Declares the callbacks of a selection gesture: start, adjust, move, stop, reset and cancel.
 */
package app.core

interface SelectionGestureListener {
    fun onStart(point: Long)
    fun onAdjust(startPoint: Long, selectionAdjustment: SelectionAdjustment)
    fun onMove(delta: Long)
    fun onStop()
    fun onReset()
    fun onCancel()
}
