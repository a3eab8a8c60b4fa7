package app.core

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.PrayAudience
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model for a group's prayer wall: subject lists, editors and provisional keeps.
 */
class GroupPrayerWallViewModel(
    private val source: PrayWallRepository = PrayWallDataSource.instance,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val keeps: SubjectKeeps = SubjectKeeps.getInstance()
) : GroupPageViewModel(source, ioDispatcher) {
    private val uiStateHolder = MutableStateFlow(GroupPrayerWallUiState())
    val uiState = uiStateHolder.asStateFlow()
    val shareLinkState = mutableStateOf("")
    val shareText = mutableStateOf("")
    val progressText = mutableStateOf("")
    val notesText = mutableStateOf("")
    val answerText = mutableStateOf("")
    val subjectText = mutableStateOf("")
    private var loadJob: Job? = null
    private var localState: PrayWallSnapshot? = null
    private var activeGroupId = ""
    private val pendingTickets = mutableMapOf<String, SubjectKeeps.KeepTicket>()

    init {
        viewModelScope.launch {
            // Any keep change, including from other screens, re-renders the last snapshot without
            // reloading.
            keeps.changes.collect { refreshDisplayedItems() }
        }
    }

    /**
     * Selects the current user's open subject whose answer is being edited.
     */
    fun selectSubject(subjectId: String?) {
        // Clearing the selection with null is always allowed unless a submit is running; a
        // non-null id must be the user's own subject with no end type.
        if (writing.value || subjectId != null && findSubject(subjectId)
                .let { it == null || !it.isMine || it.endTypeEnum != PraySubjectEndType.None }
        ) return
        // The draft answer is cleared only when switching to another subject, so reselecting the
        // same one keeps the typed text.
        if (subjectId != uiState.value.answeredTargetSubjectId) answerText.value = ""
        uiStateHolder.value = uiStateHolder.value.copy(answeredTargetSubjectId = subjectId)
    }

    /**
     * Starts editing the current user's open subject and seeds the field from its text or name.
     */
    fun editSubject(subjectId: String?) {
        if (writing.value) return
        if (subjectId != null) {
            val entity = findSubject(subjectId)
            if (entity == null || !entity.isMine || entity.endTypeEnum != PraySubjectEndType.None) return
            if (subjectId != uiState.value.editTargetSubjectId) {
                // Seeded only when the editor moves to a new subject, so an in-progress edit of
                // the same subject is not overwritten; falls back to the name when the text is
                // empty.
                subjectText.value = entity.subjectText.ifEmpty { entity.subjectName }
            }
        }
        uiStateHolder.value = uiStateHolder.value.copy(editTargetSubjectId = subjectId)
    }

    /**
     * Selects the subject whose grace note is being edited.
     */
    fun selectGraceSubject(subjectId: String?) {
        if (writing.value) return
        if (subjectId != uiState.value.graceTargetSubjectId) notesText.value = ""
        uiStateHolder.value = uiStateHolder.value.copy(graceTargetSubjectId = subjectId)
    }

    /**
     * Selects the subject whose progress is being edited.
     */
    fun selectProgressSubject(subjectId: String?) {
        if (writing.value) return
        if (subjectId != uiState.value.progressTargetSubjectId) progressText.value = ""
        uiStateHolder.value = uiStateHolder.value.copy(progressTargetSubjectId = subjectId)
    }

    /**
     * Opens or closes the share sheet; opening requires a page scope.
     */
    fun setShareSheetVisible(visible: Boolean) {
        // Closing always works unless submitting; opening without a page scope is ignored.
        if (writing.value || visible && pageScope() == null) return
        uiStateHolder.value = uiStateHolder.value.copy(isShareSheetVisible = visible)
    }

    /**
     * Saves group-visible progress for a subject.
     */
    fun addProgress(subjectId: String, text: String, characterLimit: Int) {
        if (!TextLimits.isWithinLength(text, characterLimit)) return
        val scope = pageScope() ?: return
        write(scope, onSuccess = { finishAddProgress() }) {
            ServiceLocator.prayStore().publishSubject(subjectId, text, PrayAudience.Group)
        }
    }

    /**
     * Closes the progress editor after a successful save and reloads.
     */
    private fun finishAddProgress() {
        uiStateHolder.value = uiStateHolder.value.copy(progressTargetSubjectId = null)
        progressText.value = ""
        reload()
    }

    /**
     * Ends a subject as grace with the given note.
     */
    fun markAsGrace(subjectId: String, text: String, characterLimit: Int) {
        if (!TextLimits.isWithinLength(text, characterLimit)) return
        val scope = pageScope() ?: return
        write(scope, onSuccess = { finishMarkAsGrace() }) {
            ServiceLocator.prayStore().endSubject(subjectId, PraySubjectEndType.Grace, text)
        }
    }

    /**
     * Closes the grace-note editor after a successful save and reloads.
     */
    private fun finishMarkAsGrace() {
        uiStateHolder.value = uiStateHolder.value.copy(graceTargetSubjectId = null)
        notesText.value = ""
        reload()
    }

    /**
     * Ends the current user's open subject as answered with the given text.
     */
    fun markAnswered(subjectId: String, text: String) {
        if (findSubject(subjectId).let { it == null || !it.isMine || it.endTypeEnum != PraySubjectEndType.None } ||
            text.codePointCount(0, text.length) > PrayerTextLimits.maxLength()
        ) return
        val scope = pageScope() ?: return
        write(scope, onSuccess = { finishMarkAnswered() }) {
            ServiceLocator.prayStore().endSubject(subjectId, PraySubjectEndType.Answered, text)
        }
    }

    /**
     * Closes the answer editor after a successful save and reloads.
     */
    private fun finishMarkAnswered() {
        uiStateHolder.value = uiStateHolder.value.copy(answeredTargetSubjectId = null)
        answerText.value = ""
        reload()
    }

    /**
     * Saves a note on the current user's open subject.
     */
    fun updateSubject(subjectId: String, text: String, characterLimit: Int) {
        if (findSubject(subjectId).let { it == null || !it.isMine || it.endTypeEnum != PraySubjectEndType.None } ||
            !TextLimits.isWithinLength(text, characterLimit)
        ) return
        val scope = pageScope() ?: return
        write(
            scope,
            onSuccess = {
                uiStateHolder.value = uiStateHolder.value.copy(editTargetSubjectId = null)
                subjectText.value = ""
                reload()
            }
        ) { ServiceLocator.prayStore().addSubjectNote(subjectId, text) }
    }

    /**
     * Removes the subject from this group.
     */
    fun takeDown(subjectId: String) {
        val scope = pageScope() ?: return
        write(scope, onSuccess = { reload() }) {
            ServiceLocator.prayStore().detachSubjectFromGroup(subjectId, scope.group)
        }
    }

    /**
     * Keeps another member's synced subject, showing it as provisional until the write finishes.
     */
    fun requestKeep(subjectId: String) {
        val item = (uiState.value.recent + uiState.value.earlier)
            .find { it.entity.subjectId == subjectId } ?: return
        // Items still waiting for sync and the user's own subjects cannot be kept; the subject
        // must be visible in one of the two lists.
        if (item.isSyncPending || item.entity.isMine) return
        val scope = pageScope() ?: return
        // A null ticket means no keep was started, and nothing is recorded.
        val ticket = keeps.start(subjectId, scope.owner) ?: return
        // Registered before refreshDisplayedItems so the provisional state is drawn at once, ahead
        // of the write.
        pendingTickets[subjectId] = ticket
        refreshDisplayedItems()
        // Stays Long.MAX_VALUE unless the write body runs; finishKeep's default is the same value,
        // so a success without a read time is reported like a failure's.
        var lastPrayedAt = Long.MAX_VALUE
        val launched = write(
            scope,
            onSuccess = { finishKeep(ticket, true, lastPrayedAt); reload() },
            onFailure = { finishKeep(ticket, false) }
        ) { lastPrayedAt = source.getLastPrayedTime(subjectId, scope.group) }
        // write returns false when it did not start, and then neither callback will fire, so the
        // ticket is finished here to avoid leaving the subject provisional.
        if (!launched) finishKeep(ticket, false)
    }

    /**
     * Shares a request text with the group.
     */
    @Suppress("UNUSED_PARAMETER")
    fun shareRequest(context: Context, text: String) {
        if (!TextLimits.isWithinLength(text, PrayerTextLimits.maxLength())) return
        val scope = pageScope() ?: return
        write(scope, onSuccess = { finishShareRequest() }) {
            ServiceLocator.prayStore().draftSubjectText(text, scope.group)
        }
    }

    /**
     * Closes the share sheet after a successful share and reloads.
     */
    private fun finishShareRequest() {
        uiStateHolder.value = uiStateHolder.value.copy(isShareSheetVisible = false)
        shareText.value = ""
        reload()
    }

    /**
     * Clears the loading flag.
     */
    override fun onPageReady() {
        uiStateHolder.value = uiStateHolder.value.copy(isLoading = false)
    }

    /**
     * Clears all group-scoped state and editors and fails pending keeps.
     */
    override fun onStateReset() {
        // Pending keeps are failed before the snapshot is cleared, so their refresh has no stale
        // list to redraw.
        cancelKeeps()
        uiStateHolder.value = GroupPrayerWallUiState()
        localState = null
        activeGroupId = ""
        shareLinkState.value = ""
        shareText.value = ""
        progressText.value = ""
        notesText.value = ""
        answerText.value = ""
        subjectText.value = ""
    }

    override fun onLeave() {
        // Keeps are failed before the base class leaves the page, while tickets can still be
        // finished against it.
        cancelKeeps()
        super.onLeave()
    }

    /**
     * Finishes every pending keep as failed.
     */
    fun cancelKeeps() {
        // Copied first because finishKeep removes entries from pendingTickets while this loop
        // runs.
        pendingTickets.values.toList().forEach { finishKeep(it, false) }
    }

    /**
     * Finalizes a ticket only when it is still the pending one for its subject.
     */
    fun finishKeep(ticket: SubjectKeeps.KeepTicket, succeeded: Boolean, listSyncedFrom: Long = Long.MAX_VALUE) {
        // Identity check, not equality: a late onComplete/onFailure for a ticket already finished
        // by cancelKeeps or replaced by a newer keep on the same subject does nothing, so
        // keeps.finish runs at most once per ticket.
        if (pendingTickets[ticket.subjectId] !== ticket) return
        pendingTickets.remove(ticket.subjectId)
        keeps.finish(ticket, succeeded, listSyncedFrom, ticket.ownerGroup)
        refreshDisplayedItems()
    }

    /**
     * Enters a group page, loading it unless a load is running.
     */
    fun openGroup(groupId: String, openShareSheet: Boolean) {
        setGroup(groupId)
        refreshIfIdle()
        shareLinkState.value = source.getGroupName(groupId)
        // Runs after setGroup so the sheet checks the page scope of the new group.
        if (openShareSheet) setShareSheetVisible(true)
    }

    /**
     * Loads the wall without a remote sync unless a load is already running.
     */
    fun refreshIfIdle() {
        // Does not cancel an active load, so entering a page during a sync keeps the sync's
        // fresher result.
        if (loadJob?.isActive != true) load(sync = false)
    }

    /**
     * Re-applies keep states to the last local snapshot.
     */
    fun refreshDisplayedItems() {
        // Nothing is shown before the first local read, so keep changes before then are left to
        // the next applyLocal.
        val snapshot = localState ?: return
        uiStateHolder.value = uiStateHolder.value.copy(
            recent = snapshot.recents.withKeepStates(activeGroupId),
            earlier = snapshot.earlier.withKeepStates(activeGroupId)
        )
    }

    /**
     * Loads the wall including a remote sync.
     */
    fun reload() = load(sync = true)

    /**
     * Starts one cancellable load for the current group page, optionally syncing with the remote.
     */
    private fun load(sync: Boolean) {
        // Reloads after a save ask for the scope silently, while plain refreshes do not.
        val scope = pageScope(retryDenied = sync) ?: return
        // Only one load runs at a time; a newer load replaces an older one, so results from a
        // previous group or sync cannot land after it.
        loadJob?.cancel()
        loadJob = launchPage(scope) {
            // While the scope is reconfirming the local read is skipped and only the sync path
            // runs; with sync false the load does nothing.
            if (!scope.isReconfirming()) {
                val local = readLocal(scope) ?: return@launchPage
                applyLocal(scope, local, sync)
            }
            if (!sync) return@launchPage
            withContext(ioDispatcher) {
                // syncWall reports failure by returning an error, rethrown here so launchPage's
                // handling sees it and the second local read is skipped.
                source.syncWall(scope.group)?.let { throw it }
            }
            // The sync can outlast the page; without this check a stale group's state would
            // overwrite the current one.
            if (!isCurrent(scope)) return@launchPage
            // Re-read the local state after the remote sync.
            release(scope)
            val local = readLocal(scope) ?: return@launchPage
            applyLocal(scope, local, syncPending = false)
        }
    }

    /**
     * Reads the local wall state off the main thread and reconciles keeps with it.
     */
    private suspend fun readLocal(scope: PageScope): PrayWallSnapshot? {
        // The revision is taken before the read so reconcileLoad can tell which keeps changed
        // while the snapshot was built.
        val keepRevision = keeps.beginLoad(scope.owner)
        val snapshot = withContext(ioDispatcher) {
            // Checked on the IO dispatcher too, so a page that was left while queued skips the
            // repository read.
            if (!isCurrent(scope)) return@withContext null
            source.buildWallState(scope.group, scope.owner)
        } ?: return null
        val all = snapshot.recents + snapshot.earlier
        keeps.reconcileLoad(
            keepRevision,
            all.map { it.entity.subjectId }.toSet(),
            all.filter { it.isSyncPending }.map { it.entity.subjectId }.toSet()
        )
        return snapshot
    }

    /**
     * Publishes a local snapshot if the scope is still current.
     */
    fun applyLocal(scope: PageScope, local: PrayWallSnapshot, syncPending: Boolean) {
        if (!isCurrent(scope)) return
        localState = local
        // Stored with the snapshot so refreshDisplayedItems, run on keep changes, applies keep
        // states for the same owner as this load.
        activeGroupId = scope.owner
        val value = uiStateHolder.value
        uiStateHolder.value = value.copy(
            isLoading = value.isLoading && syncPending && local.recents.isEmpty() && local.earlier.isEmpty(),
            recent = local.recents.withKeepStates(scope.owner),
            earlier = local.earlier.withKeepStates(scope.owner),
            myCount = local.mineCount,
            hasNewWordsForMe = local.myNewCount,
            ledger = local.graceRows
        )
    }

    /**
     * Applies the current keep state to each item.
     */
    fun List<PrayWallItem>.withKeepStates(owner: String) = map {
        it.copy(keepState = keeps.keepState(it.entity.subjectId, it.isSyncPending, owner))
    }

    /**
     * Finds a subject across both visible subject lists.
     */
    fun findSubject(subjectId: String): PrayWallSubjectEntity? =
        (uiState.value.recent + uiState.value.earlier)
            .find { it.entity.subjectId == subjectId }?.entity
}
