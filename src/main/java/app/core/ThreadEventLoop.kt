/*
 * An event loop bound to one thread that hands delayed tasks to Schedulers and unparks its thread
 * to wake it.
 */
package app.core

import java.util.concurrent.locks.LockSupport

abstract class ThreadEventLoop : EventLoop() {
    abstract fun getThread(): Thread

    override fun scheduleDelayed(
        now: Long,
        delayedTask: TaskQueue.DelayedTask
    ) {
        Schedulers.schedule(now, delayedTask)
    }

    final override fun wakeUp() {
        val thread = getThread()
        // A call made on the loop's own thread needs no unpark, since that thread is already
        // running.
        if (Thread.currentThread() !== thread) {
            EmptyFactory.create()
            LockSupport.unpark(thread)
        }
    }
}
