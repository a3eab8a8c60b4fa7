/*
 * Keeps Compose state for one group's announcements, their authors' member records and whether the
 * user may manage them. reload shows locally stored data at once, runs a remote sync on the IO
 * dispatcher, then publishes the stored data again. Each job records requestGeneration and the
 * signed-in user when it starts and drops its results if either has changed by the time it
 * finishes. resetState increments the generation, cancels both jobs, clears the state and reloads.
 * deleteAnnouncement allows only one delete at a time and reports the outcome through its
 * callbacks.
 */
package app.core

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.model.GroupMember
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * The sync function returns the failure of a group sync, or null on success. The loader and
 * dispatcher can be replaced by callers in the same module.
 */
class GroupAnnouncementsViewModel internal constructor(
    private val sessionBl: SessionBl = ServiceLocator.sessionBl(),
    private val syncAnnouncements: suspend (String) -> Throwable? = { groupId ->
        ServiceLocator.groupBl
            .syncGroupData(groupId, membersChanged = false, commentsChanged = emptyList())
            .exceptionOrNull()
    },
    private val loadLocal: (String) -> LocalAnnouncements = ::loadLocalAnnouncements,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    // The all-default instance (empty lists, no manage rights) is what the loader returns for a
    // missing or limited group.
    data class LocalAnnouncements(
        val announcements: List<GroupAnnouncement> = emptyList(),
        val canManage: Boolean = false,
        val members: Map<String, GroupMember> = emptyMap(),
    )

    // While this is empty, reload clears the published state and starts no loading.
    var groupId: String = ""
    val announcements = mutableStateOf<List<GroupAnnouncement>>(emptyList())
    val members = mutableStateOf<Map<String, GroupMember>>(emptyMap())
    val canManage = mutableStateOf(false)
    val isLoading = mutableStateOf(false)
    val isDeleting = mutableStateOf(false)
    val isRefreshing = mutableStateOf(false)

    private var reloadJob: Job? = null
    private var deleteJob: Job? = null
    // Bumped on reset so that results of older requests are ignored.
    private var requestGeneration = 0

    // Publishing local data both before and after the sync lets cached items appear at once and be
    // replaced by the synced ones. A sync failure is rethrown so that it reaches the catch block.
    fun reload() {
        reloadJob?.cancel()
        if (groupId.isEmpty() || !sessionBl.isLoggedIn()) {
            announcements.value = emptyList()
            members.value = emptyMap()
            canManage.value = false
            return
        }
        val userId = sessionBl.currentUserId()
        // These values are captured because groupId and the session can change while the job runs.
        val generation = requestGeneration
        val currentGroupId = groupId
        reloadJob = viewModelScope.launch {
            try {
                if (!publishLocal(generation, userId, currentGroupId)) return@launch
                withContext(ioDispatcher) {
                    syncAnnouncements(currentGroupId)?.let { throw it }
                }
                if (!publishLocal(generation, userId, currentGroupId)) return@launch
                isLoading.value = false
                isRefreshing.value = true
            } catch (e: Exception) {
                // This rethrows when the job was cancelled, so a cancellation is not handled as an
                // error.
                coroutineContext.ensureActive()
                ErrorHandler.instance.handleThrowable(e)
                if (generation == requestGeneration) {
                    isLoading.value = true
                    canManage.value = false
                    // Only these codes clear the lists; for any other failure the last published
                    // items stay visible.
                    if (ErrorReporter.codeOf(e) in NON_RETRYABLE_CODES) {
                        announcements.value = emptyList()
                        members.value = emptyMap()
                    }
                }
            }
        }
    }

    // Returns false without touching state if a reset happened or another user signed in during
    // the load, which makes reload stop.
    private suspend fun publishLocal(generation: Int, userId: String, currentGroupId: String): Boolean {
        val local = withContext(ioDispatcher) { loadLocal(currentGroupId) }
        coroutineContext.ensureActive()
        if (generation != requestGeneration || userId != sessionBl.currentUserId()) return false
        announcements.value = local.announcements
        members.value = local.members
        canManage.value = local.canManage
        return true
    }

    fun deleteAnnouncement(
        id: String,
        onFailed: (Throwable) -> Unit,
        onDeleted: () -> Unit,
    ) {
        // A call made while a delete is running is dropped, and neither callback is invoked.
        if (deleteJob?.isActive == true) return
        if (!canManage.value || !ServiceLocator.sessionBl().isLoggedIn()) return
        val userId = ServiceLocator.sessionBl().currentUserId()
        val generation = requestGeneration
        isDeleting.value = true
        deleteJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // The generation, the user and the group's manage permission are checked again
                    // on the IO thread. Any failed check leaves the block without deleting.
                    if (generation != requestGeneration || ServiceLocator.sessionBl().currentUserId() != userId) return@withContext
                    val group = ServiceLocator.groupBl.getGroup(groupId) ?: return@withContext
                    if (group.roleType.canPerform(GroupManageAction.ManageAnnouncement) != true) return@withContext
                    ServiceLocator.groupBl.deleteGroupAnnouncement(id)
                }
                coroutineContext.ensureActive()
                if (generation == requestGeneration && ServiceLocator.sessionBl().currentUserId() == userId) {
                    onDeleted()
                }
            } catch (e: Exception) {
                coroutineContext.ensureActive()
                ErrorHandler.instance.handleThrowable(e)
                // onFailed is called only if no reset has happened since the call.
                if (generation == requestGeneration) onFailed(e)
            } finally {
                // If a reset did happen, resetState has already cleared this flag.
                if (generation == requestGeneration) isDeleting.value = false
            }
        }
    }

    fun resetState() {
        // Incrementing the generation makes every job still in flight fail its generation check.
        requestGeneration++
        reloadJob?.cancel()
        deleteJob?.cancel()
        isDeleting.value = false
        announcements.value = emptyList()
        members.value = emptyMap()
        canManage.value = false
        isRefreshing.value = false
        reload()
    }

    companion object {
        private val NON_RETRYABLE_CODES = setOf(527, 1805, 1806, 1807, 1828, 2090)

        private fun loadLocalAnnouncements(groupId: String): LocalAnnouncements {
            val group = ServiceLocator.groupBl.getGroup(groupId)
            // A missing group, or one without full features enabled, yields no announcements and
            // no manage rights.
            if (group == null || !group.isFullFeaturesEnabled()) return LocalAnnouncements()
            val announcements = ServiceLocator.groupBl.getAnnouncements(groupId)
            return LocalAnnouncements(
                announcements = announcements,
                canManage = group.roleType.canPerform(GroupManageAction.ManageAnnouncement),
                members = announcements
                    .map { it.userId }
                    .distinct()
                    .mapNotNull { userId -> ServiceLocator.groupBl.getGroupMember(groupId, userId) }
                    .associateBy { it.userId },
            )
        }
    }
}
