/*
 * Runs the default-data sync on the IO dispatcher and suspends until it completes.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewModelInitJob {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            InitialFlowCollectJob().run()
        }
    }
}
