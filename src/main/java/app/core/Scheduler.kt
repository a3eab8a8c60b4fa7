package app.core

import kotlin.coroutines.CoroutineContext

/**
 * Main-thread dispatcher that can also schedule delayed work.
 */
abstract class Scheduler : MainDispatcher(), Delay {
    abstract fun getImmediate(): Scheduler

    /**
     * 延迟 [timeMillis] 毫秒后执行 [block]，返回可用于取消的句柄。
     *
     * @param timeMillis 延迟时间（毫秒）。
     * @param block 延迟期满后执行的任务。
     * @param context 协程上下文。
     */
    override fun scheduleResumeAfterDelay(
        timeMillis: Long,
        block: Runnable,
        context: CoroutineContext
    ): DelayHandle {
        // 仅委托给父类实现，不改变延迟行为。
        return super.scheduleResumeAfterDelay(timeMillis, block, context)
    }
}
