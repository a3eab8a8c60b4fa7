package app.core

/** [Clock] backed by the system wall clock. */
object SystemClock2 : Clock {
    /**
     * Wall-clock time, which can jump if the system clock is changed.
     */
    override fun currentMillis(): Long = System.currentTimeMillis()
}
