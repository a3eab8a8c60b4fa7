/*
 * Runs a suspending action again and again on Dispatchers.Default, waiting intervalMillis after
 * each run, with at most one loop per instance. start stores a new job only when none is stored,
 * and stop clears the job and cancels it.
 */
package app.core

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PeriodicTimer(private val intervalMillis: Long, private val action: suspend () -> Unit) {
    private val job = AtomicReference<Job?>(null)
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    fun start(isDelayFirst: Boolean) {
        lateinit var newJob: Job
        // LAZY keeps the body from running before newJob is assigned and stored.
        newJob = scope.launch(start = CoroutineStart.LAZY) {
            try {
                if (isDelayFirst) delay(intervalMillis)
                while (isActive) {
                    action()
                    delay(intervalMillis)
                }
            } finally {
                // 结束时（含取消和异常）清掉对自身的引用
                job.compareAndSet(newJob, null)
            }
        }
        // 同一时刻只允许一个运行：已有 job 时取消本次新建的
        if (job.compareAndSet(null, newJob)) {
            newJob.start()
        } else {
            newJob.cancel()
        }
    }

    fun stop() {
        job.getAndSet(null)?.cancel()
    }
}
