/*
 * Stores one optional callback behind a lock and forwards each triggered value to it, reading it
 * under the lock but invoking it after release; with none set, trigger does nothing.
 */
package app.core

class SyncTrigger {
    var listener: ((UserRecordType) -> Unit)? = null
    val lock = SyncLock()

    fun setCallback(callback: (UserRecordType) -> Unit) {
        lock.acquire()
        try {
            this.listener = callback
        } finally {
            lock.release()
        }
    }

    fun trigger(extraInfo: UserRecordType) {
        lock.acquire()
        val callback = try {
            this.listener
        } finally {
            lock.release()
        }
        callback?.invoke(extraInfo)
    }
}
