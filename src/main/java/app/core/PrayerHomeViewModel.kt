package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectFilter
import com.beltelix.app.wedevotebible.model.PrayWay
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

/**
 * Holds the prayer home screen state and refreshes it from local data and, on a forced refresh,
 * from remote sync; every data source is a constructor parameter, so tests can replace the
 * ServiceLocator defaults with plain lambdas.
 */
internal class PrayerHomeViewModel(
    private val sessionBl: SessionBl = ServiceLocator.sessionBl(),
    private val prayBl: PrayRepository = ServiceLocator.prayRepository(),
    private val syncHome: suspend (String) -> SyncResult = { language ->
        ServiceLocator.syncBusinessLogic().syncHome(language)
    },
    private val uiLanguage: () -> String = { LanguageUtils.resolveLanguageCode() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val ownerAvatars: (List<TodayPracticeItem>) -> List<TodayPracticeItem> = {
        ServiceLocator.avatarRepository().withOwnerAvatars(it)
    },
    // A praying item has progress notes beyond those its detail screen has shown the user.
    private val hasUnseenProgress: () -> Boolean = {
        prayBl.listSubjects(PraySubjectFilter.Praying).any { subject ->
            prayBl.listSubjectMoments(subject.subjectId).size >
                (PraySeenStore.getPrayProgressStore().getSeenUpTo(subject.subjectId, sessionBl.currentUserId()) ?: 0L)
        }
    },
    // The walls of the groups that the praying items came from.
    private val syncKeptWalls: suspend () -> Unit = {
        prayBl.listSubjects(PraySubjectFilter.Praying).map { it.sourceGroupId }.filter { it.isNotEmpty() }.toSet()
            .forEach { ServiceLocator.groupBl.syncGroupData(it, false, emptyList()).getOrThrow() }
    }
) : ViewModel() {
    val uiState: MutableState<HomeUiState> = mutableStateOf(HomeUiState())

    // Each load captures this value at start, and checkGeneration aborts the load once
    // invalidateSession has bumped it.
    val generation: MutableState<Int> = mutableStateOf(0)
    // Only the newest job's finally block may clear this, so a cancelled older job cannot drop the
    // reference to its replacement.
    private var reloadJob: Job? = null
    private var reloadCounter = 0
    // Set when a non-forced reload arrives during a running job; the job's finally block starts
    // one follow-up reload, so repeated calls collapse into one.
    private var reloadPending = false
    private var lastSessionKey: String? = null

    // Clearing lastSessionKey makes the forced reload below treat the session as new and reset the
    // state again with the current login flag.
    fun invalidateSession() { generation.value += 1; lastSessionKey = null; reloadJob?.cancel(); uiState.value = HomeUiState(); reload(force = true) }

    fun reload(force: Boolean = false) {
        // A forced reload always cancels and restarts, while a plain reload only queues behind the
        // running job.
        if (!force && reloadJob?.isActive == true) {
            reloadPending = true
            return
        }
        reloadJob?.cancel()
        val loggedIn = sessionBl.isLoggedIn()
        val currentSessionKey = if (loggedIn) sessionBl.currentUserId() else ""
        // Resets the screen when the user changes so the old user's items never show; for example,
        // going from user "A" to logged out compares "A" with "" and resets.
        if (lastSessionKey != currentSessionKey) uiState.value = HomeUiState(loggedIn = loggedIn)
        lastSessionKey = currentSessionKey
        uiState.value = uiState.value.copy(loggedIn = loggedIn, loading = true)
        val requestGeneration = generation.value
        // The counter gives each job its own id; the finally block compares against it to tell
        // whether a newer reload has started since.
        val id = ++reloadCounter
        reloadJob = viewModelScope.launch {
            try {
                val language = LanguageCodeResolver.normalizeLanguageCode(uiLanguage())
                suspend fun load(loading: Boolean, syncFailed: Boolean): HomeUiState = withContext(ioDispatcher) {
                    checkGeneration(requestGeneration, loggedIn, currentSessionKey)
                    readHome(loggedIn, language, loading, syncFailed)
                }
                suspend fun publish(state: HomeUiState) {
                    checkGeneration(requestGeneration, loggedIn, currentSessionKey)
                    uiState.value = state
                }
                // Local data is published first; loading stays true only when a remote sync will
                // follow.
                publish(load(loggedIn && force, false))
                // 仅在已登录且强制刷新时继续同步远端数据
                if (!loggedIn || !force) return@launch
                val syncFailed = try {
                    withContext(ioDispatcher) { syncHome(language) }.error != null
                } catch (error: Exception) {
                    // If the failure came from this job being cancelled, this rethrows instead of
                    // reporting it as a sync error.
                    coroutineContext.ensureActive()
                    CrashReporter.handleThrowable(error)
                    true
                }
                // Re-reads local data after sync, and the sync failure is carried into readHome as
                // the initial frame failure.
                publish(load(false, syncFailed))
                val wallFailed = try {
                    withContext(ioDispatcher) { syncKeptWalls() }
                    false
                } catch (error: Exception) {
                    coroutineContext.ensureActive()
                    CrashReporter.handleThrowable(error)
                    true
                }
                // Recomputed after the wall sync, since readHome computed the flag before those
                // walls were refreshed.
                val unseen = withContext(ioDispatcher) { checkGeneration(requestGeneration, loggedIn, currentSessionKey); hasUnseenProgress() }
                // Copies the state published just above, so only the failure and unseen flags
                // change.
                publish(uiState.value.copy(failed = syncFailed || wallFailed, hasUnseenProgress = unseen))
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                coroutineContext.ensureActive()
                CrashReporter.handleThrowable(error)
                // A load from an older generation leaves the state alone, so it cannot overwrite
                // the state of a newer session.
                if (requestGeneration == generation.value) uiState.value = uiState.value.copy(loading = false, failed = true, frameFailed = true)
            } finally {
                if (id == reloadCounter) {
                    reloadJob = null
                    // isActive is false in a cancelled job, so only a job that ran to the end
                    // starts the queued non-forced reload.
                    if (reloadPending && isActive) { reloadPending = false; reload() }
                }
            }
        }
    }

    // Throwing CancellationException makes a stale load stop quietly: the outer catch rethrows it
    // instead of reporting it or marking the screen failed.
    private suspend fun checkGeneration(requestedGeneration: Int, loggedIn: Boolean, currentSessionKey: String) {
        coroutineContext.ensureActive()
        // A logged-out session is checked only by the login flag; when logged in, the user id must
        // also still match.
        if (requestedGeneration != generation.value || sessionBl.isLoggedIn() != loggedIn ||
            (loggedIn && sessionBl.currentUserId() != currentSessionKey)
        ) throw CancellationException("祷告首页会话已变化")
    }

    private suspend fun readHome(
        loggedIn: Boolean,
        language: String,
        loading: Boolean,
        failed: Boolean
    ): HomeUiState {
        // Starts from the sync failure so that both failed and frameFailed in the returned state
        // reflect it.
        var frameFailed = failed
        // Logged-in users read frames locally; logged-out users fetch them, and a failed fetch
        // yields an empty list with frameFailed set instead of failing the whole load.
        val frames = if (loggedIn) {
            prayBl.listFrames(language)
        } else {
            try {
                prayBl.fetchFrames(language)
            } catch (error: Exception) {
                coroutineContext.ensureActive()
                CrashReporter.handleThrowable(error)
                frameFailed = true
                emptyList()
            }
        }
        val (praying, today) = if (loggedIn) {
            // The time is in seconds; in-feed items only feed todayCount, and only the rest are
            // shown as items and grouped.
            TodayPracticeUtils.getTodayItems(prayBl, System.currentTimeMillis() / 1000).partition {
                it.isInFeedItem
            }
        } else emptyList<TodayPracticeItem>() to emptyList()
        val items = TodayPracticeUtils.applyOwnerAvatars(today, ownerAvatars).let {
            if (loggedIn) prayBl.localizeTodayItems(it, language) else it
        }
        val groups = ViewModelGrouper.buildPracticeStates(items)
        return HomeUiState(
            loggedIn = loggedIn, loading = loading, failed = frameFailed,
            items = items, todayCount = praying.size, frames = frames,
            frameFailed = frameFailed, prayingCount = if (loggedIn) prayBl.listSubjects(PraySubjectFilter.Praying).size else 0,
            replyCount = if (loggedIn) prayBl.listReflections(PrayWay.Unknown).size else 0,
            hasUnseenProgress = loggedIn && hasUnseenProgress(), groups = groups
        )
    }
}
