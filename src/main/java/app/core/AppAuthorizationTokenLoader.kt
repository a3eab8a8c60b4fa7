/*
 * Fetches an app authorization token in a coroutine once app initialization is ready, and shares
 * one in-flight request among all callers. Callbacks passed to load queue up while a request runs,
 * and all of them get the same result when it ends. onLoadingChanged is called with true before
 * the request and false after it. A failed request is logged and yields null; one retry happens if
 * the user logged in meanwhile.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AppAuthorizationTokenEntity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AppAuthorizationTokenLoader(
    private val scope: CoroutineScope,
    private val appKey: String,
    private val deviceInfo: String,
    private val onLoadingChanged: (Boolean) -> Unit
) {
    private val callbacks = mutableListOf<(AppAuthorizationTokenEntity?) -> Unit>()
    private var token: AppAuthorizationTokenEntity? = null
    private var job: Job? = null

    fun load(onResult: ((AppAuthorizationTokenEntity?) -> Unit)?) {
        if (onResult != null) {
            callbacks.add(onResult)
        }
        // A running load already covers this caller, whose callback was queued above.
        if (job?.isActive == true) return
        onLoadingChanged(true)
        job = scope.launch(CrashReporter.handler) {
            val result = try {
                AppInitializer.awaitReady()
                requestToken()
            } finally {
                // Runs even on failure or cancellation, so loading never stays reported as true.
                onLoadingChanged(false)
            }
            token = result
            job = null
            // The list is copied and cleared before the callbacks run, so a callback that calls
            // load again starts a fresh request.
            val pending = callbacks.toList()
            callbacks.clear()
            pending.forEach { callback ->
                callback(result)
            }
        }
    }

    suspend fun requestToken(): AppAuthorizationTokenEntity? {
        val wasAuthorized = ServiceLocator.accountBl().isLoggedIn()
        return requestTokenOrNull().also { result ->
            // Retry once when the session became authorized during the first request
            val authorizedChanged = !wasAuthorized && ServiceLocator.accountBl().isLoggedIn()
            // Example: the user was logged out at the start, the first request returned null, and
            // the user is now logged in. The second request's result is returned, even if it is
            // null.
            if (result == null && authorizedChanged) {
                return requestTokenOrNull()
            }
        }
    }

    private suspend fun requestTokenOrNull(): AppAuthorizationTokenEntity? {
        return try {
            val container = ServiceLocator.getContainer()
            container.getSessionBl().fetchAppAuthorizationToken(appKey, deviceInfo)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.error("Failed to obtain app authorization token", e, TAG)
            null
        }
    }

    companion object {
        private const val TAG = "AppAuthorizationTokenLoader"
    }
}
