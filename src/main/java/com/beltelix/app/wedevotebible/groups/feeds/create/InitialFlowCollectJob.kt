/*
 * Asks the shared media service to sync its default data.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import app.core.ServiceLocator

class InitialFlowCollectJob {
    suspend fun run() {
        ServiceLocator.mediaService.syncDefaultData()
    }
}
