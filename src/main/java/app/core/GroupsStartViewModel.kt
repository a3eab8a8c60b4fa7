package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.PrayJoinSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupsStartViewModel(
    private val source: PlaybackSource = SdkGroupsStartDataSource,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val cache: GroupsStartCache = GroupsStartCache.instance,
) : ViewModel() {
    companion object

    private var generation = 0
    private var syncJob: Job? = null
    private var syncRequested = false
    private var forceSync = false
    /**
     * Null while signed out, which gives a different owner key from any signed-in user.
     */
    private var currentOwner: String? = if (source.isSignedIn()) source.userId() else null

    private val cachedData: GroupsStartState? = cache.load(currentOwner)
    private val _groups: MutableLiveData<List<Group>> =
        MutableLiveData<List<Group>>(cachedData?.groups ?: emptyList())
    val groups: LiveData<List<Group>> get() = _groups

    /** False until the page knows whose groups to show (cached state, or the first sync call). */
    private val _ready: MutableLiveData<Boolean> = MutableLiveData<Boolean>(cachedData != null)
    val isReady: LiveData<Boolean> get() = _ready

    /** The user owns or administers one of the groups shown. */
    private val _admin: MutableLiveData<Boolean> = MutableLiveData<Boolean>(isAdminOf(cachedData?.groups.orEmpty()))
    val isAdmin: LiveData<Boolean> get() = _admin

    private val _showJoinByCode: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val showJoinByCode: LiveData<Boolean> get() = _showJoinByCode
    fun setShowJoinByCode(show: Boolean) {
        _showJoinByCode.value = show
    }

    private fun isAdminOf(groups: List<Group>): Boolean =
        groups.any { it.roleType == GroupRoleType.Owner || it.roleType == GroupRoleType.Admin }

    /**
     * The spinner shows only when signed in with no cached state, since cached data is already on
     * screen.
     */
    private val _loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>(source.isSignedIn() && cachedData == null)
    val isLoading: LiveData<Boolean> get() = _loading

    private val _signedIn: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(source.isSignedIn())
    val isSignedIn: LiveData<Boolean?> get() = _signedIn

    private val _upToDate: MutableLiveData<Boolean> = MutableLiveData<Boolean>(cachedData?.isShowNotificationsDot == true)
    val upToDate: LiveData<Boolean> get() = _upToDate

    private val _expanded: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val expanded: LiveData<Boolean?> get() = _expanded

    private val _practiceMap: MutableLiveData<Map<String, List<CardRow>>> =
        MutableLiveData<Map<String, List<CardRow>>>(cachedData?.cardRows ?: emptyMap())
    val practiceMap: LiveData<Map<String, List<CardRow>>> get() = _practiceMap

    private val _counts: MutableLiveData<Map<String, Int>> =
        MutableLiveData<Map<String, Int>>(cachedData?.unreadFeedCounts ?: emptyMap())
    val counts: LiveData<Map<String, Int>> get() = _counts

    private val _visible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val isVisible: LiveData<Boolean?> get() = _visible
    fun setVisible(visible: Boolean) {
        _visible.value = visible
    }

    // Toggle show more/less
    fun toggleExpanded() {
        val current = _expanded.value
        _expanded.value = !(current ?: false)
    }

    suspend fun joinPractice(practiceId: String?) {
        ServiceLocator.prayRepository().joinPractice(practiceId.orEmpty(), PrayJoinSource.GroupPage)
    }

    fun syncData(syncFromServer: Boolean = false) {
        val syncOwner = if (source.isSignedIn()) source.userId() else null
        _signedIn.value = syncOwner != null
        _ready.value = true
        if (currentOwner != syncOwner) {
            // Bumping the generation makes results from the cancelled job fail the check in
            // retrieveGroupList and be discarded.
            generation++
            syncJob?.cancel()
            syncJob = null
            syncRequested = false
            forceSync = false
            currentOwner = syncOwner
            cache.load(syncOwner)
            _groups.value = emptyList<Group>()
            _admin.value = false
            _practiceMap.value = emptyMap<String, List<CardRow>>()
            _counts.value = emptyMap<String, Int>()
            _upToDate.value = false
        }
        // Signed-out users have nothing to sync, so loading is cleared and no job starts.
        if (syncOwner == null) {
            _loading.value = false
            return
        }

        syncRequested = true
        // OR keeps a pending server sync from being dropped when a later call passes false.
        forceSync = forceSync || syncFromServer
        // A running job will see the request through the loop, so no second job is started.
        if (syncJob?.isActive == true) return

        _loading.value = true
        val syncGeneration = generation
        val syncingOwner = syncOwner
        syncJob =
            viewModelScope.launch {
                try {
                    // Requests made while this job runs only set syncRequested, so the loop picks
                    // them up and back-to-back calls are merged into further passes of one job.
                    while (syncRequested) {
                        syncRequested = false
                        // Read and cleared per pass, so a server sync requested mid-pass runs on
                        // the next pass.
                        val shouldSyncFromServer = forceSync
                        forceSync = false
                        if (!retrieveGroupList(syncingOwner, syncGeneration)) return@launch
                        if (shouldSyncFromServer) {
                            val listSynced =
                                withContext(ioDispatcher) {
                                    try {
                                        source.syncGroupListOnly()
                                        true
                                    } catch (e: CancellationException) {
                                        throw e
                                    } catch (e: Exception) {
                                        AppLogger.warn("Failed to sync group list only, waiting for the full sync", e, "GroupsStartViewModel")
                                        false
                                    }
                                }
                            // If the list-only sync failed, the refresh is skipped and the full
                            // sync still runs.
                            if (listSynced && !retrieveGroupList(syncingOwner, syncGeneration)) return@launch
                            withContext(ioDispatcher) { source.syncFullGroupList() }
                            if (!retrieveGroupList(syncingOwner, syncGeneration)) return@launch
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    AppLogger.error("Failed to load Group list", e, "GroupsStartViewModel")
                    CrashReporter.handleThrowable(e)
                } finally {
                    // Only the job of the current generation may clear syncJob and the loading
                    // flag, so a job cancelled by an owner change cannot reset the state of the
                    // job that replaced it.
                    if (syncGeneration == generation) {
                        syncJob = null
                        _loading.value = false
                    }
                }
            }
    }

    private suspend fun retrieveGroupList(owner: String, generation: Int): Boolean {
        val fl = withContext(ioDispatcher) { source.localGroups() }
        // Local data read for an old generation or a user who has since signed out or changed is
        // not cached or shown, and returning false ends the job.
        if (generation != this.generation || !source.isSignedIn() || source.userId() != owner) return false
        cache.save(owner, fl)

        _groups.value = fl.groups
        _admin.value = isAdminOf(fl.groups)
        _practiceMap.value = fl.cardRows
        _counts.value = fl.unreadFeedCounts
        _upToDate.value = fl.isShowNotificationsDot
        toggleExpanded()
        return true
    }
}
