/*
 * Suspends for delayMs, skipping the wait when it is zero or negative, then has the view model
 * save the draft if it changed.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import kotlinx.coroutines.delay

class AutoSaveDelayJob(
    private val delayMs: Long,
    private val viewModel: CreateFeedViewModel
) {
    suspend fun run() {
        if (delayMs > 0) {
            delay(delayMs)
        }
        viewModel.saveDraftIfChanged()
    }
}
