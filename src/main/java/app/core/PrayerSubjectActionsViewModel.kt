package app.core

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.PrayAudience
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared prayer subject actions: editor state, mutations scoped to the signed-in account and the current
 * ownership generation, and sharing to groups. The keep watermark is reported to subclasses through
 * `onKeepStarted`/`onKeepResult`.
 */
abstract class PrayerSubjectActionsViewModel(
    val sessionBl: SessionBl = ServiceLocator.sessionBl(),
    private val hasShareableGroup: () -> Boolean = { ServiceLocator.myGroups().any { it.isFullFeaturesEnabled() } },
    private val prayBl: () -> PrayRepository = { ServiceLocator.prayRepository() },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val canUseWall: (String) -> Boolean = { id -> ServiceLocator.myGroups().any { it.groupId == id && it.isFullFeaturesEnabled() } },
) : ViewModelBase() {
    val editorState = mutableStateOf<PrayerSubjectEditorState?>(null)
    val saving = mutableStateOf(false)

    /** True when signed in and [hasShareableGroup] reports a group a subject can be shared to. */
    val canShare = mutableStateOf(false)
    private var mutationJob: Job? = null

    /**
     * Incremented on every mutation, on an account change and on reset. Async completions update the shared
     * state only while they still run under the same account and version they started with.
     */
    private var scopeVersion = 0L
    private var activeScopeUserId = ""
    fun refreshSession() {
        // A signed-out session uses the empty id, so signing out counts as an account change.
        val userId = if (sessionBl.isLoggedIn()) sessionBl.currentUserId() else ""
        if (activeScopeUserId != userId) {
            scopeVersion++
            mutationJob?.cancel()
            editorState.value = null
            saving.value = false
            activeScopeUserId = userId
        }
        canShare.value = userId.isNotEmpty() && hasShareableGroup()
    }

    fun canMutate(): Boolean = !saving.value && sessionBl.isLoggedIn()
    fun delete(subject: PraySubjectEntity, onDeleted: () -> Unit) =
        mutate(
            onSuccess = onDeleted,
        ) { prayBl().removeSubject(subject.subjectId) }
    fun deleteWord(subject: PraySubjectEntity, word: PraySubjectWordEntity) =
        mutate(clearEditor = editorState.value?.wordId == word.wordId) {
            prayBl().removeSubjectWord(subject.subjectId, word.wordId)
        }
    internal fun clearEditorIfIdle() { if (!saving.value) editorState.value = null }

    internal fun keep(subject: PraySubjectEntity, groupId: String) {
        // An empty groupId falls back to the subject's source group, so eligibility and the
        // activity lookup use the same group.
        val eligibilityGroup = groupId.ifEmpty { subject.sourceGroupId }
        if (!canUseWall(eligibilityGroup)) return
        // Checked before onKeepStarted so subclasses never see a start without a matching result;
        // mutate repeats the same check.
        if (!canMutate()) return
        onKeepStarted(subject.subjectId)
        // Stays Long.MAX_VALUE when the call throws before assigning, which is the value
        // onKeepResult documents for "no value returned".
        var watermark = Long.MAX_VALUE
        mutate(
            clearEditor = false,
            onSuccess = { onKeepResult(subject.subjectId, true, watermark) },
            onFailure = { onKeepResult(subject.subjectId, false, watermark) },
        ) {
            watermark = prayBl().getSubjectLastActivity(subject.subjectId, eligibilityGroup)
        }
    }

    internal fun markGrace() {
        val state = editorState.value ?: return
        // The draft is left unchanged while a save is in progress so the text being saved matches
        // what is shown.
        if (saving.value) return
        // Grace is never posted to a group, so the posted flag is reset along with the action.
        editorState.value = state.copy(action = PrayerAction.MarkGrace, isGroupPosted = false)
    }

    fun mutate(
        clearEditor: Boolean = true,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {},
        task: suspend () -> Unit,
    ) {
        if (!canMutate()) return
        // An account switch since the last refresh bumps the version and clears the editor before
        // this mutation captures its owner, so it never runs under the previous account's scope.
        refreshSession()
        val userId = activeScopeUserId
        // Taking a fresh version here makes any earlier mutation still in flight stale, so only
        // the latest mutation clears saving or reports success.
        val version = ++scopeVersion
        saving.value = true
        // Runs on the Main dispatcher by default, so the success and failure callbacks and the
        // editor and saving state are touched on the main thread; only the task itself moves to
        // ioDispatcher.
        mutationJob = viewModelScope.launch {
            try {
                // The ownership check is repeated inside the IO context because an account change
                // or reset between launch and dispatch must stop the write from running at all.
                withContext(ioDispatcher) { if (isMutationCurrent(userId, version)) task() }
                if (isMutationCurrent(userId, version)) {
                    if (clearEditor) editorState.value = null
                    onSuccess()
                    onEditorSaved()
                }
            } catch (ex: Exception) {
                // Rethrows when the coroutine itself was cancelled.
                currentCoroutineContext().ensureActive()
                ErrorHandler.handleThrowable(ex)
                // A superseded mutation may fail against data shared by the replacement account/
                // ViewModel without owning the shared progress or feedback that account now uses.
                if (isMutationCurrent(userId, version)) {
                    onMutationError(ex)
                    onFailure()
                    ToastUtils.show(Strings.messageServerError(), false)
                }
            } finally {
                // A superseded mutation leaves saving alone, because the newer mutation or the
                // reset that replaced it now owns that flag.
                if (isMutationCurrent(userId, version)) saving.value = false
            }
        }
    }

    private fun isMutationCurrent(owner: String, version: Long): Boolean =
        isOwnedBy(owner) && scopeVersion == version

    fun openEditor(subject: PraySubjectEntity, action: PrayerAction, groupId: String = "") {
        if (canMutate()) editorState.value =
            PrayerSubjectEditorState(
                subject,
                action,
                groupId = groupId.ifEmpty { subject.sourceGroupId },
                text = if (action == PrayerAction.Edit) subject.subjectText else "",
                audience =
                    if (subject.postings.any { it.isLive }) {
                        PrayAudience.Group
                    } else {
                        PrayAudience.Private
                    },
                isGroupPosted = action == PrayerAction.WriteProgress && subject.postings.any { it.isLive },
                groups =
                    if (action ==
                        PrayerAction.ShareToGroups
                    ) {
                        ServiceLocator.myGroups().filter { it.isFullFeaturesEnabled() }
                    } else {
                        emptyList()
                    },
            )
    }
    fun openWordEditor(subject: PraySubjectEntity, groupId: String, word: PraySubjectWordEntity) {
        if (canMutate())
            editorState.value =
                PrayerSubjectEditorState(
                    subject,
                    PrayerAction.EditWord,
                    groupId = groupId,
                    wordId = word.wordId,
                    text = word.wordText,
                )
    }
    fun pause(subject: PraySubjectEntity, paused: Boolean) =
        mutate { prayBl().setSubjectPaused(subject.subjectId, paused) }
    fun updateText(text: String) { editorState.value = editorState.value?.copy(text = text) }
    fun setAudience(audience: PrayAudience) {
        // Changing the audience clears isGroupPosted, which is derived from live postings only
        // when the editor opens.
        editorState.value = editorState.value?.copy(audience = audience, isGroupPosted = false)
    }

    /**
     * Removes a subject from the active prayer list: it is deleted when its delete mode is
     * [DeleteMode.DeleteMine] and archived otherwise. [onRemoved] runs after a successful mutation.
     */
    fun remove(subject: PraySubjectEntity, onRemoved: () -> Unit) {
        if (!canMutate()) return
        // Runs before mutate so subclasses can react at once; mutate repeats canMutate and returns
        // without calling onRemoved if it fails.
        onRemoveStarted(subject.subjectId)
        mutate(onSuccess = {
            this.onRemoved(subject.subjectId)
            onRemoved()
        }) {
            // Only DeleteMine deletes; every other delete mode archives, so the subject stays
            // recoverable.
            if (subject.deleteMode() == DeleteMode.DeleteMine) {
                prayBl().removeSubject(subject.subjectId)
            } else {
                prayBl().archiveSubject(subject.subjectId)
            }
        }
    }
    fun reset() {
        // Unlike refreshSession this always bumps the version, so any in-flight mutation becomes
        // stale even for the same user.
        scopeVersion++
        mutationJob?.cancel()
        editorState.value = null
        saving.value = false
        activeScopeUserId = ""
        canShare.value = false
    }

    private fun isOwnedBy(owner: String): Boolean =
        sessionBl.isLoggedIn() && sessionBl.currentUserId() == owner
    fun saveEditor(maxCodePoints: Int) {
        val draft = editorState.value ?: return
        when (draft.action) {
            // Edit may save blank text but is bounded by length; the actions after it need
            // non-blank text and are length-checked below.
            PrayerAction.Edit -> if (!isWithinLength(draft.text, maxCodePoints)) return
            PrayerAction.WriteProgress, PrayerAction.MarkGrace, PrayerAction.SendWord, PrayerAction.EditWord ->
                if (draft.text.isBlank()) return

            else -> Unit
        }
        // The code point limit applies to every action, so MarkAnswered and ShareToGroups drafts
        // over the limit are also dropped silently.
        if (codePointCount(draft.text) <= maxCodePoints) mutate {
            when (draft.action) {
                PrayerAction.Edit -> prayBl().addSubjectNote(draft.subject.subjectId, draft.text)
                PrayerAction.WriteProgress ->
                    prayBl().publishSubject(draft.subject.subjectId, draft.text, draft.audience)

                PrayerAction.MarkGrace ->
                    prayBl().endSubject(
                        draft.subject.subjectId,
                        PraySubjectEndType.Grace,
                        draft.text,
                    )

                PrayerAction.MarkAnswered ->
                    prayBl().endSubject(
                        draft.subject.subjectId,
                        PraySubjectEndType.Answered,
                        draft.text,
                    )

                PrayerAction.SendWord -> {
                    // The write is skipped silently when the group wall can no longer be used;
                    // mutate still treats it as a success and clears the editor.
                    if (!canUseWall(draft.groupId)) return@mutate
                    prayBl().updateSubjectInGroup(draft.subject.subjectId, draft.groupId, draft.text)
                }

                // The write is skipped silently when the group wall can no longer be used.
                PrayerAction.EditWord -> {
                    if (!canUseWall(draft.groupId)) return@mutate
                    prayBl().updateSubjectWord(draft.subject.subjectId, draft.wordId, draft.text)
                }

                else -> Unit
            }
        }
    }
    fun share(groups: List<Group>) {
        val draft = editorState.value ?: return
        // Rejects the whole share if any selected group lacks full features, rather than sharing
        // to part of the selection.
        if (groups.isEmpty() || groups.any { !it.isFullFeaturesEnabled() }) return
        val userId = sessionBl.currentUserId()
        // A failed share on one group does not stop the others; failures are collected and toasted per group.
        // clearEditor = false: the editor is closed only when every group succeeded; otherwise it stays
        // open with the failed groups selected.
        mutate(clearEditor = false) {
            val failedGroups = mutableListOf<Group>()
            for (group in groups) {
                currentCoroutineContext().ensureActive()
                // Stops between groups once the account changes, so no attach runs for a user who
                // is no longer signed in; groups already attached stay attached.
                if (!isOwnedBy(userId)) return@mutate
                val err = try {
                    prayBl().attachSubjectToGroup(draft.subject.subjectId, group.groupId)
                    null
                } catch (e: Exception) { e }
                if (err != null) {
                    // A failure caused by cancellation rethrows here instead of being counted as a
                    // failed group.
                    currentCoroutineContext().ensureActive()
                    ErrorHandler.handleThrowable(err)
                    failedGroups += group
                }
            }
            // Editor state and toasts are updated on the main thread because this block runs
            // inside the task on ioDispatcher.
            withContext(Dispatchers.Main) {
                if (!isOwnedBy(userId)) return@withContext
                // Keeps the editor open with only the failed groups, so a retry sends just those;
                // e.g. sharing to three groups with one failure leaves one group selected.
                editorState.value = if (failedGroups.isEmpty()) null else draft.copy(groups = failedGroups)
                for (failedGroup in failedGroups) {
                    ToastUtils.show(
                        "${failedGroup.groupName}: ${Strings.messageServerError()}",
                        false,
                    )
                }
            }
        }
    }

    /**
     * Called inside mutate's success path after [mutate]'s onSuccess. Exceptions propagate to mutate's
     * standard recoverable-failure handling.
     */
    abstract fun onEditorSaved()

    /**
     * Called synchronously immediately after a keep action passes its applicability and mutation-start checks.
     */
    open fun onKeepStarted(subjectId: String) {
    }

    /**
     * Called after a keep mutation (success or a recoverable failure) with the value returned by the keep call,
     * or [Long.MAX_VALUE] when it did not return one.
     */
    open fun onKeepResult(subjectId: String, succeeded: Boolean, listSyncedFrom: Long) {
    }

    /** Called inside mutate's recoverable-failure path before its toast. */
    open fun onMutationError(error: Exception) {
    }

    /** Called synchronously after a remove passes its applicability check and before its async archive or delete begins. */
    open fun onRemoveStarted(subjectId: String) {
    }

    /** Called inside remove's successful mutation callback before the caller-owned completion callback runs. */
    open fun onRemoved(subjectId: String) {
    }

}
