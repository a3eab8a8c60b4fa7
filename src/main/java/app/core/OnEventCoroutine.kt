/*
 * Suspending callable that passes one download event to the coordinator's processEvent.
 */
package app.core

import com.beltelix.app.wedevotebible.model.NativeDownloadEvent

class OnEventCoroutine(val coordinator: DownloadTaskCoordinator, val event: NativeDownloadEvent) {
    suspend operator fun invoke() {
        coordinator.processEvent(event = event)
    }
}
