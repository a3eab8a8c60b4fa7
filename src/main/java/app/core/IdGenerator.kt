package app.core

import java.util.concurrent.atomic.AtomicInteger

/** Request codes unique within the process. */
object IdGenerator {
    private val last = AtomicInteger(1000)
    fun next(): Int = last.incrementAndGet()
}
