/*
 * Blocks the current thread for up to the given nanoseconds, or wakes a given thread, through
 * LockSupport.
 */
package app.core

import java.util.concurrent.locks.LockSupport

object ThreadParker : Parker<Thread> {

    override fun park(timeNanos: Long) {
        require(timeNanos >= 0)
        LockSupport.parkNanos(timeNanos)
    }

    override fun unpark(token: Thread) {
        LockSupport.unpark(token)
    }
}
