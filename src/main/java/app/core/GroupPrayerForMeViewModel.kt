/*
 * Holds the prayer-for-me list of the selected group as a state flow and loads it inside page
 * scopes from the base class. Selecting a group starts a load unless one is running, while reload
 * always restarts with a remote sync. Each load shows the local items, and with sync it fetches
 * remotely and reads the local items again. Every write first checks the scope with isCurrent, so
 * a load begun for an older group or version changes nothing.
 */
package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

class GroupPrayerForMeViewModel(
    private val source: PrayerForMeSource = GroupPrayerForMeSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : GroupPageViewModel(source) {

    private val mutableState = MutableStateFlow(PrayerForMeState())
    val state: StateFlow<PrayerForMeState> = mutableState.asStateFlow()
    private var job: Job? = null

    override fun onStateReset() {
        mutableState.value = PrayerForMeState()
    }

    override fun onPageReady() {
        // copy(false) sets the state's first field to false and keeps the items.
        mutableState.value = mutableState.value.copy(false)
    }

    fun selectGroup(groupId: String) {
        setGroup(groupId)
        loadIfIdle()
    }

    fun applyResult(scope: PageScope, items: List<PrayerItem>, syncPending: Boolean) {
        if (!isCurrent(scope)) return
        val value = mutableState.value
        // Pending stays true only if it already was, a sync is running and the list is empty; any
        // item, or no sync, clears it for good.
        mutableState.value = value.copy(value.isPending && syncPending && items.isEmpty(), items)
    }

    suspend fun readLocal(scope: PageScope): List<PrayerItem>? = withContext(ioDispatcher) {
        // Null for a stale scope makes the launch block end before applying anything.
        if (isCurrent(scope)) source.loadLocal(scope.group, scope.version) else null
    }

    fun loadIfIdle() {
        val current = job
        // A finished or cancelled job lets a new load start.
        if (current != null && current.isActive) return
        startLoad(false)
    }

    fun reload() = startLoad(true)

    // Shows the local items first; with sync, fetches from the remote source and reads the local items again
    private fun startLoad(sync: Boolean) {
        // A null scope means no load; a sync asks pageScope with retryDenied set.
        val scope = pageScope(retryDenied = sync) ?: return
        // Cancelling the old job keeps one load writing state.
        job?.cancel()
        job = launchPage(scope) {
            if (!scope.isReconfirming()) {
                val list = readLocal(scope) ?: return@launchPage
                applyResult(scope, list, sync)
            }
            if (sync) {
                withContext(ioDispatcher) {
                    // A non-null value from loadRemote is thrown, ending the block before the
                    // second local read.
                    source.loadRemote(scope.group)?.let { throw it }
                }
                // The group may have changed while the remote call ran.
                if (!isCurrent(scope)) return@launchPage
                release(scope)
                val list = readLocal(scope) ?: return@launchPage
                applyResult(scope, list, false)
            }
        }
    }
}
