/*
 * Holds a group's join-request messages as Compose state and refreshes them by syncing the group's
 * data in the background. Set groupId before any call. loadJoinRequests reads the current requests
 * directly, while syncRequests runs the sync through coroutineTask and reloads only if the sync
 * succeeds. loaded becomes true once a sync attempt ends, whether it succeeded or failed.
 */
package app.core

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.GroupMessage

class GroupJoinRequestsViewModel : ViewModelBase() {

    companion object

    /**
     * Empty by default, so loading or syncing before it is set uses an empty id.
     */
    var groupId: String = ""
    val joinRequests = mutableStateOf<List<GroupMessage>>(emptyList())
    val loaded = mutableStateOf(false)

    fun loadJoinRequests() {
        // Failures are only logged, so joinRequests keeps its previous list.
        try {
            joinRequests.value = ServiceLocator.groupBl.joinRequestMessages(groupId)
        } catch (e: Throwable) {
            AppLogger.error("Failed to get join requests of Group " + this.groupId, e, "GroupJoinRequestsViewModel")
        }
    }

    fun syncRequests() {
        CoroutineUtils.coroutineTask(
            APP.appContext!!,
            this.viewModelScope,
            backgroundTask = { syncGroupMessages() },
            errorLog = "Failed to sync Group messages for join requests of Group " + this.groupId,
            tag = "GroupJoinRequestsViewModel",
            onSuccess = { onSyncFinished(it) },
            onFailure = { onSyncFailed(it) }
        )
    }

    private suspend fun syncGroupMessages(): Boolean =
        ServiceLocator.groupBl.syncGroupData(this.groupId, true, emptyList()).isSuccess

    /**
     * A false result skips the reload, but loaded is still set.
     */
    private fun onSyncFinished(success: Boolean) {
        if (success) {
            loadJoinRequests()
        }
        this.loaded.value = true
    }

    private fun onSyncFailed(e: Throwable): Boolean {
        this.loaded.value = true
        return false
    }

}
