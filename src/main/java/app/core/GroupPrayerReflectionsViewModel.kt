/*
 * Holds Compose state for a group's prayer reflections and for editing the signed-in user's own
 * reflection. refresh fetches rounds on the IO dispatcher and stores them, and rebuildLists merges
 * them with local snapshot state and reported ids into practices and feeds. An edit starts with
 * editFeed; save checks the draft and passes an update task to mutate, and a successful mutation
 * closes the editor and refreshes. Two counters act as generation tokens: bumping one makes
 * in-flight work drop its results, as does a change of signed-in user. Denied errors call
 * cancelMutation, which blanks the lists and blocks rebuilds until a refresh succeeds or reset
 * runs.
 */
package app.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.GroupPrayerReflectionPractice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupPrayerReflectionsViewModel : ViewModelBase() {
    val reflectionPractices = mutableStateOf<List<GroupPrayerReflectionPractice>>(emptyList())
    val feeds = mutableStateOf<List<Feed>>(emptyList())

    val isRefreshing = mutableStateOf(false)
    val hasError = mutableStateOf(false)
    var pagingState by mutableStateOf(
        PagingState(),
    )

    /**
     * True after cancelMutation. While set, rebuildLists does nothing. A successful refresh or
     * reset clears it.
     */
    var busy by mutableStateOf(false)
        private set
    /**
     * Each refresh and reset increments this, so a job whose captured value no longer matches
     * discards its result.
     */
    private var refreshCounter: Int = 0
    private var refreshJob: Job? = null
    /**
     * Last successful fetch. It is null before the first fetch and after reset, and mergeState
     * accepts it as null.
     */
    private var serverResult: GroupPrayerReflectionRounds? = null

    /**
     * Starts from the current snapshot, then is replaced by applySnapshot and reset.
     */
    private var state: GroupPrayerReflectionRounds = ReflectionSnapshot.current().state
    private var reportedIds: Set<String> = emptySet()
    var groupId: String = ""

    fun applySnapshot(snapshot: ReflectionSnapshot) {
        state = snapshot.state
        reportedIds = snapshot.reportedIds
        rebuildLists()
    }

    /**
     * Bumped only by cancelMutation and reset, never by mutate itself, so a captured value goes
     * stale only when the edit session is torn down.
     */
    private var mutateCounter: Int = 0
    private var mutateJob: Job? = null
    val editingFeed = mutableStateOf<Feed?>(null)
    val draftText = mutableStateOf("")
    val saving = mutableStateOf(false)

    private fun cancelMutation() {
        mutateCounter += 1
        mutateJob?.cancel()
        // Setting busy keeps rebuildLists from refilling the lists just blanked below.
        busy = true
        reflectionPractices.value = emptyList()
        feeds.value = emptyList()
        editingFeed.value = null
        draftText.value = ""
        saving.value = false
    }

    fun clearSelection() {
        // While a save runs, the editor cannot be closed.
        if (saving.value) return
        editingFeed.value = null
    }

    fun editFeed(feed: Feed) {
        if (saving.value) return
        // Feeds without a reflection id are not editable.
        GroupReflectionBrowse.reflectionIdOf(feed).takeIf { it.isNotEmpty() } ?: return
        editingFeed.value = feed
        draftText.value = feed.feedContentObj.text.orEmpty()
    }

    fun mutate(
        feed: Feed,
        task: suspend () -> Unit,
    ) {
        // Accepts one mutation at a time, and only for a reflection-bearing feed owned by the
        // signed-in user.
        if (saving.value) return
        val session = ServiceLocator.accountSession()
        if (!session.isLoggedIn) return
        if (feed.userId != session.userId) return
        GroupReflectionBrowse.reflectionIdOf(feed).takeIf { it.isNotEmpty() } ?: return

        val userId = session.userId
        val requestGeneration = mutateCounter

        saving.value = true
        mutateJob =
            viewModelScope.launch {
                try {
                    // Skipped when a newer mutation started or the signed-in user changed
                    withContext(Dispatchers.IO) {
                        if (requestGeneration != mutateCounter) return@withContext
                        if (ServiceLocator.accountSession().userId != userId) return@withContext
                        task()
                    }
                    // The catch below also receives CancellationException, and ensureActive there
                    // rethrows it, so a cancelled job is neither reported nor toasted.
                    coroutineContext.ensureActive()
                    if (requestGeneration == mutateCounter &&
                        ServiceLocator.accountSession().userId == userId
                    ) {
                        editingFeed.value = null
                        draftText.value = ""
                        refresh()
                    }
                } catch (e: Exception) {
                    coroutineContext.ensureActive()
                    CrashReporter.handleThrowable(e)
                    if (requestGeneration != mutateCounter) return@launch
                    // These codes also tear down the session through cancelMutation. Every other
                    // failure only shows the toast.
                    if (ErrorReporter.errorCodeOf(e) in
                        intArrayOf(527, 1805, 1806, 1807, 1828, 2031, 2032, 2090)
                    ) {
                        cancelMutation()
                    }
                    ToastUtils.showToast(LocalizedStrings.messageServerError(), false)
                } finally {
                    // If reset or cancelMutation bumped the counter (e.g. 3 to 4), they already
                    // cleared saving, so a stale job leaves it alone.
                    if (requestGeneration == mutateCounter) {
                        saving.value = false
                    }
                }
            }
    }

    fun reset() {
        mutateCounter += 1
        mutateJob?.cancel()
        editingFeed.value = null
        draftText.value = ""
        saving.value = false
        refreshCounter += 1
        busy = false
        refreshJob?.cancel()
        val snapshot = ReflectionSnapshot.current()
        state = snapshot.state
        // Unlike applySnapshot, this empties reportedIds instead of taking them from the snapshot.
        // No rebuild runs, so the lists stay empty until a refresh.
        reportedIds = emptySet()
        serverResult = null
        reflectionPractices.value = emptyList()
        feeds.value = emptyList()
        pagingState = PagingState()
        isRefreshing.value = false
        hasError.value = false
    }

    private fun rebuildLists() {
        if (busy) return
        val (practices, feedList) =
            GroupReflectionBrowse.mergeState(
                state,
                serverResult,
                reportedIds,
            )
        reflectionPractices.value = practices
        feeds.value = feedList
    }

    fun refresh() {
        // The cancel and increment happen before the guards, so even a refresh that returns early
        // for a signed-out user or empty groupId makes earlier results stale.
        refreshJob?.cancel()
        val generation = ++refreshCounter
        val session = ServiceLocator.accountSession()
        if (!session.isLoggedIn) return
        if (groupId.isEmpty()) return
        val requestUserId = session.userId
        isRefreshing.value = true
        hasError.value = false
        refreshJob =
            viewModelScope.launch {
                try {
                    // The language code is resolved before switching to IO, and the fetch uses it.
                    val lang = LanguageCodeResolver.normalizeLanguageCode(LanguageUtils.resolveLanguageCode())
                    val result =
                        withContext(Dispatchers.IO) {
                            ServiceLocator.groupBl()
                                .fetchGroupPrayerReflectionRounds(groupId, lang)
                        }
                    coroutineContext.ensureActive()
                    if (generation != refreshCounter ||
                        ServiceLocator.accountSession().userId != requestUserId
                    ) {
                        return@launch
                    }
                    // Clearing busy first lets a successful refresh restore lists that a denied
                    // error had blanked.
                    busy = false
                    serverResult = result
                    rebuildLists()
                } catch (e: Exception) {
                    coroutineContext.ensureActive()
                    CrashReporter.handleThrowable(e)
                    if (generation != refreshCounter ||
                        ServiceLocator.accountSession().userId != requestUserId
                    ) {
                        return@launch
                    }
                    hasError.value = true
                    // Any current failure sets hasError. Denied codes also blank the lists.
                    if (GroupErrorPolicy.isDeniedError(ErrorReporter.errorCodeOf(e))) {
                        cancelMutation()
                    }
                } finally {
                    // Only the current request for the same user may clear the spinner.
                    if (generation == refreshCounter &&
                        ServiceLocator.accountSession().userId == requestUserId
                    ) {
                        isRefreshing.value = false
                    }
                }
            }
    }

    fun save(characterLimit: Int) {
        val feed = editingFeed.value ?: return
        val text = draftText.value
        if (text.isBlank()) return
        // The limit counts code points, not UTF-16 units: "a😀" has length 3 but counts as 2.
        if (text.codePointCount(0, text.length) > characterLimit) return
        mutate(feed) {
            // The id is read again inside the task, which runs on IO. mutate has already checked
            // that it is not empty.
            val id = GroupReflectionBrowse.reflectionIdOf(feed)
            ServiceLocator.prayRepository()
                .updateReflectionForGroup(
                    id = id,
                    newReflection = text,
                    groupId = feed.groupId,
                )
        }
    }
}
