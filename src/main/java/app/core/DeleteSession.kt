package app.core

import java.util.concurrent.atomic.AtomicInteger

/** Deletions issued one by one: [onDone] runs once [finish] has been called and every callback handed out has run. */
class DeleteSession(private val onDone: () -> Unit) {
    private val open = AtomicInteger(1)

    fun callback(): Runnable {
        open.incrementAndGet()
        return Runnable { end() }
    }

    fun finish() = end()

    private fun end() {
        if (open.decrementAndGet() == 0) onDone()
    }
}
