/*
 * Runs a full sync through the sync business logic as a suspending call.
 */
package com.beltelix.app.wedevotebible.plan

import app.core.ServiceLocator
import app.core.syncAll
import app.core.syncBusinessLogic

internal suspend fun showPlanListCoroutine() {
    ServiceLocator.syncBusinessLogic().syncAll()
}
