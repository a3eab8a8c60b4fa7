/*
 * Callback that receives a time delta as a Long on each tick.
 */
package app.core

interface TickListener {
    fun onTick(delta: Long)
}
