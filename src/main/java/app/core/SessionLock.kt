package app.core

import java.util.concurrent.locks.ReentrantLock

/** A blocking lock for the session's non-suspending sections (lock/unlock in try/finally). */
class SessionLock {
    private val lock = ReentrantLock()
    fun lock() = lock.lock()
    fun unlock() = lock.unlock()
    inline fun <T> withLock(action: () -> T): T {
        lock()
        try {
            return action()
        } finally {
            unlock()
        }
    }
}
