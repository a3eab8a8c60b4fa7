/*
 * Uploads one module's data, reporting any error except cancellation instead of throwing it.
 */
package app.core

import java.util.concurrent.CancellationException

internal suspend fun syncSelectedItem(module: SyncModule) {
    try {
        module.uploadData()
    } catch (ex: Throwable) {
        if (ex is CancellationException) throw ex
        ErrorReporter2.report(ex)
    }
}
