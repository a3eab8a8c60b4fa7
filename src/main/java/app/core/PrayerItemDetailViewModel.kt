/*
 * Drives the detail screen for one prayer subject by holding its display state, reading it from
 * the local source and, on a forced reload, syncing the wall group and subject remotely before
 * reading again. Each reload captures an incrementing id and the signed-in owner, and every step
 * checks both, so a superseded reload or a change of user is abandoned through cancellation. The
 * subject's inList flag is adjusted from the shared keep synchronizer whenever a state is
 * published and whenever that synchronizer reports a change, so keep actions still in progress
 * show at once. Callbacks from the base actions view model open and close keep tickets and
 * listeners for the current owner.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 单条祷告详情 viewmodel：ui 取这里的 uiState 渲染。
 */
class PrayerItemDetailViewModel(
    sessionBl: SessionBl = ServiceLocator.sessionBl(),
    source: PrayerItemDetailDataSource = PrayerItemDetailSource,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    hasShareableGroup: () -> Boolean = { hasFullFeaturesGroup() },
    prayBl: () -> PrayRepository = { defaultPrayBl() },
    canUseWall: (String) -> Boolean = { canUseWallDefault(it) },
    /** 订阅状态同步器 */
    keeps: SubjectKeeps = SubjectKeeps.getInstance(),
) : PrayerSubjectActionsViewModel(sessionBl, hasShareableGroup, prayBl, ioDispatcher, canUseWall) {
    companion object {
        /** 是否有启用完整功能的小组 */
        private fun hasFullFeaturesGroup(): Boolean = ServiceLocator.groupBl.allGroups().any { it.isFullFeaturesEnabled() }

        /** 默认祷告仓库：走 [ServiceLocator.prayBl] */
        private fun defaultPrayBl(): PrayRepository = ServiceLocator.prayStore()

        /** 是否可用分享墙：走 [ServiceLocator.groupBl].canUseWall */
        private fun canUseWallDefault(groupId: String): Boolean = ServiceLocator.groupBl.canUseWall(groupId)
    }

    private val repository = source

    private val ioDispatcher2 = ioDispatcher

    private val keepSyncManager = keeps

    // The subject id starts empty, and reload returns early until loadSubject sets one.
    private val _uiState = mutableStateOf(PrayerItemDetailUiState(""))

    // Incremented by each launched reload and by loadSubject; a running reload whose captured id
    // no longer matches stops at its next check.
    private var reloadJob: Job? = null
    private var reloadId: Int = 0
    // Set when a non-forced reload arrives while one is running; the finally block of the latest
    // reload replays it once.
    private var pendingReload = false
    // Set after a recoverable error and passed on to buildDetail; it is cleared only by a
    // successful fetch, an owner change, a sign-out or retry.
    private var loadFailed = false
    private var pendingSubscription: SubjectKeeps.KeepTicket? = null
    private var pendingListener: SubjectKeeps.KeepListener? = null

    /** 最近一次发布时主题的 inList；订阅状态变化后据此重新应用 */
    private var inListOverride: Boolean? = null

    // The owner the state was last reset for; when it differs from the current owner, reload
    // clears the state and cancels any pending ticket.
    private var loadedOwner = ""
    // The owner from the last publish, reused when overrides are applied outside a reload.
    private var owner = ""

    init {
        // 订阅状态变化时重新应用 inList
        viewModelScope.launch {
            // The collection lasts as long as viewModelScope, so changes keep being applied until
            // the model is cleared.
            keepSyncManager.changes.collect { applyListOverride() }
        }
    }

    val uiState: MutableState<PrayerItemDetailUiState> get() = _uiState

    private val _loading = mutableStateOf(false)
    val loading: MutableState<Boolean> get() = _loading

    // Empty when signed out, so tickets and listeners opened then carry an empty owner.
    private val currentOwner: String get() = if (sessionBl.isLoggedIn()) sessionBl.currentUserId() else ""

    /** 把 inList 覆盖值与订阅同步器的状态重新应用到当前 ui 状态 */
    private fun applyListOverride() {
        val override = inListOverride ?: return
        val s = _uiState.value.subject ?: return
        // This first restores the last published inList, so a keep that is no longer provisional
        // falls back to that value before the synchronizer state is applied again.
        if (s.inList != override) _uiState.value = _uiState.value.copy(subject = s.copy(inList = override))
        _uiState.value = applyListOverrideToState(_uiState.value, owner)
    }

    /** 协程已取消、刷新已被替换或登录会话已变时抛出 [CancellationException] */
    private suspend fun checkReloadCurrent(
        reloadId: Int,
        vm: PrayerItemDetailViewModel,
        owner: String,
    ) {
        coroutineContext.ensureActive()
        // Checked after ensureActive, so a cancelled coroutine fails with its own cancellation
        // before the id and session are compared.
        if (reloadId != vm.reloadId ||
            !vm.sessionBl.isLoggedIn() ||
            vm.sessionBl.currentUserId() != owner
        ) {
            throw CancellationException("祷告详情会话已变化")
        }
    }

    // --- 加载 ---

    private suspend fun publishReload(
        vm: PrayerItemDetailViewModel,
        owner: String,
        reloadId: Int,
        state: PrayerItemDetailUiState,
    ) {
        checkReloadCurrent(reloadId, this, owner)
        // This records the unadjusted value, so later overrides start from what the source
        // returned.
        inListOverride = state.subject?.inList
        this.owner = owner
        _uiState.value = applyListOverrideToState(state, owner)
        // The cache receives the state before the keep override is applied.
        repository.cacheDetail(state, owner)
    }

    private suspend fun readLocal(
        vm: PrayerItemDetailViewModel,
        owner: String,
        state: PrayerItemDetailUiState,
        reloadId: Int,
        loadFailed: Boolean,
    ): PrayerItemDetailUiState {
        // beginLoad runs before the read so that the returned request covers it when reconcileLoad
        // reports the result.
        val request = keepSyncManager.beginLoad(owner)
        val local =
            withContext(ioDispatcher2) {
                checkReloadCurrent(reloadId, vm, owner)
                repository.buildDetail(state.subjectId, state.wallGroupId, loadFailed)
            }
        // 把本地读到的主题登记到订阅同步请求
        local.subject?.let { subject ->
            val subjectId = subject.subjectId
            // This reports the subject as loaded, and also as in the list only when inList is
            // true; otherwise the second set is empty.
            keepSyncManager.reconcileLoad(
                request,
                setOf(subjectId),
                if (subject.inList) setOf(subjectId) else emptySet(),
            )
        }
        return local
    }

    /** 按订阅同步器给出的状态修正主题的 inList */
    private fun applyListOverrideToState(
        state: PrayerItemDetailUiState,
        owner: String,
    ): PrayerItemDetailUiState {
        val subject = state.subject ?: return state
        // This only turns inList on: for example, inList false with a Provisional keep state gives
        // true, while inList true is never cleared here.
        val resolved = subject.inList || keepSyncManager.keepState(subject.subjectId, false, owner) == SubjectKeeps.KeepState.Provisional
        if (subject.inList == resolved) return state
        return state.copy(subject = subject.copy(inList = resolved))
    }

    fun reload(force: Boolean = false) {
        // A non-forced call during an active reload is queued rather than started; a forced call
        // cancels the running job.
        if (!force && reloadJob?.isActive == true) {
            pendingReload = true
            return
        }
                reloadJob?.cancel()
        refreshSession()
        val state = _uiState.value
        if (state.subjectId.isEmpty()) return
        val signedIn = sessionBl.isLoggedIn()
        val owner = if (signedIn) sessionBl.currentUserId() else ""
        // The state is reset when the owner changed or no one is signed in; signed out, it shows
        // isLogin false with no loading and stops at the next check.
        if (loadedOwner != owner || !signedIn) {
            if (loadedOwner != owner) cancelPendingSubscription()
            loadedOwner = owner
            loadFailed = false
            _uiState.value =
                PrayerItemDetailUiState(
                    subjectId = state.subjectId,
                    wallGroupId = state.wallGroupId,
                    isLogin = signedIn,
                    loading = signedIn,
                )
        }
        if (!signedIn) return
        val reloadId = ++this.reloadId
        reloadJob =
            viewModelScope.launch {
                try {
                    val localState = readLocal(this@PrayerItemDetailViewModel, owner, state, reloadId, loadFailed)
                    // loading here is true only when forcing and nothing is cached locally,
                    // so the network fetch that follows still has a visible target.
                    publishReload(this@PrayerItemDetailViewModel, owner, reloadId, localState.copy(loading = force && localState.subject == null))
                    // A non-forced reload ends after the local read and publishes nothing from the
                    // network.
                    if (!force) {
                        _loading.value = false
                        return@launch
                    }
                    var fetchFailed = false
                    withContext(ioDispatcher2) {
                        if (state.wallGroupId.isNotEmpty()) {
                            val groupError = repository.syncWall(state.wallGroupId)
                            if (groupError != null) {
                                // Recoverable errors leave the block and go to the catch; other
                                // errors only mark fetchFailed, so the subject sync is still
                                // attempted.
                                if (isRecoverableSyncError(groupError)) throw groupError
                                fetchFailed = true
                            }
                        }
                        checkReloadCurrent(reloadId, this@PrayerItemDetailViewModel, owner)
                        val subjectError = repository.syncSubject(state.subjectId)
                        if (subjectError != null) {
                            if (isRecoverableSyncError(subjectError)) throw subjectError
                            fetchFailed = true
                        }
                    }
                    // The failure flag is passed only when an earlier failure is still set and
                    // this fetch also failed; for example, loadFailed true with a successful fetch
                    // passes false.
                    val fetchedState = readLocal(this@PrayerItemDetailViewModel, owner, state, reloadId, loadFailed && fetchFailed)
                    publishReload(this@PrayerItemDetailViewModel, owner, reloadId, fetchedState)
                    // After a failed fetch the loading flag stays true; after a success it is
                    // cleared.
                    _loading.value = fetchFailed
                    if (!fetchFailed) loadFailed = false
                } catch (error: Exception) {
                    // This rethrows if the coroutine was cancelled, so a superseded reload changes
                    // no state and reports no error.
                    coroutineContext.ensureActive()
                    ErrorHandler.handleThrowable(error)
                    // State is changed only if the same user is still signed in.
                    if (sessionBl.isLoggedIn() && owner == sessionBl.currentUserId()) {
                        val recoverable = isRecoverableSyncError(error)
                        if (recoverable) loadFailed = true
                        // A recoverable error clears the shown subject to a blank, signed-in
                        // state; any other error keeps the current content and only clears its
                        // loading flag.
                        _uiState.value =
                            if (recoverable) {
                                PrayerItemDetailUiState(subjectId = state.subjectId, wallGroupId = state.wallGroupId, isLogin = true, loading = false)
                            } else {
                                _uiState.value.copy(loading = false)
                            }
                        _loading.value = !recoverable
                    }
                } finally {
                    // Only the latest reload clears the job and replays a queued reload; a
                    // superseded one leaves both to its successor.
                    if (reloadId == this@PrayerItemDetailViewModel.reloadId) {
                        reloadJob = null
                        if (pendingReload && isActive) {
                            pendingReload = false
                            reload(false)
                        }
                    }
                }
            }
    }

    private fun cancelPendingSubscription() {
        val ticket = pendingSubscription ?: return
        pendingSubscription = null
        // An abandoned ticket is finished as failed, with 0 as the sync point and the ticket's own
        // owner group.
        keepSyncManager.finish(ticket, false, 0L, ticket.ownerGroup)
    }

    /** 设置要展示的祷告；与当前相同时不变 */
    fun loadSubject(
        subjectId: String,
        groupId: String,
    ) {
        if (_uiState.value.subjectId == subjectId &&
            _uiState.value.wallGroupId == groupId
        ) {
            return
        }
        reloadJob?.cancel()
        // Bumping the id makes a running reload discard its results even if cancellation has not
        // reached it yet; no new load is started here.
        reloadId++
        pendingReload = false
        _uiState.value = PrayerItemDetailUiState(subjectId = subjectId, wallGroupId = groupId)
    }

    internal fun isRecoverableSyncError(error: Throwable): Boolean {
        // Throwables that are not DisplayableException give a null code, which is not in the set,
        // so they count as not recoverable.
        return (error as? DisplayableException)?.code in setOf(2031, 2090, 527)
    }

    fun retry() {
        reset()
        // Clearing loadedOwner makes the forced reload go through its reset branch.
        loadedOwner = ""
        loadFailed = false
        cancelPendingSubscription()
        inListOverride = null
        _uiState.value = PrayerItemDetailUiState(_uiState.value.subjectId, _uiState.value.wallGroupId)
        reload(true)
    }

    override fun onKeepResult(
        subjectId: String,
        succeeded: Boolean,
        listSyncedFrom: Long,
    ) {
        // A result is applied only to the ticket for the same subject; results for any other
        // subject are ignored.
        val ticket = pendingSubscription?.takeIf { it.subjectId == subjectId } ?: return
        pendingSubscription = null
        keepSyncManager.finish(ticket, succeeded, listSyncedFrom, currentOwner)
        applyListOverride()
    }

    override fun onKeepStarted(subjectId: String) {
        // The ticket stays pending until onKeepResult, an owner change, retry or onCleared
        // finishes it.
        pendingSubscription = keepSyncManager.start(subjectId, currentOwner)
        applyListOverride()
    }

    override fun onMutationError(error: Exception) {
        if (isRecoverableSyncError(error)) {
            loadFailed = true
            _loading.value = false
            // This clears the content in the same way as the recoverable branch in reload, and the
            // set loadFailed is passed to the next local read.
            _uiState.value = _uiState.value.copy(loading = false, subject = null, moments = emptyList(), words = emptyList())
        }
    }

    override fun onRemoveStarted(subjectId: String) {
        pendingListener = keepSyncManager.addListener(currentOwner)
    }

    override fun onRemoved(subjectId: String) {
        // The listener is removed for the subject that was removed, and the override is applied
        // again.
        pendingListener?.let { keepSyncManager.removeListener(subjectId, it) }
        pendingListener = null
        applyListOverride()
    }

    override fun onEditorSaved() {
        // A forced reload fetches again from the network after an edit.
        reload(true)
    }

    override fun onCleared() {
        // 释放未完成的订阅
        cancelPendingSubscription()
        super.onCleared()
    }
}
