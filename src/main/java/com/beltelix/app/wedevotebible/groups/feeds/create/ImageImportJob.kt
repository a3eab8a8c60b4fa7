/*
 * Copies picked images on the IO dispatcher once any earlier job finishes, transforms them, then
 * attaches them in a non-cancellable block. Copies made before attachment are discarded on failure
 * or cancellation, and either way the importing flag is cleared and an autosave is requested.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import android.net.Uri
import app.core.AppLogger
import app.core.Strings
import app.core.ToastUtils
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class ImageImportJob(
    private val job: Job?,
    private val activity: CreateFeedActivity,
    private val showErrors: Boolean,
    private val uris: List<Uri>,
    private val transform: (List<Uri>) -> List<Uri>
) {
    suspend fun run(scope: CoroutineScope) {
        // Serializes imports: the previous job must finish before this one sets the importing
        // flag.
        job?.join()
        activity.viewModelOf().setImporting(true)
        var attachedToUi = false
        // Passed to copyImages and read in finally to decide which files to discard; synchronized
        // because it crosses threads.
        val createdUris = Collections.synchronizedList(mutableListOf<Uri>())
        try {
            val copiedUris = withContext(Dispatchers.IO) {
                activity.copyImages(uris, createdUris)
            }
            // Shows the toast only when some images were requested and none came back from the
            // copy.
            if (showErrors && copiedUris.isEmpty() && uris.isNotEmpty()) {
                ToastUtils.show(Strings.messageServerError, false)
            }
            val preparedUris = transform(copiedUris)
            // From here on the imported files are handed over and must not be discarded.
            attachedToUi = true
            withContext(NonCancellable + Dispatchers.IO) {
                activity.attachImages(preparedUris)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppLogger.error("Failed to import create feed draft images", e, "CreateFeedActivity")
            if (showErrors) {
                ToastUtils.show(Strings.messageServerError, false)
            }
        } finally {
            if (!attachedToUi && createdUris.isNotEmpty()) {
                withContext(NonCancellable + Dispatchers.IO) {
                    activity.discardImportedTemporaryImages(createdUris)
                }
            }
            activity.viewModelOf().setImporting(false)
            activity.viewModelOf().autoSaveDraft()
            // Clears importJob only if it still refers to this coroutine, so a newer import's
            // reference is kept.
            if (activity.importJob === scope.coroutineContext[Job]) {
                activity.importJob = null
            }
        }
    }
}
