/*
 * Waits on a coroutine by parking the calling thread. joinBlocking alternates between running the
 * optional event loop's next event and parking for the delay that event loop returns, until the
 * coroutine is completed. afterCompletion unparks the blocked thread when completion happens on
 * another thread. The final state is then returned, or its exception cause is thrown.
 */
package app.core

import java.util.concurrent.locks.LockSupport

/**
 * 阻塞式协程。
 *
 * 它本质上还是 coroutine，只是额外负责“阻塞当前线程等待结果”，
 * 以及在完成时唤醒被阻塞的线程。
 */
public class BlockingCoroutine<T>(
    parentContext: CoroutineContext,
    public val blockedThread: Thread,
    private val eventLoop: EventLoop?
) : AbstractCoroutine<T>(parentContext, true, true) {
    override val isBlockingCoroutine: Boolean get() = true

    // 协程一旦进入完成态，这里负责把真正阻塞当前线程的 thread 唤醒回来。
    override fun afterCompletion(state: Any?) {
        // 阻塞协程自己就跑在 blockedThread 上，不需要解自己。
        if (Thread.currentThread() != blockedThread) {
            ParkingHooks.current()
            LockSupport.unpark(blockedThread)
        }
    }

    // 阻塞当前线程直到协程完成并返回结果；异常完成时抛出其原因。
    @Suppress("UNCHECKED_CAST")
    public fun joinBlocking(): T {
        // park/unpark 前后都先取一次钩子，返回值不使用
        ParkingHooks.current()
        try {
            eventLoop?.incrementUseCount()
            try {
                while (true) {
                    // Without an event loop the park has no timeout, so the wait relies on
                    // afterCompletion's unpark.
                    val parkNanos = eventLoop?.processNextEvent() ?: Long.MAX_VALUE
                    if (isCompleted) break
                    ParkingHooks.current()
                    LockSupport.parkNanos(this, parkNanos)
                    // Thread.interrupted clears the flag; the loop keeps running until the
                    // cancelled coroutine reaches its completed state.
                    if (Thread.interrupted()) cancelCoroutine(InterruptedException())
                }
            } finally {
                eventLoop?.decrementUseCount()
            }
        } finally {
            ParkingHooks.current()
        }
        val state = getState().unboxState()
        (state as? CompletedExceptionally)?.let { throw it.cause }
        return state as T
    }
}
