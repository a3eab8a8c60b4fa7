/*
 * Handles one native download event: it removes the file from the coordinator's active tasks,
 * marks it pending, finishes it on completion or failure, then saves the queue state.
 */
package app.core

import com.beltelix.app.wedevotebible.model.NativeDownloadEvent
import com.beltelix.app.wedevotebible.model.NativeDownloadEventStatus
import kotlin.jvm.internal.Ref.BooleanRef

class HandleDownloadEventCoroutine(val coordinator: DownloadTaskCoordinator, val event: NativeDownloadEvent, val success: BooleanRef) {
    suspend operator fun invoke(): Result<Unit> {
        coordinator.activeTasks.remove(event.fileId)
        coordinator.markDownloadTaskPending(task = event.fileId)
        when (event.status) {
            // A completed download lets the queue continue only when the shared success flag is
            // set; a failed one never does.
            NativeDownloadEventStatus.Completed -> coordinator.finishDownloadTask(fileId = event.fileId, shouldContinue = success.element)
            NativeDownloadEventStatus.Failed -> coordinator.finishDownloadTask(fileId = event.fileId, shouldContinue = false)
            else -> Unit
        }
        // Saving runs for every status, and a failure is logged and returned in the Result instead
        // of being thrown.
        return runCatching<Unit> { coordinator.saveCurrentQueueState() }.onFailure { throwable -> AppLogger.error(message = "下载队列继续调度失败", throwable = throwable, tag = "DownloadTaskCoordinator") }
    }
}
