package app.core

import java.util.concurrent.atomic.AtomicInteger

/** Runs [onAllDone] once the initial claim and every acquired callback have been released. */
internal class CompletionCounter(private val onAllDone: Runnable) {
    /**
     * Starts at 1, so onAllDone waits for complete() even after all callbacks finish.
     */
    private val pending = AtomicInteger(1)

    fun acquireCallback(): Runnable {
        pending.incrementAndGet()
        return Runnable { release() }
    }

    /**
     * Releases one pending claim and runs [onAllDone] when none are left.
     */
    fun release() {
        if (pending.decrementAndGet() == 0) onAllDone.run()
    }

    fun complete() = release()
}
