/*
 * Runs logout as a suspend function: an optional server logout call, then local logout, then
 * applying the result under the session mutex.
 */
package app.core

import com.beltelix.app.wedevotebible.model.SessionOperationResult

internal class LogoutCoroutine(
    private val logoutMap: Map<String, String>?,
    private val sessionBl: SessionBlImpl,
) {
    private val invoke: suspend () -> Unit
        get() = {
            // Server-side logout is best effort; its failure is ignored
            logoutMap?.let { map ->
                runCatching { sessionBl.belteLixApi.moLogout(map) }
            }

            val result = sessionBl.performLogout(sessionBl.logoutContext)
            if (result.isSuccess) {
                sessionBl.sessionMutex.withLock {
                    // The result is applied only if the session is still logged out with an empty
                    // account id once the lock is held, so a login made meanwhile is kept.
                    if (!sessionBl.isLoggedIn && sessionBl.sessionStore.state().accountId.isEmpty()) {
                        sessionBl.applyLogoutResult(result)
                    }
                }
            }
        }
}
