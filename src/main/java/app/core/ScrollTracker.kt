/*
 * Contract for feeding pointer events and timed positions, then computing fling velocity.
 */
package app.core

interface ScrollTracker {
    fun onPointerEvent(event: PointerInputEvent, offset:Long)
    fun reset()
    fun recordPosition(timeMillis: Long, position: Long)
    fun computeFlingVelocity(maximumVelocity: Long): Long
}
