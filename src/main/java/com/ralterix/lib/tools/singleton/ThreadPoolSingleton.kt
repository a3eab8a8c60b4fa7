/*
 * Runs work on one shared pool with two core threads and starts each task right away.
 * executeAction first wraps a Kotlin lambda in a Runnable.
 */
package com.ralterix.lib.tools.singleton

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory

object ThreadPoolSingleton {

    var executor: ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(2, ThreadFactory { Thread(it) })

    @JvmStatic
    fun executeAction(runnable: () -> Unit) {

        executor.execute(Runnable { runnable() })
    }

    @JvmStatic
    fun executeRunnable(runnable: Runnable) {

        executor.execute(runnable)
    }

}
