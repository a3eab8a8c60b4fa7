/*
 * Runs the prayer room screen and keeps its state in Compose State holders. Repository calls run
 * on the IO dispatcher, and their results are written back on the main dispatcher. Step changes go
 * through StepRules. When the rules say the prayer is done, the room is recorded once and cached
 * by subject and group. In free mode, a pick counter makes sure only the newest room-open result
 * is applied, and a step version drops a deferred advance once the step has changed. start must
 * run first, because most methods return while viewState is null; setting loading to true tells
 * the screen to finish.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayRoomEntity
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectFilter
import com.beltelix.app.wedevotebible.model.PrayWallFace
import com.beltelix.app.wedevotebible.model.PrayWay
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each collaborator can be passed in; otherwise the companion defaults are used, which read from
 * ServiceLocator and the language utilities.
 */
class PrayerRoomViewModel(
    private val sessionBl: SessionBl = ServiceLocator.sessionBl(),
    private val prayBl: PrayRepository = ServiceLocator.prayStore(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val isGroupFullFeaturesEnabled: (groupId: String) -> Boolean = Companion::defaultGroupFullFeaturesEnabled,
    private val uiLanguage: () -> String = Companion::defaultUiLanguage,
    private val bibleBlProvider: () -> BibleRepository = Companion::defaultBibleBl,
    private val scriptureLog: (message: String) -> Unit = Companion::logScripture,
    private val wallGroups: () -> List<Pair<String, String>> = Companion::defaultWallGroups,
) : ViewModelBase() {
    /**
     * The draft store handed to start. It stays null until then, so draft save, load and clear are
     * skipped before start.
     */
    private var drafts: Reflection? = null
    /**
     * The room-open job started by pickPrayer. goNext waits for it during the Timed step, and it
     * is reset to null once the newest pick finishes.
     */
    private var activeJob: Job? = null
    /**
     * The job from enter, kept so retryEnter can cancel it before launching a new one.
     */
    private var enterJob: Job? = null

    /**
     * Null until start and set back to null by clearRoom, so every handler that needs state does
     * nothing in those windows.
     */
    private val _viewState = mutableStateOf<PrayerRoomUiState?>(null)
    val viewState: State<PrayerRoomUiState?> = _viewState
    private val _message = mutableStateOf<String?>(null)
    val message: State<String?> = _message
    /**
     * True means the screen should finish (finishEvent). Once it is set, goNext, advanceAfterPray
     * and advanceStep ignore further calls.
     */
    private val _loading = mutableStateOf(false)
    val loading: State<Boolean> = _loading
    private val _sideItems = mutableStateOf<List<PrayerRoomListSection>>(emptyList())
    val sideItems: State<List<PrayerRoomListSection>> = _sideItems
    private var currentPractice: PrayPracticeEntity? = null
    /**
     * Completed rooms keyed by roomKey, filled by completeRoom and never removed here. pickPrayer
     * reuses an entry as already recorded instead of opening the room again.
     */
    private val completedRooms = mutableMapOf<String, PrayRoomEntity>()
    /**
     * Read afresh on each access: a full-width colon for Chinese UI languages, otherwise a colon
     * followed by a space.
     */
    val colonSeparator: String
        get() = if (LanguageUtils.isChineseCode(uiLanguage())) "：" else ": "

    /**
     * Bumped by every pick that passes the guards. A launched pick compares its captured value
     * against it, so only the latest pick applies its result.
     */
    private var pickCounter = 0
    /**
     * The prayer time captured when goNext defers its advance. While it is non-null, a second
     * deferred advance is refused; invalidateNext clears it.
     */
    private var nextTime: Long? = null
    /**
     * Bumped on every step change by invalidateNext. A deferred advance that sees a different
     * value gives up.
     */
    private var stepVersion = 0
    /**
     * Set when completeOrNext is called while a free room is still loading. enter consumes it once
     * the room has opened, and retryEnter resets it.
     */
    private var pendingReload = false

    /**
     * A movement equal to slideCount jumps to Reflect, except from the Pray step. Any other value
     * is mapped by StepRules.forMovement, and a null result leaves the step unchanged. Example:
     * with slideCount 3, movement 3 from Intro goes to Reflect.
     */
    fun moveStep(movement: Int) {
        val state = viewState.value ?: return
        if (movement == state.slideCount) {
            if (state.step != PrayerRoomStep.Pray) advanceStep(PrayerRoomStep.Reflect)
        } else {
            StepRules.forMovement(state.step, movement, state.slideCount)?.let { advanceStep(it) }
        }
    }

    /**
     * Asks StepRules where a skip leads for the current step, free flag and slide count; null
     * means the skip is ignored.
     */
    fun skipStep() {
        val state = viewState.value ?: return
        StepRules.skip(state.step, state.isFree, state.slideCount)?.let { advanceStep(it) }
    }

    /**
     * A non-null expected step must match the current step, so a stale back tap from a screen that
     * has already moved on is ignored.
     */
    fun goBack(expected: PrayerRoomStep?) {
        val state = viewState.value ?: return
        if (expected != null && state.step != expected) return
        StepRules.previous(state.step)?.let { advanceStep(it) }
    }

    /**
     * Refused while finishing, while the room is loading or missing, or when the caller's step is
     * not the current one.
     */
    fun goNext(step: PrayerRoomStep?) {
        if (loading.value) return
        val state = viewState.value ?: return
        if (state.loading || state.room == null || step != null && state.step != step) return
        // In the Timed step, while a pick is still opening a room, the advance waits for that job.
        // The time is captured now, so the recorded prayer time is the moment of the tap, not the
        // moment the pick finished.
        if (state.step == PrayerRoomStep.Timed && activeJob?.isActive == true) {
            if (nextTime != null) return
            val prayTime = currentTimeSeconds()
            nextTime = prayTime
            val version = stepVersion
            viewModelScope.launch(ioDispatcher + ErrorHandler.instance.exceptionHandler) {
                withContext(Dispatchers.Main) {
                    // wait for the running pick before moving on
                    activeJob?.join()
                    // A step change while waiting bumps stepVersion, and this advance is then
                    // dropped.
                    if (version != stepVersion) return@withContext
                    nextTime = null
                    advanceAfterPray(step, prayTime)
                }
            }
            return
        }
        advanceAfterPray(step, currentTimeSeconds())
    }

    /**
     * Truncates to whole seconds, e.g. 12999 ms gives 12.
     */
    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

    /**
     * A null next step means the flow is over, so finishing is signalled instead of moving.
     * Otherwise it moves on, and the room is completed only the first time a completing step is
     * passed.
     */
    fun advanceAfterPray(expected: PrayerRoomStep?, prayTime: Long) {
        if (loading.value) return
        val state = viewState.value ?: return
        val room = state.room ?: return
        if (state.loading || expected != null && state.step != expected) return
        val isComplete = StepRules.completesPrayer(state.step, state.slideCount, state.isFree)
        val nextStep = StepRules.next(state.step, state.slideCount, state.isFree)
        if (nextStep == null) {
            _loading.value = true
            return
        }
        // recorded becomes true once any completing step is passed and stays true, so the check
        // below records a room at most once.
        advanceStep(nextStep, state.recorded || isComplete)
        if (isComplete && !state.recorded) completeRoom(room, prayTime)
    }

    /**
     * Only a free room that is still loading in the Pray step defers, by marking a pending reload.
     * Every other case goes straight to goNext with Pray expected.
     */
    fun completeOrNext() {
        val state = viewState.value ?: return
        if (!state.isFree || !state.loading || state.step != PrayerRoomStep.Pray) {
            goNext(PrayerRoomStep.Pray)
            return
        }
        pendingReload = true
    }

    fun consumePendingReload() {
        if (!pendingReload) return
        pendingReload = false
        goNext(PrayerRoomStep.Pray)
    }

    /**
     * Re-entering the same step keeps stepVersion, so a deferred advance survives; it only updates
     * recorded when one is given.
     */
    fun advanceStep(step: PrayerRoomStep, recorded: Boolean? = null) {
        if (loading.value) return
        val state = viewState.value ?: return
        if (step != state.step) {
            invalidateNext()
        }
        _viewState.value = state.copy(step = step, recorded = recorded ?: state.recorded)
        // Entering Reflect restores a saved draft if the text box is empty.
        if (step == PrayerRoomStep.Reflect) {
            loadDraft()
        }
    }

    /**
     * Only the first call takes effect. Anonymous users may enter Free rooms only; any other way
     * shows the enter-failed message and finishes at once.
     */
    fun start(launch: PrayerRoomLaunch, drafts: Reflection) {
        if (viewState.value != null) return
        this.drafts = drafts
        val loggedIn = isLoggedIn()
        val isAnonymous = !loggedIn
        val sharable = canShare(launch, loggedIn)
        _viewState.value = PrayerRoomUiState(
            launch = launch,
            isAnonymous = isAnonymous,
            canShare = sharable,
        )
        when {
            !loggedIn && launch.way != PrayWay.Free.value -> {
                _message.value = LocalizedStrings.roomEnterFailed
                _loading.value = true
            }
            else -> enterJob = enter(launch, isAnonymous)
        }
    }

    /**
     * Works only after a failed enter: it shows loading again and replaces the old enter job.
     */
    fun retryEnter() {
        val state = viewState.value
        if (state == null || !state.enterFailed) return
        pendingReload = false
        _viewState.value = state.copy(loading = true, enterFailed = false)
        enterJob?.cancel()
        enterJob = enter(state.launch, state.isAnonymous)
    }

    /**
     * Side info loads first, because resolveFrameId relies on the practice it fetches. Anonymous
     * users get a locally built room with no repository call. A cancellation is rethrown, so
     * cancelling from retryEnter is not reported as a failure; any other error marks enterFailed.
     */
    fun enter(launch: PrayerRoomLaunch, isAnonymous: Boolean) =
        viewModelScope.launch(ioDispatcher + ErrorHandler.instance.exceptionHandler) {
            loadSideInfo(launch)
            when {
                isAnonymous -> withContext(Dispatchers.Main) {
                    _viewState.value = _viewState.value?.copy(
                        room = buildRoom(launch),
                        loading = false,
                        enterFailed = false,
                    )
                }
                else -> {
                    try {
                        val room = prayBl.openRoom(
                            PrayWay.fromValue(launch.way),
                            resolveFrameId(launch),
                            launch.practiceId,
                            launch.subjectId,
                            launch.groupId,
                        )
                        withContext(Dispatchers.Main) {
                            _viewState.value = _viewState.value?.copy(
                                room = room,
                                loading = false,
                                enterFailed = false,
                            )
                            // A completeOrNext that arrived while loading now runs, with the room
                            // in place.
                            consumePendingReload()
                        }
                        // Scriptures load after the room is shown, so the slides appear before the
                        // verse text.
                        loadScriptures(room)
                    } catch (throwable: CancellationException) {
                        throw throwable
                    } catch (throwable: Throwable) {
                        ErrorHandler.handleThrowable(throwable)
                        withContext(Dispatchers.Main) {
                            _viewState.value?.let { current -> _viewState.value = current.copy(enterFailed = true) }
                        }
                    }
                }
            }
        }

    /**
     * Failed lookups become null. A failed subject lookup therefore also clears brought. The side
     * list is built only for logged-in users in Free rooms.
     */
    suspend fun loadSideInfo(launch: PrayerRoomLaunch) {
        if (isLoggedIn() && launch.practiceId.isNotEmpty()) {
            currentPractice = runCatching { prayBl.getPractice(launch.practiceId) }.getOrNull()
        }
        if (isLoggedIn() && launch.subjectId.isNotEmpty()) {
            val brought = runCatching {
                prayBl.getGroupSubject(
                    launch.subjectId,
                    launch.groupId,
                )
            }.getOrNull()?.let { PraySubjectMapper.subjectToItem(it, colonSeparator) }
            withContext(Dispatchers.Main) {
                _viewState.value = _viewState.value?.copy(brought = brought)
            }
        }
        if (launch.way != PrayWay.Free.value || !isLoggedIn()) return
        val loadedSideItems = loadSideInfoList()
        withContext(Dispatchers.Main) { _sideItems.value = loadedSideItems }
    }

    /**
     * Only Guided rooms have a frame. The launch's family id wins over the practice's; an empty
     * string results when there is no id or the lookup fails.
     */
    fun resolveFrameId(launch: PrayerRoomLaunch): String {
        if (launch.way != PrayWay.Guided.value) return ""
        val frameFamilyId = launch.frameFamilyId.ifEmpty { currentPractice?.frameFamilyId ?: "" }
        if (frameFamilyId.isEmpty()) return ""
        return runCatching {
            prayBl.getFrameFamily(frameFamilyId, LanguageCodeResolver.normalizeLanguageCode(uiLanguage()))
        }.getOrNull()?.frameId ?: ""
    }

    /**
     * Built without the repository. It carries the Free way, the launch's frame name, subject id
     * and group id; the other strings are empty and the slide list is empty.
     */
    fun buildRoom(launch: PrayerRoomLaunch) = PrayRoomEntity(
        "",
        PrayWay.Free.value,
        "",
        launch.frameName,
        "",
        "",
        "",
        "",
        "",
        launch.subjectId,
        launch.groupId,
        emptyList(),
        "",
    )

    /**
     * Ignored unless this is a free, non-anonymous, loaded room outside Reflect. Any running pick
     * is cancelled first, so at most one room open is in flight.
     */
    fun pickPrayer(item: PrayerRoomItem, groupId: String) {
        val state = viewState.value ?: return
        val room = state.room
        if (room == null || !state.isFree || state.isAnonymous || state.loading || state.step == PrayerRoomStep.Reflect) return
        pickCounter += 1
        val version = pickCounter
        val oldJob = activeJob
        oldJob?.cancel()
        activeJob = null
        // Picking the room already shown only updates the brought item.
        if (item.subjectId == room.subjectId && groupId == room.groupId) {
            _viewState.value = state.copy(brought = item)
            return
        }
        // A room completed earlier in this screen is restored as recorded, with no new open.
        val completedRoom = completedRooms[roomKey(item.subjectId, groupId)]
        if (completedRoom != null) {
            _viewState.value = state.copy(room = completedRoom, recorded = true, brought = item)
            return
        }
        activeJob = viewModelScope.launch(ioDispatcher + ErrorHandler.instance.exceptionHandler) {
            try {
                val newRoom = prayBl.openRoom(
                    PrayWay.Free,
                    "",
                    state.launch.practiceId,
                    item.subjectId,
                    groupId,
                )
                withContext(Dispatchers.Main) {
                    // a newer pick replaced this one
                    if (version != pickCounter) return@withContext
                    // Only the latest pick clears the job, so an older job finishing late cannot
                    // erase a newer job's reference.
                    activeJob = null
                    _viewState.value = _viewState.value?.copy(room = newRoom, recorded = false, brought = item)
                }
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                // On failure the current room stays as it was; only the job reference is cleared.
                ErrorHandler.handleThrowable(throwable)
                withContext(Dispatchers.Main) {
                    if (version != pickCounter) return@withContext
                    activeJob = null
                }
            }
        }
    }

    /**
     * Needs a record id and a logged-in user. The cache entry is written before the server call,
     * so switching back to this subject reuses the room even if that call fails.
     */
    fun completeRoom(room: PrayRoomEntity, prayTime: Long) {
        if (room.recordId.isEmpty() || !isLoggedIn()) return
        completedRooms[roomKey(room.subjectId, room.groupId)] = room
        viewModelScope.launch(ioDispatcher + ErrorHandler.instance.exceptionHandler) {
            try {
                val completion = prayBl.completeRoom(room, prayTime)
                withContext(Dispatchers.Main) {
                    _viewState.value = _viewState.value?.copy(completion = completion)
                }
            } catch (throwable: Throwable) {
                ErrorHandler.handleThrowable(throwable)
            }
        }
    }

    /**
     * Any failure yields an empty list, so the side list still builds.
     */
    fun loadPrayingSubjects(): List<PraySubjectEntity> {
        return runCatching { prayBl.listSubjects(PraySubjectFilter.Praying) }.getOrDefault(emptyList())
    }

    fun clearMessage() {
        _message.value = null
    }

    /**
     * Example: subject s1 in group g2 gives "s1|g2"; an empty group gives "s1|".
     */
    fun roomKey(subjectId: String, groupId: String) = "$subjectId|$groupId"

    /**
     * References are deduplicated across slides. Ones that fail to parse are dropped, and
     * scripturesLoaded is set even when none resolve.
     */
    suspend fun loadScriptures(room: PrayRoomEntity) {
        val refs = room.slides.flatMap { it.scriptureRefs }.distinct()
        val scriptures = refs.mapNotNull { ref -> resolveVerse(ref)?.let { ref to it } }.toMap()
        withContext(Dispatchers.Main) {
            _viewState.value = _viewState.value?.copy(scriptures = scriptures, scripturesLoaded = true)
        }
    }

    /**
     * Tries the current resource first, then other downloaded resources, then falls back to a
     * verse holding only the reference. Unparsable references return null; without a current
     * resource only the reference is returned.
     */
    suspend fun resolveVerse(ref: String): PrayerRoomVerse? {
        val parsed = PrayerScriptureRef.parse(ref) ?: return null
        try {
            val bibleBl = bibleBlProvider()
            val current = bibleBl.getCurrentResource() ?: return PrayerRoomVerse(ref)
            val language = uiLanguage()

            suspend fun read(resource: ResourceEntity): PrayerRoomVerse? {
                if (resource.resourceId.isEmpty()) return null
                return try {
                    // A verseStart of 0 or less takes the whole chapter; otherwise the range is
                    // inclusive, e.g. 3..5 keeps verses 3, 4 and 5. Blank verses are dropped.
                    val verses = bibleBl.getChapterVerses(resource.resourceId, parsed.chapterUsfm).filter { verse ->
                        (parsed.verseStart <= 0 || verse.verseId in parsed.verseStart..parsed.verseEnd) &&
                            !verse.content.isBlank()
                    }
                    if (verses.isEmpty()) return null
                    // Falls back to the book code when the resource has no title.
                    val bookName = bibleBl.getBookTitle(resource.resourceId, parsed.bookUsfm).orEmpty().ifEmpty { parsed.bookUsfm }
                    // The flag marks verses taken from a resource other than the current one.
                    PrayerRoomVerse(
                        PrayerRoomVerse.formatReference(bookName, parsed),
                        verses.map { it.verseId to it.content.trim() },
                        resource.resourceName.ifEmpty { resource.resourceAbbrName },
                        resource.resourceId != current.resourceId,
                        resource.language,
                    )
                } catch (throwable: CancellationException) {
                    throw throwable
                } catch (exception: Exception) {
                    scriptureLog("resolve scripture $ref from ${resource.resourceId} failed: ${exception.message}")
                    null
                }
            }

            read(current)?.let { return it }
            // fall back to the other available resources, those in the ui language first
            val candidates = bibleBl.getAllResources()
                .filter { resource ->
                    if (resource.resourceId.isNotEmpty() && resource.resourceId != current.resourceId) {
                        // A failing download check counts as not downloaded, so that resource is
                        // skipped.
                        try {
                            bibleBl.isDownloaded(resource.resourceId)
                        } catch (throwable: CancellationException) {
                            throw throwable
                        } catch (exception: Exception) {
                            scriptureLog("check scripture resource ${resource.resourceId} failed: ${exception.message}")
                            false
                        }
                    } else {
                        false
                    }
                }
                .distinctBy { it.resourceId }
                .sortedBy { it.language != language }
            for (resource in candidates) {
                read(resource)?.let { return it }
            }
            val resourceName = current.resourceName.ifEmpty { current.resourceAbbrName }
            // Nothing readable was found, so only the reference and the current version's name are
            // kept.
            return PrayerRoomVerse(ref, versionName = resourceName)
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (exception: Exception) {
            scriptureLog("resolve scripture $ref failed: ${exception.message}")
            return PrayerRoomVerse(ref)
        }
    }

    /**
     * If the room is no longer active, clearRoom ends the screen and the text is dropped.
     * Otherwise it is stored as a draft keyed by the launch.
     */
    fun updateDraftText(text: String) {
        if (clearRoom()) return
        val state = viewState.value ?: return
        _viewState.value = state.copy(reflectionText = text)
        drafts?.save(Reflection.Key.of(state.launch), text)
    }

    /**
     * The requested share only sticks when sharing is currently allowed.
     */
    fun setShareEnabled(share: Boolean) {
        val state = viewState.value ?: return
        val canShare = canShare(state.launch, isLoggedIn())
        _viewState.value = state.copy(canShare = canShare, canShareToGroup = share && canShare)
    }

    /**
     * Skipped for anonymous users, during a save in progress, for blank text, or for text over the
     * limit. savingReflection blocks double submits, and the permission to share is checked again
     * at save time.
     */
    fun saveReflection(characterLimit: Int) {
        val state = viewState.value ?: return
        val room = state.room ?: return
        if (
            state.isAnonymous ||
            state.savingReflection ||
            state.reflectionText.isBlank() ||
            TextLengthChecker.exceedsLimit(state.reflectionText, characterLimit)
        ) {
            return
        }
        _viewState.value = state.copy(savingReflection = true)
        val shareGroup = state.canShareToGroup && canShare(state.launch, isLoggedIn())
        viewModelScope.launch(ioDispatcher + ErrorHandler.instance.exceptionHandler) {
            try {
                val way = PrayWay.fromValue(state.launch.way)
                // Uses the state captured before the launch, so text typed after tapping is not
                // part of this save.
                val text = state.reflectionText.trim()
                prayBl.saveReflection(way, text, room.recordId, shareGroup)
                // The draft is cleared only after the repository accepts the reflection.
                drafts?.clear(Reflection.Key.of(state.launch))
                withContext(Dispatchers.Main) {
                    _viewState.value?.let { done ->
                        _viewState.value = done.copy(
                            savingReflection = false,
                            recorded = true,
                            loading = false,
                        )
                    }
                }
            } catch (throwable: Throwable) {
                ErrorHandler.handleThrowable(throwable)
                withContext(Dispatchers.Main) {
                    _viewState.value?.let { prayerRoomUiState ->
                        _viewState.value = prayerRoomUiState.copy(savingReflection = false)
                    }
                }
            }
        }
    }

    /**
     * Builds a throwaway state from the launch just to read hasLaunchText.
     */
    fun canShare(launch: PrayerRoomLaunch, isLoggedIn: Boolean): Boolean {
        return isLoggedIn &&
                PrayerRoomUiState(launch = launch).hasLaunchText &&
                isGroupFullFeaturesEnabled(launch.groupId)
    }

    /**
     * Never overwrites text already typed.
     */
    fun loadDraft() {
        val state = viewState.value ?: return
        if (state.reflectionText.isNotEmpty()) return
        val saved = drafts?.load(Reflection.Key.of(state.launch)) ?: return
        _viewState.value = state.copy(reflectionText = saved)
    }

    /**
     * Drops the draft and then signals finish.
     */
    fun cancelDraft() {
        viewState.value?.let { state -> drafts?.clear(Reflection.Key.of(state.launch)) }
        _loading.value = true
    }

    /**
     * Invalidating first makes any deferred advance give up.
     */
    fun leave() {
        invalidateNext()
        _loading.value = true
    }

    /**
     * For a user who logs in mid-screen: the state becomes non-anonymous, the draft is restored in
     * Reflect, and free rooms get their side list.
     */
    fun reloadIfLoggedIn() {
        if (clearRoom()) return
        val state = viewState.value ?: return
        if (!state.isAnonymous || !isLoggedIn()) return
        _viewState.value = state.copy(isAnonymous = false)
        if (state.step == PrayerRoomStep.Reflect) loadDraft()
        reloadListAfterLogin()
    }

    fun reloadListAfterLogin() {
        val state = viewState.value ?: return
        if (!state.isFree) return
        viewModelScope.launch(ioDispatcher + ErrorHandler.instance.exceptionHandler) {
            val listSections = loadSideInfoList()
            withContext(Dispatchers.Main) { _sideItems.value = listSections }
        }
    }

    /**
     * Returns true when the room has a record or owner id and the repository reports it inactive;
     * the state is then reset and finish is signalled. A room with neither id is never cleared.
     */
    fun clearRoom(): Boolean {
        val room = viewState.value?.room ?: return false
        if (room.recordId.isEmpty() && room.ownerUserId.isEmpty()) return false
        if (prayBl.isRoomActive(room)) return false
        currentPractice = null
        _sideItems.value = emptyList()
        _viewState.value = null
        _loading.value = true
        return true
    }

    /**
     * Clears the deferred time and bumps the version, so a pending deferred advance will not run.
     */
    fun invalidateNext() {
        nextTime = null
        stepVersion += 1
    }

    fun isLoggedIn() = sessionBl.isLoggedIn()

    /**
     * A failure for one group leaves only that group empty; a failure listing the groups gives no
     * wall groups.
     */
    fun loadSideInfoList(): List<PrayerRoomListSection> {
        val groups = runCatching { wallGroups() }.getOrDefault(emptyList())
        val wallGroupItems = groups.map { (groupId, groupName) ->
            val subjects = runCatching {
                prayBl.listWallSubjects(groupId, PrayWallFace.Active)
            }.getOrDefault(emptyList())
            PrayerWallGroup(groupId, groupName, subjects)
        }
        return PraySubjectMapper.buildSections(
            loadPrayingSubjects(),
            wallGroupItems,
            LocalizedStrings.prayingSectionTitle(),
            colonSeparator,
        )
    }

    // The room screen's calls, on the members above.
    val uiState: State<PrayerRoomUiState?> get() = viewState
    val toastMessage: State<String?> get() = message
    /**
     * Finishing is signalled through the loading flag.
     */
    val finishEvent: State<Boolean> get() = loading
    val groupOptions: State<List<PrayerRoomListSection>> get() = sideItems
    fun load(launch: PrayerRoomLaunch, drafts: Reflection) = start(launch, drafts)
    fun refresh() = reloadIfLoggedIn()
    fun retry() = retryEnter()
    fun exit() = leave()
    fun discardAndExit() = cancelDraft()
    fun clearToast() = clearMessage()
    fun beginPrayer() = goNext(PrayerRoomStep.Intro)
    fun nextStep(step: PrayerRoomStep) = goNext(step)
    fun previousStep(step: PrayerRoomStep) = goBack(step)
    /**
     * The slide index is used as the movement value, so the index equal to slideCount means
     * Reflect.
     */
    fun selectSlide(index: Int) = moveStep(index)
    fun finishReflection() = goNext(PrayerRoomStep.Reflection)
    fun selectGroup(item: PrayerRoomItem, groupId: String) = pickPrayer(item, groupId)
    fun setReflectionText(text: String) = updateDraftText(text)
    /**
     * After the permission check, the resulting canShareToGroup is copied into shareToGroup.
     */
    fun setShareToGroup(share: Boolean) {
        setShareEnabled(share)
        viewState.value?.let { _viewState.value = it.copy(shareToGroup = it.canShareToGroup) }
    }
    /**
     * The character limit comes from InputLimits.
     */
    fun submitReflection(requestCode: Int) = saveReflection(InputLimits.reflectionMaxLength())

    /**
     * Defaults for the constructor's function parameters.
     */
    companion object {
        private fun defaultGroupFullFeaturesEnabled(groupId: String) =
            ServiceLocator.groupBl.isGroupFullFeaturesEnabled(groupId)

        private fun defaultUiLanguage(): String = LanguageUtils.resolveLanguageCode()

        private fun defaultBibleBl(): BibleRepository = ServiceLocator.bibleRepository()

        private fun logScripture(message: String) {
            AppLogger.log("PrayerRoomViewModel", message)
        }

        // Only groups with full features enabled, as id and name pairs.
        private fun defaultWallGroups(): List<Pair<String, String>> = ServiceLocator.groupBl.getGroups()
            .filter { it.isFullFeaturesEnabled() }
            .map { it.groupId to it.groupName }
    }
}
