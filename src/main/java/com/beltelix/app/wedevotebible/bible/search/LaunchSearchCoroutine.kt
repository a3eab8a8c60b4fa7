/*
 * Runs one search request once the previous job has finished, then settles the activity's state
 * after success, failure or cancellation. finishSearch always calls onSearchFinished. It dismisses
 * the dialog, runs the callback and clears searchJob only while requestId still equals
 * activity.startTimeMillis.
 */
package com.beltelix.app.wedevotebible.bible.search

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

internal class LaunchSearchCoroutine(
    private val job: Job?,
    private val showDialog: Boolean,
    private val activity: SearchActivity,
    private val selectMode: Boolean,
    private val search: suspend (Long) -> Unit,
    private val requestId: Long,
    private val onFinished: (() -> Unit)?,
) {
    suspend operator fun invoke() {
        // Waits for the earlier job so two searches do not run at once.
        job?.join()
        if (showDialog) {
            activity.fuzzyMode = selectMode
        }
        try {
            search(requestId)
        } catch (error: CancellationException) {
            // Cancellation skips the callback but still settles state, then rethrows so
            // cancellation propagates.
            finishSearch(null)
            throw error
        } catch (error: Throwable) {
            try {
                // A request whose id no longer matches reports no error; finally still settles
                // state.
                if (requestId == activity.startTimeMillis) {
                    activity.handleLocalSearchFailure(error)
                }
            } finally {
                finishSearch(null)
            }
            return
        }

        finishSearch(onFinished)
    }

    private fun finishSearch(callback: (() -> Unit)?) {
        activity.onSearchFinished()
        if (requestId != activity.startTimeMillis) {
            return
        }
        if (showDialog) {
            val dialog = activity.loadingDialog
            if (dialog?.isShowing == true) {
                dialog.dismiss()
            }
        }
        callback?.invoke()
        activity.searchJob = null
    }
}
