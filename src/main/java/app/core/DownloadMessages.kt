package app.core

import android.os.Handler

/** The messages NetworkUtils.download sends its handler: what is the state, arg1 the percent or error code, obj the task. */
object DownloadMessages {
    const val DONE = 0
    const val PROGRESS = 1
    const val CANCELLED = 4
    const val FAILED = -1

    fun send(handler: Handler, task: DownloadTask, what: Int, arg1: Int) {
        handler.obtainMessage(what, arg1, 0, task).sendToTarget()
    }

    /** The message came from [task], the download the receiver runs now (an older, replaced task's messages are dropped). */
    @JvmStatic
    fun isFromTask(task: DownloadTask?, obj: Any?, what: Int): Boolean = task != null && obj === task
}
