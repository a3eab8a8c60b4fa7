/*
 * Holds the detail-page state for one prayer subject in a group: a StateFlow of PrayerDetailState
 * plus four Compose draft texts for its edit forms. load stores the group and subject, then reads
 * the repository's local copy on the IO dispatcher and publishes it. A forced refresh also checks
 * repository.loadError, then reads and publishes the local copy again. Each write action checks
 * its input, gets a page scope, and hands a prayStore call and a completion callback to write. The
 * callbacks close the form, clear its draft and refresh, and loaded results are applied only while
 * isCurrent(scope) holds.
 */
package app.core

import androidx.compose.runtime.mutableStateOf
import com.beltelix.app.wedevotebible.model.PrayAudience
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/** 小组祷告详情页面模型。 */
class GroupPrayerMyRequestViewModel(
    private val repository: GroupSubjectDataSource = SdkGroupPrayerDataSource.instance,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : GroupPageViewModel(repository) {
    /**
     * The most recently launched load coroutine; a new load cancels it, and loadIfIdle does
     * nothing while it is active.
     */
    private var loadJob: Job? = null
    private val uiStateFlow = MutableStateFlow(PrayerDetailState())
    val uiStateStream: StateFlow<PrayerDetailState> = uiStateFlow.asStateFlow()
    /**
     * The subject every load and write works on; each action copies it into a local first, so its
     * deferred work keeps the id from the moment it was called.
     */
    private var currentSubjectId = ""
    /**
     * Draft texts bound to the four forms; each successful write clears its own draft.
     */
    val progressText = mutableStateOf("")
    val graceText = mutableStateOf("")
    val answerText = mutableStateOf("")
    val subjectText = mutableStateOf("")

    /**
     * Returns the state and all four drafts to their empty defaults.
     */
    override fun onStateReset() {
        uiStateFlow.value = PrayerDetailState()
        progressText.value = ""
        graceText.value = ""
        answerText.value = ""
        subjectText.value = ""
    }

    /** 清除待同步标记。 */
    override fun onPageReady() {
        uiStateFlow.value = uiStateFlow.value.copy(needsSync = false)
    }

    fun load(groupId: String, subjectId: String) {
        // Set before loading so that readLocal looks up this subject; this path is non-forced, so
        // it shows only local data.
        currentSubjectId = subjectId
        setGroup(groupId)
        loadIfIdle()
    }

    /** 已有加载任务在进行时不重复加载。 */
    fun loadIfIdle() {
        if (loadJob?.isActive == true) return
        load(force = false)
    }

    /**
     * A forced load also passes retryDenied = true to pageScope and runs the sync step after the
     * local read.
     */
    fun refresh() = load(force = true)

    fun takeDown(onDone: () -> Unit) {
        val scope = pageScope() ?: return
        val subjectId = currentSubjectId
        write(scope, onDone) {
            ServiceLocator.prayStore().detachSubjectFromGroup(subjectId, scope.group)
        }
    }

    fun markAnswered(text: String) {
        // Only a loaded state whose subject isMine can be answered.
        val detail = uiStateFlow.value.takeIf { it.isLoaded }
        val subject = detail?.subject ?: return
        // Length is counted in code points, so a character outside the Basic Multilingual Plane,
        // such as an emoji, counts as one even though it uses two chars.
        if (!subject.isMine || text.codePointCount(0, text.length) > PrayerTextLimits.maxLength()) return
        val scope = pageScope() ?: return
        val subjectId = currentSubjectId
        write(scope, {
            uiStateFlow.value = uiStateFlow.value.copy(answerVisible = false)
            answerText.value = ""
            refresh()
        }) {
            ServiceLocator.prayStore().endSubject(subjectId, PraySubjectEndType.Answered, text)
        }
    }

    fun markAsGrace(text: String, characterLimit: Int) {
        if (!isWithinLength(text, characterLimit)) return
        val scope = pageScope() ?: return
        val subjectId = currentSubjectId
        write(scope, {
            uiStateFlow.value = uiStateFlow.value.copy(graceVisible = false)
            graceText.value = ""
            refresh()
        }) {
            ServiceLocator.prayStore().endSubject(subjectId, PraySubjectEndType.Grace, text)
        }
    }

    fun addProgress(text: String, characterLimit: Int) {
        if (!isWithinLength(text, characterLimit)) return
        val scope = pageScope() ?: return
        val subjectId = currentSubjectId
        write(scope, {
            uiStateFlow.value = uiStateFlow.value.copy(progressVisible = false)
            progressText.value = ""
            refresh()
        }) {
            ServiceLocator.prayStore().publishSubject(subjectId, text, PrayAudience.Group)
        }
    }

    fun setProgressVisible(visible: Boolean) {
        // Closing is allowed whenever no write is running, but opening also needs loaded data; the
        // same rule applies to the grace and answer forms.
        if (writing.value || (visible && !uiStateFlow.value.isLoaded)) return
        uiStateFlow.value = uiStateFlow.value.copy(progressVisible = visible)
    }

    fun setGraceVisible(visible: Boolean) {
        if (writing.value || (visible && !uiStateFlow.value.isLoaded)) return
        uiStateFlow.value = uiStateFlow.value.copy(graceVisible = visible)
    }

    fun setAnswerVisible(visible: Boolean) {
        if (writing.value || (visible && !uiStateFlow.value.isLoaded)) return
        uiStateFlow.value = uiStateFlow.value.copy(answerVisible = visible)
    }

    /** 展开时用当前词条内容预填编辑框。 */
    fun setSubjectVisible(visible: Boolean) {
        val detail = uiStateFlow.value
        if (writing.value || (visible && !detail.isSubjectEditable)) return
        // Prefills only when the form goes from closed to open, so setting it visible again keeps
        // the user's edits; an empty subjectText falls back to subjectName.
        if (visible && !detail.subjectVisible) {
            val subject = detail.subject ?: return
            subjectText.value = subject.subjectText.ifEmpty {
                subject.subjectName
            }
        }
        uiStateFlow.value = detail.copy(subjectVisible = visible)
    }

    fun updateSubject(text: String, characterLimit: Int) {
        if (!uiStateFlow.value.isSubjectEditable || !isWithinLength(text, characterLimit)) return
        val scope = pageScope() ?: return
        val subjectId = currentSubjectId
        write(scope, {
            uiStateFlow.value = uiStateFlow.value.copy(subjectVisible = false)
            subjectText.value = ""
            refresh()
        }) {
            ServiceLocator.prayStore().addSubjectNote(subjectId, text)
        }
    }

    private fun load(force: Boolean) {
        val scope = pageScope(retryDenied = force) ?: return
        val subjectId = currentSubjectId
        // Cancelling first stops an older load from publishing over this one.
        loadJob?.cancel()
        loadJob = launchPage(scope) {
            // 先展示本地数据，再按需同步。
            if (!scope.isReconfirming()) {
                val local = readLocal(scope, subjectId) ?: return@launchPage
                applyLoaded(scope, subjectId, local, syncPending = force)
            }
            if (!force) return@launchPage
            withContext(ioDispatcher) {
                // A non-null error is thrown inside the coroutine, so the release and fresh read
                // below do not run.
                repository.loadError(scope.group, subjectId)?.let { throw it }
            }
            if (!isCurrent(scope)) return@launchPage
            release(scope)
            val fresh = readLocal(scope, subjectId) ?: return@launchPage
            applyLoaded(scope, subjectId, fresh, syncPending = false)
        }
    }

    private suspend fun readLocal(scope: PageScope, subjectId: String) =
        withContext(ioDispatcher) {
            // Yields null once the scope is no longer current, and the caller then ends the load.
            if (isCurrent(scope)) repository.getGroupSubject(scope.group, subjectId) else null
        }

    private fun applyLoaded(
        scope: PageScope,
        subjectId: String,
        loaded: PrayerDetailState,
        syncPending: Boolean,
    ) {
        // Results for a scope that is no longer current are dropped.
        if (!isCurrent(scope)) return
        val previous = uiStateFlow.value
        // Example: a forced load whose local read has no subject keeps needsSync true if it was
        // already true; the second apply passes syncPending = false, which clears it.
        uiStateFlow.value = loaded.copy(
            // 仍在等待同步且本地无词条时保留骨架态。
            needsSync = previous.needsSync && syncPending && loaded.subject == null,
            // 仅在新数据允许时保留已展开的表单。
            progressVisible = previous.progressVisible && loaded.isLoaded,
            graceVisible = previous.graceVisible && loaded.isLoaded,
            answerVisible = previous.answerVisible && loaded.isLoaded,
            subjectVisible = previous.subjectVisible && loaded.isSubjectEditable,
        )
        // The count is updated only when a subject was loaded, using the number of words in the
        // loaded state.
        loaded.subject?.let {
            // 以载荷中的记录数更新计数。
            repository.updateCount(scope.group, subjectId, loaded.words.size)
        }
    }
}
