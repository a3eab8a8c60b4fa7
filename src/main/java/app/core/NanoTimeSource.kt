/*
 * Its now reads System.nanoTime, a monotonic clock not tied to wall time.
 */
package app.core

object NanoTimeSource : TimeSource() {
    override val now: Long get() = System.nanoTime()
}
