/*
 * Backs a prayer reflections screen with Compose state: it lists reflections for an optional
 * PrayWay filter, lets one be selected and edited, and saves or deletes it through the repository.
 * Reloads read local data on ioDispatcher, and a forced reload also syncs home data and then reads
 * again. Each reload and mutation captures the signed-in user id and a counter (reloadToken or
 * mutationId), and publishes results only while both still match, so a logout, user switch, reset
 * or newer request makes older work drop its output. The saving flag allows one mutation at a
 * time, and non-forced reloads that arrive during a running reload collapse into one follow-up.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import com.beltelix.app.wedevotebible.model.PrayWay
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every dependency has a ServiceLocator or Dispatchers.IO default, so loading, syncing, language
 * and dispatcher can be replaced through the constructor.
 */
class PrayerReflectionsViewModel(
    private val sessionBl: SessionBl = ServiceLocator.sessionBl(),
    private val loadReflections: (PrayWay) -> List<PrayReflectionEntity> = { way ->
        ServiceLocator.prayRepository().listReflections(way)
    },
    private val syncHome: suspend (String) -> SyncResult = { language ->
        ServiceLocator.syncBusinessLogic().syncHome(language)
    },
    private val uiLanguage: () -> String = { LanguageUtils.resolveLanguageCode() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModelBase() {
    val viewState: MutableState<PrayerReflectionsUiState> = mutableStateOf(PrayerReflectionsUiState())
    val selectedReflection: MutableState<PrayReflectionEntity?> = mutableStateOf(null)
    val reflectionText: MutableState<String> = mutableStateOf("")
    val saving: MutableState<Boolean> = mutableStateOf(false)
    val failed: MutableState<Boolean> = mutableStateOf(false)

    // The running reload; the latest reload sets it back to null when it finishes.
    private var reloadJob: Job? = null

    // Incremented by each started reload; a reload whose captured token differs abandons its
    // results.
    private var reloadToken = 0
    // Set when a non-forced reload is requested while another is active; that reload's finally
    // block starts one more.
    private var reloadPending = false
    private var mutateJob: Job? = null
    // User id the current state belongs to, or "" when logged out; a different value on reload
    // clears selection and state.
    private var lastSessionKey: String = ""
    // Bumped by mutate, reset and session changes; a mutation whose captured id no longer matches
    // skips its block, UI clearing and toast.
    private var mutationId = 0L

    private fun isOwnedBy(owner: String): Boolean =
        sessionBl.isLoggedIn() && owner == sessionBl.currentUserId()

    private fun isCurrentMutation(owner: String, id: Long): Boolean =
        isOwnedBy(owner) && id == mutationId

    // Aborts a reload that was superseded by a newer one or by a session change.
    private suspend fun ensureCurrent(token: Int, session: String) {
        currentCoroutineContext().ensureActive()
        // Throwing a CancellationException unwinds the caller as a cancellation instead of
        // publishing stale data.
        if (token != reloadToken || !isOwnedBy(session)) {
            throw CancellationException("祷告感想会话已变化")
        }
    }

    private suspend fun readLocal(way: PrayWay?, token: Int, session: String): List<ReflectionItem> {
        return withContext(ioDispatcher) {
            ensureCurrent(token, session)
            // A null filter loads PrayWay.Unknown.
            loadReflections(way ?: PrayWay.Unknown).toItems()
        }
    }

    fun setFilter(filter: PrayWay?) {
        viewState.value = viewState.value.copy(filter = filter)
        // If a reload is running this only marks one as pending; the follow-up still uses the new
        // filter because the filter is read when a reload launches.
        reload()
    }

    fun deleteReflection(item: PrayReflectionEntity) {
        mutate { ServiceLocator.prayRepository().removeReflection(item.reflectionId) }
    }

    fun clearSelection() {
        // Ignored while saving, so the reflection being saved stays selected until mutate clears
        // it.
        if (!saving.value) {
            selectedReflection.value = null
        }
    }

    fun selectReflection(reflection: PrayReflectionEntity) {
        if (saving.value) return
        selectedReflection.value = reflection
        reflectionText.value = reflection.reflectionText
    }

    fun mutate(block: suspend () -> Unit) {
        if (!sessionBl.isLoggedIn() || saving.value) return
        val owner = sessionBl.currentUserId()
        mutationId += 1L
        val currentMutationId = mutationId
        saving.value = true
        mutateJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Checked again on the IO thread because reset or a session change may bump
                    // mutationId before the block starts.
                    if (isCurrentMutation(owner, currentMutationId)) block()
                }
                if (isCurrentMutation(owner, currentMutationId)) {
                    selectedReflection.value = null
                    reflectionText.value = ""
                    // Non-forced, so when a reload is already running this one is queued as
                    // pending.
                    reload()
                }
            } catch (error: Exception) {
                // Rethrows only if this job itself was cancelled, so a cancellation is not
                // reported as an error.
                currentCoroutineContext().ensureActive()
                ErrorHandler.handleThrowable(error)
                if (isCurrentMutation(owner, currentMutationId)) {
                    ToastUtils.show(Strings.messageServerError(), false)
                }
            } finally {
                // Only the current mutation clears saving; reset and session changes clear it
                // themselves, and a stale mutation must not clear a newer one's flag.
                if (isCurrentMutation(owner, currentMutationId)) {
                    saving.value = false
                }
            }
        }
    }

    fun reset() {
        mutationId += 1L
        mutateJob?.cancel()
        // Clearing the key makes the forced reload below treat a logged-in user as a new session
        // and clear the state again.
        lastSessionKey = ""
        selectedReflection.value = null
        reflectionText.value = ""
        saving.value = false
        viewState.value = PrayerReflectionsUiState(filter = viewState.value.filter)
        reload(force = true)
    }

    fun reload(force: Boolean = false) {
        if (!force) {
            val currentReloadJob = reloadJob
            if (currentReloadJob != null && currentReloadJob.isActive) {
                reloadPending = true
                return
            }
        }
        // A forced reload cancels any running reload instead of waiting for it.
        reloadJob?.cancel()
        val isLoggedIn = sessionBl.isLoggedIn()
        val session = if (isLoggedIn) sessionBl.currentUserId() else ""
        // For example, switching from user A to user B cancels A's mutation, invalidates its
        // mutationId and clears the editor before B's data loads.
        if (lastSessionKey != session) {
            mutationId += 1L
            mutateJob?.cancel()
            lastSessionKey = session
            selectedReflection.value = null
            reflectionText.value = ""
            saving.value = false
            viewState.value = PrayerReflectionsUiState(
                isLogin = isLoggedIn,
                filter = viewState.value.filter
            )
        }
        if (!isLoggedIn) {
            viewState.value = PrayerReflectionsUiState(
                isLogin = false,
                loading = false,
                filter = viewState.value.filter
            )
            return
        }
        val currentFilter = viewState.value.filter
        viewState.value = viewState.value.copy(isLogin = true, loading = true)

        val token = ++reloadToken
        reloadJob = viewModelScope.launch {
            try {
                val currentReflections = readLocal(currentFilter, token, session)
                ensureCurrent(token, session)
                // Loading stays true only for a forced reload with an empty local list, so the
                // spinner remains until the sync finishes; otherwise local data shows at once.
                viewState.value = viewState.value.copy(
                    loading = force && currentReflections.isEmpty(),
                    months = currentReflections
                )
                if (force) {
                    // The sync counts as failed when SyncResult.error is non-null; the local data
                    // is still read again and published afterward.
                    val syncFailed = withContext(ioDispatcher) {
                        syncHome(LanguageCodeResolver.normalizeLanguageCode(uiLanguage()))
                    }.error != null
                    val refreshedReflections = readLocal(currentFilter, token, session)
                    ensureCurrent(token, session)
                    viewState.value = viewState.value.copy(loading = false, months = refreshedReflections)
                    failed.value = syncFailed
                } else {
                    failed.value = false
                }
            } catch (error: Exception) {
                currentCoroutineContext().ensureActive()
                ErrorHandler.handleThrowable(error)
                // State changes only if the same user is still signed in.
                if (isOwnedBy(session)) {
                    viewState.value = viewState.value.copy(loading = false)
                    failed.value = true
                }
            } finally {
                // Only the latest reload clears reloadJob and runs the pending follow-up; the
                // isActive check stops a cancelled job from starting it.
                if (token == reloadToken) {
                    reloadJob = null
                    // A reload requested while this one was running is started now.
                    if (reloadPending && currentCoroutineContext().isActive) {
                        reloadPending = false
                        reload(false)
                    }
                }
            }
        }
    }

    fun save(characterLimit: Int) {
        val reflection = selectedReflection.value ?: return
        val text = reflectionText.value
        // The limit counts code points, so "a😀" has length 3 but counts 2 and passes a limit of 2;
        // blank text is never saved.
        if (text.isBlank() || text.codePointCount(0, text.length) > characterLimit) {
            return
        }
        mutate { ServiceLocator.prayRepository().editReflection(reflection.reflectionId, text) }
    }
}
