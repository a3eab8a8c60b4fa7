/*
 * Re-indexes the other completed and already-indexed resources in the background, after marking
 * the current index key as indexing and waiting three seconds. Resources are handled one at a time
 * under the shared index mutex, and the run stops once isWithinWindow(startedAt) turns false. A
 * failure on one resource is reported under its id and the loop goes on; other failures are
 * reported as "bulk". Cancellation is always rethrown.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import com.beltelix.app.wedevotebible.model.ResourceEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.cancellation.CancellationException

private suspend fun BibleBlImpl.prewarmIndexesCoroutine(startedAt: Long) {
    try {
        val current = indexKey()
        markIndexing(current)
        delay(3000L)
        val resources = getResources()
            .asSequence()
            .filter { isOtherResource(current, it) }
            .filter { isCompleted(it) }
            .filter { isIndexed(this, it) }
            .distinctBy { ResourceIdProperty.get(it) }
            .toList()
        resources.forEach { resource ->
            if (isWithinWindow(startedAt).not()) return
            val mutex = indexMutex()
            mutex.withLock {
                // The window may have closed while waiting for the lock
                if (isWithinWindow(startedAt).not()) return
                try {
                    if (isSupportedLanguage(resource.language)) {
                        // Both steps can run for one resource if its language passes both checks.
                        reindexResource(resource.resourceId)
                    }
                    if (isSecondaryIndexLanguage(resource.language)) {
                        rebuildSecondaryIndex(resource.resourceId)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (error: Throwable) {
                    reportFailure(resource.resourceId, error)
                }
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (error: Throwable) {
        reportFailure("bulk", error)
    }
}

private fun isIndexed(bible: BibleBlImpl, entity: ResourceEntity): Boolean = bible.isResourceIndexed(entity.resourceId)

private fun isOtherResource(current: String, entity: ResourceEntity): Boolean = entity.resourceId != current

private fun isCompleted(entity: ResourceEntity): Boolean = entity.downloadStatus == ResourceDownloadStatus.Completed.value
