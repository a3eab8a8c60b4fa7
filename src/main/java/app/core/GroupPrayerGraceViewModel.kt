/*
 * Drives a group's grace prayer-wall page and publishes its subjects into a StateFlow of
 * GroupPrayerUiState. selectGroup binds the group and starts a load. Each load runs in one tracked
 * job that first shows the locally stored subjects. On reload, the job then syncs the wall from
 * the source and reads and publishes again. Every read and publish checks that the PageScope is
 * still current, so results for a superseded group or request are dropped.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class GroupPrayerGraceViewModel(
    private val source: PrayWallRepository = PrayWallDataSource.instance,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : GroupPageViewModel(source) {
    private val mutableUiState = MutableStateFlow(GroupPrayerUiState())
    /**
     * At most one load job is kept: launchLoad cancels the previous job before it stores the new
     * one.
     */
    private var activeJob: Job? = null

    private val uiStateFlow: StateFlow<GroupPrayerUiState> = mutableUiState.asStateFlow()
    val uiState: StateFlow<GroupPrayerUiState> get() = uiStateFlow

    private val groupIdState = mutableStateOf("")
    val groupId: MutableState<String> get() = groupIdState

    override fun onStateReset() {
        mutableUiState.value = GroupPrayerUiState()
    }

    override fun onPageReady() {
        mutableUiState.value = mutableUiState.value.copy(isLoading = false)
    }

    /** Binds the page to [groupId] and loads its grace wall. */
    fun selectGroup(groupId: String) {
        setGroup(groupId)
        groupIdState.value = source.getGroupName(groupId)
        loadIfNotRunning()
    }

    /** Loads the page unless a load is already in flight. */
    fun loadIfNotRunning() {
        if (activeJob?.isActive == true) return
        launchLoad(sync = false)
    }

    /** Reloads the page, syncing the subjects from the source before reading them again. */
    fun reload() = launchLoad(sync = true)

    private fun launchLoad(sync: Boolean) {
        // When there is no scope, nothing starts and the existing job keeps running.
        val requestedScope = pageScope(retryDenied = sync) ?: return
        activeJob?.cancel()
        activeJob = launchPage(requestedScope) {
            // While the scope is reconfirming, the cached read is skipped and only the post-sync
            // result is shown.
            if (!requestedScope.isReconfirming()) {
                val cached = readLocal(requestedScope) ?: return@launchPage
                publishItems(scope = requestedScope, items = cached, syncPending = sync)
            }
            if (!sync) return@launchPage

            // A non-null result from syncWall is thrown, which ends the job before the re-read.
            withContext(ioDispatcher) { source.syncWall(requestedScope.group)?.let { throw it } }
            if (!isCurrent(requestedScope)) return@launchPage
            release(requestedScope)
            val fresh = readLocal(requestedScope) ?: return@launchPage
            publishItems(scope = requestedScope, items = fresh, syncPending = false)
        }
    }

    private fun publishItems(
        scope: PageScope,
        items: List<PrayWallSubjectEntity>,
        syncPending: Boolean,
    ) {
        if (!isCurrent(scope)) return
        val current = mutableUiState.value
        // Loading stays true only if it already was, a sync is pending and the list is empty. An
        // empty cache during reload keeps the indicator, while the post-sync publish clears it.
        mutableUiState.value = current.copy(
            isLoading = current.isLoading && syncPending && items.isEmpty(),
            items = items,
        )
    }

    /** Reads the group's subjects on the IO dispatcher; null once [scope] is no longer current. */
    private suspend fun readLocal(scope: PageScope): List<PrayWallSubjectEntity>? =
        withContext(ioDispatcher) {
            if (!isCurrent(scope)) return@withContext null
            source.getGraceSubjects(scope.group)
        }
}
