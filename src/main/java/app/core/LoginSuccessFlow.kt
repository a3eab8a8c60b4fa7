/*
 * Runs post-login work in one of two ways: either wait for the high-priority data sync and then
 * call back on the main thread, or show a data-move prompt and, when it completes, start a sync
 * for the current user through a shared LoginSyncCoordinator. The coordinator is created on first
 * use with its own IO scope. Its sync step is the same high-priority sync. Its finish step posts
 * an event and reloads the player only if that user is still logged in. Status queries also go
 * through the coordinator, keyed by the current user id.
 */
package app.core

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LoginSuccessFlow {
    /**
     * Default lazy is synchronized, so concurrent first calls still build a single coordinator.
     */
    private val coordinatorLazy = lazy { createCoordinator() }

    private fun getCurrentUserId(): String {
        return ServiceLocator.userState().userId()
    }

    /**
     * Returns false when logged out without touching the coordinator; otherwise returns whatever
     * markLoadingShown reports for the current user id.
     */
    fun isSyncCompleteForUser(): Boolean {
        return ServiceLocator.userState().isLoggedIn() &&
            coordinator().markLoadingShown(ServiceLocator.userState().userId())
    }

    fun resetSync() {
        coordinator().invalidate()
    }

    /**
     * True only when logged in and the coordinator reports a sync running for the current user.
     */
    fun hasUnsyncedData(): Boolean {
        return ServiceLocator.userState().isLoggedIn() &&
            coordinator().isSyncRunning(ServiceLocator.userState().userId())
    }

    fun handleLoginSuccessAfterSync(onSynced: () -> Unit) {
        // Each call launches in a fresh IO scope. onSynced runs on Main after the sync attempt
        // ends, even if it failed, because failures are caught and logged inside.
        CoroutineScope(Dispatchers.IO).launch(ErrorHandler.getHandler()) {
            waitForHighPriorityDataAfterLogin()
            withContext(Dispatchers.Main) {
                onSynced()
            }
        }
    }

    fun handleNormalLoginSuccess(
        activity: Activity?,
        beforePrompt: () -> Unit,
        onMoveStarted: () -> Unit,
        onMoveFinished: () -> Unit,
        onFinished: () -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch(ErrorHandler.getHandler()) {
            beforePrompt()
            DataMovePrompt.show(activity, onMoveStarted, onMoveFinished) {
                // The user id is read when the prompt's completion callback runs, not when this
                // flow started.
                coordinator().startSync(ServiceLocator.userState().userId())
                onFinished()
            }
        }
    }

    private fun coordinator(): LoginSyncCoordinator = coordinatorLazy.value

    private fun createCoordinator(): LoginSyncCoordinator {
        // SupervisorJob keeps one failed child from cancelling later coordinator work.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ErrorHandler.getHandler())
        return LoginSyncCoordinator(
            scope = scope,
            currentUserId = ::getCurrentUserId,
            sync = { userId ->
                LoginSuccessFlow.waitForHighPriorityDataAfterLogin()
            },
            onFinished = { userId ->
                withContext(Dispatchers.Main) {
                    // Only notify while the same user is still logged in.
                    if (ServiceLocator.userState().isLoggedIn() &&
                        ServiceLocator.userState().userId() == userId
                    ) {
                        org.greenrobot.eventbus.EventBus.getDefault()
                            .post(LoginSyncEvent(userId))
                        EpisodePlayer.reload()
                    }
                }
            }
        )
    }

    /**
     * Never rethrows sync failures: runCatching logs them, so callers continue as if the sync
     * finished.
     */
    private suspend fun waitForHighPriorityDataAfterLogin() {
        runCatching {
            ServiceLocator.dataSync().syncHighPriorityData()
        }.onFailure { error ->
            AppLogger.error("Failed to sync high priority data after login", error, "LoginSuccessFlow")
        }
    }
}
