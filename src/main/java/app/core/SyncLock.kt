package app.core

import java.util.concurrent.locks.ReentrantLock

/** The SDK's lock: a reentrant lock, also taken as acquire/release and usable with synchronized/withLock. */
class SyncLock : ReentrantLock() {
    fun acquire() = lock()

    fun release() = unlock()
}
