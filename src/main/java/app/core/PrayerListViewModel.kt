package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectFilter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Snapshot that the list screen renders. Every reset keeps only the chosen filter, and each write
 * replaces the whole object, so readers always see one consistent state.
 */
data class PrayerListUiState(
    val isLogin: Boolean = false,
    val loading: Boolean = false,
    val filter: PraySubjectFilter = PraySubjectFilter.Praying,
    val subjects: List<PraySubjectEntity> = emptyList(),
    val unseenSubjectIds: Set<String> = emptySet(),
    val isListEmpty: Boolean = false,
)

/**
 * Data loading, sync, language and dispatcher come in as lambdas with ServiceLocator defaults, so
 * tests can replace each one without the locator.
 */
class PrayerListViewModel(
    sessionBl: SessionBl = ServiceLocator.sessionBl(),
    private val loadSubjects: (PraySubjectFilter) -> List<PraySubjectEntity> = { filter ->
        ServiceLocator.prayRepository().listSubjects(filter)
    },
    private val syncHome: suspend (String) -> app.core.SyncResult = { language ->
        ServiceLocator.syncBusinessLogic().syncHome(language)
    },
    private val uiLanguage: () -> String = { LanguageUtils.resolveLanguageCode() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    // Unseen progress and kept walls are group partners' (the groups layer is not in the build): none here.
    private val unseenSubjectIds: (List<PraySubjectEntity>, String) -> Set<String> = { _, _ -> emptySet() },
    private val syncKeptWalls: suspend () -> Unit = {},
    hasShareableGroup: () -> Boolean = {
        ServiceLocator.myGroups().any { it.isFullFeaturesEnabled() }
    },
) : PrayerSubjectAddViewModel(sessionBl, hasShareableGroup = hasShareableGroup) {
    val uiState: MutableState<PrayerListUiState> = mutableStateOf(PrayerListUiState())

    // Set when the home sync fails or the reload throws.
    val loadingState: MutableState<Boolean> = mutableStateOf(false)

    // Incremented for each launched reload. A coroutine whose id no longer matches stops at its
    // next checkCurrent and leaves the finally handoff to the newer one.
    private var reloadCounter = 0
    private var reloadJob: Job? = null
    // Set when a non-sync reload arrives while a job is active. The finishing job's finally clears
    // it and starts one more reload, so several such calls collapse into a single follow-up.
    private var reloadPending = false
    // Empty when logged out or after a session change. A mismatch with the current owner wipes the
    // shown list, so one account's subjects are not left on screen under another.
    private var lastOwnerId: String = ""

    override fun refresh() = reload()

    override fun onEditorSaved() = reload()

    // Clearing lastOwnerId forces the owner-change reset in reload, and sync = true skips the
    // deferral, so the new session cancels any running job and syncs at once.
    fun onSessionChanged() {
        refreshSession()
        lastOwnerId = ""
        uiState.value = PrayerListUiState(filter = uiState.value.filter)
        reload(sync = true)
    }

    fun selectFilter(filter: PraySubjectFilter) {
        uiState.value = uiState.value.copy(filter = filter)
        reload()
    }

    fun reload(sync: Boolean = false) {
        // A non-sync reload while one is running is deferred until the running one finishes.
        if (!sync && reloadJob?.isActive == true) {
            reloadPending = true
            return
        }
        reloadJob?.cancel()
        refreshSession()
        val isLogin = sessionBl.isLoggedIn()
        val ownerId = if (isLogin) sessionBl.ownerId() else ""
        if (lastOwnerId != ownerId) {
            lastOwnerId = ownerId
            loadingState.value = false
            uiState.value = PrayerListUiState(isLogin = isLogin, filter = uiState.value.filter)
        }
        if (!isLogin) {
            uiState.value = PrayerListUiState(filter = uiState.value.filter)
            return
        }
        val filter = uiState.value.filter
        uiState.value = uiState.value.copy(isLogin = true, loading = true)
        // Captured before launch so every checkCurrent inside this job compares it with the live
        // counter.
        val currentReload = ++reloadCounter
        reloadJob = viewModelScope.launch {
            try {
                val localResult = readLocal(filter, ownerId, currentReload)
                // On a sync reload, an empty local list keeps loading true until the synced data
                // is published. For example, a first login with no stored subjects shows loading
                // rather than the empty view.
                publishReload(currentReload, ownerId, localResult, failed = sync && localResult.first.isEmpty())
                if (!sync) {
                    loadingState.value = false
                    return@launch
                }
                // Only a non-null error in the sync result counts as failure. It is exposed
                // through loadingState after the refreshed local data is published.
                val failed = withContext(ioDispatcher) {
                    syncHome(LanguageCodeResolver.normalizeLanguageCode(uiLanguage())).error != null
                }
                publishReload(currentReload, ownerId, readLocal(filter, ownerId, currentReload), failed = false)
                loadingState.value = failed
                // Kept walls sync after the home sync, and the list is read and published once
                // more so their effect shows too.
                withContext(ioDispatcher) { syncKeptWalls() }
                publishReload(currentReload, ownerId, readLocal(filter, ownerId, currentReload), failed = false)
            } catch (throwable: Exception) {
                // If this job itself was cancelled, ensureActive rethrows, so a superseded reload
                // neither reports nor changes state. Other failures are reported, and the screen
                // is flagged only while the same owner is still logged in.
                currentCoroutineContext().ensureActive()
                CrashReporter.handleThrowable(throwable)
                if (sessionBl.isLoggedIn() && sessionBl.ownerId() == ownerId) {
                    uiState.value = uiState.value.copy(loading = false)
                    loadingState.value = true
                }
            } finally {
                // Only the latest reload clears reloadJob and runs a deferred reload; an older
                // job's finally does nothing here.
                if (currentReload == reloadCounter) {
                    reloadJob = null
                    // A cancelled job starts no follow-up, because whatever cancelled it has
                    // already launched a fresh reload.
                    if (reloadPending && currentCoroutineContext().isActive) {
                        reloadPending = false
                        reload()
                    }
                }
            }
        }
    }

    private suspend fun readLocal(
        filter: PraySubjectFilter,
        ownerId: String,
        reloadId: Int,
    ): Triple<List<PraySubjectEntity>, Set<String>, Boolean> = withContext(ioDispatcher) {
        checkCurrent(reloadId, ownerId)
        val list = loadSubjects(filter)
        // The list counts as empty only when no filter has any subject.
        val empty = list.isEmpty() && PraySubjectFilter.entries
            .filter { it != filter }
            .all { loadSubjects(it).isEmpty() }
        // Answered lists never mark subjects as unseen.
        val unseen = if (filter == PraySubjectFilter.Answered) emptySet()
        else unseenSubjectIds(list, ownerId)
        Triple(list, unseen, empty)
    }
    private suspend fun publishReload(
        reloadId: Int,
        ownerId: String,
        result: Triple<List<PraySubjectEntity>, Set<String>, Boolean>,
        failed: Boolean,
    ) {
        checkCurrent(reloadId, ownerId)
        uiState.value = uiState.value.copy(
            loading = failed,
            subjects = result.first,
            unseenSubjectIds = result.second,
            isListEmpty = result.third,
        )
    }

    // Throws CancellationException if the job was cancelled, a newer reload started, or the user
    // logged out or changed owner since this reload began. It runs before each read and each
    // publish.
    private suspend fun checkCurrent(reloadId: Int, ownerId: String) {
        currentCoroutineContext().ensureActive()
        if (reloadId != reloadCounter || !sessionBl.isLoggedIn() || ownerId != sessionBl.ownerId()) {
            throw CancellationException("祷告清单会话已变化")
        }
    }
}
