package app.core

import java.util.concurrent.CancellationException

internal suspend fun refreshInBackground(block: suspend () -> Unit) {
    try {
        block()
    } catch (error: CancellationException) {
        throw error
    } catch (ignored: Throwable) {
        // Best-effort background refresh; failures other than cancellation are ignored.
    }
}
