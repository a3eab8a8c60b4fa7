/*
 * Holds the state of a post's detail page: the post, its comment thread, the comment being typed,
 * a reply target and a locally stored draft. The post comes either from the local store through
 * fetchFeed or from a sync through syncFeed, and both paths end in setFeed, which derives the
 * thread from the post. Typing goes through updateCommentContent, which schedules a throttled
 * saveDraft on a private Main-thread scope. restoreDraft, saveDraft and clearDraft keep lastDraft
 * in step with storage so that an unchanged draft is not written again. Comment edits, deletes and
 * post deletion are suspend functions for the caller to run.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.CommentDraftDetailEntity
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.Group
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every data source has a default that goes through ServiceLocator, so the class can be built with
 * no arguments. Any loader or write function can be passed in instead, and edit and delete results
 * both feed logSyncError.
 */
class FeedDetailViewModel(
    private val userBl: SettingsStore = ServiceLocator.settingsStore(),
    private val loadFeed: (String) -> Feed? = ::loadFeedById,
    private val loadCommentThread: (Feed) -> CommentThread? = ::loadThread,
    private val editCommentWrite: suspend (String, String, String, String) -> CommentWriteResult = { groupId, feedId, commentId, text ->
        ServiceLocator.groupBl.editFeedComment(groupId, feedId, commentId, text)
    },
    private val deleteCommentWrite: suspend (String, String, String) -> CommentWriteResult = { groupId, feedId, commentId ->
        ServiceLocator.groupBl.deleteFeedComment(groupId, feedId, commentId)
    }
) : ViewModelBase() {

    private val feedState = MutableLiveData<Feed?>()

    private val _feedLiveData: LiveData<Feed?> = feedState

    private val threadState = MutableLiveData<CommentThread?>()

    private val _threadLiveData: LiveData<CommentThread?> = threadState

    private val commentErrorState = MutableLiveData<Int?>()

    private val _commentErrorLiveData: LiveData<Int?> = commentErrorState

    private val commentContentState = MutableLiveData("")

    private val _commentContentLiveData: LiveData<String> = commentContentState

    private val hintUserName = MutableLiveData("")

    private val _commentHintUserLiveData: LiveData<String> = hintUserName

    private val savedState = MutableLiveData(false)
    private val _savedLiveData: LiveData<Boolean> = savedState

    private val deletingState = MutableLiveData(false)

    private val _deletingLiveData: LiveData<Boolean> = deletingState

    val feedLiveData: LiveData<Feed?> get() = _feedLiveData
    val threadLiveData: LiveData<CommentThread?> get() = _threadLiveData
    val commentErrorLiveData: LiveData<Int?> get() = _commentErrorLiveData
    val commentContentLiveData: LiveData<String> get() = _commentContentLiveData
    val hintUserNameLiveData: LiveData<String> get() = _commentHintUserLiveData
    val savedLiveData: LiveData<Boolean> get() = _savedLiveData
    val deletingLiveData: LiveData<Boolean> get() = _deletingLiveData

    // This scope is separate from viewModelScope and runs on Main, so a delayed saveDraft touches
    // LiveData on the main thread. SupervisorJob keeps one failed save from cancelling the scope,
    // and onCleared cancels it, which also drops any pending auto-save.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var autoSaveJob: Job? = null
    private var lastSaveTime: Long = 0
    // Snapshot of the draft last written or restored. saveDraft skips the write when the new draft
    // equals this snapshot under ==.
    private var lastDraft = CommentDraftDetailEntity()

    // Draft saves are throttled to at most one every 2 seconds.
    private fun getAutoSaveDelay(): Long {
        // A zero lastSaveTime means nothing has been saved since creation or clearDraft, so the
        // first save waits the full interval.
        if (lastSaveTime == 0L) {
            return 2000L
        }

        val interval = System.currentTimeMillis() - lastSaveTime
        // For example, a save 500 ms ago gives a delay of 1500, and a save 2500 ms ago gives 0,
        // which makes the save run at once.
        return when {
            interval >= 2000L -> 0L
            else -> 2000L - interval
        }
    }

    private fun scheduleAutoSave() {
        // While a delayed save is pending, more keystrokes add no job. The pending job reads
        // commentContentState only when it runs, so it still stores the latest text.
        if (autoSaveJob != null && autoSaveJob!!.isActive) {
            return
        }

        val delayTime = getAutoSaveDelay()
        if (delayTime == 0L) {
            saveDraft()
        } else {
            val job = scope.launch {
                delay(delayTime)
                saveDraft()
            }
            // Clears the field when the job ends, whether it finished or was cancelled, so the
            // next keystroke can schedule again.
            job.invokeOnCompletion { autoSaveJob = null }
            autoSaveJob = job
        }
    }

    fun updateCommentContent(content: String) {
        commentContentState.value = content
        scheduleAutoSave()
    }

    var feedId: String = ""
    var authorName: String = ""
    var replyCommentId: String? = null
    var commentIndex: Int = 0

    var groupId: String = ""
    var draftAuthor: String = ""
    var draftText: String = ""
    var shareText: String = ""
    var isSaving: Boolean = false
    var isLoading: Boolean = false

    var replyAuthor: String = ""
    var pendingSave: Boolean = false
    var exceededCount: Int = 0
    var replyReset: Boolean = true
    var group: Group? = null
        private set

    // Compose state kept apart from the LiveData above. It is read and written only through the
    // setters and getters below.
    private val commentText: MutableState<String?> = mutableStateOf(null)

    private val hintText: MutableState<String> = mutableStateOf("")

    fun setCommentText(s: String?) {
        commentText.value = s
    }

    fun setHintText(s: String) {
        hintText.value = s
    }

    fun resetReplyState(clearCommentContent: Boolean = true) {
        if (clearCommentContent) {
            // This goes through updateCommentContent, so clearing the text also schedules an
            // auto-save of the empty draft.
            updateCommentContent("")
        }
        // The reply target and hint are cleared only while replyReset is true; otherwise the reply
        // stays in place.
        if (replyReset) {
            setHintUserName("")
            replyCommentId = null
        }
    }

    fun setHintUserName(name: String) {
        hintUserName.value = name
    }

    fun findCommentIndex(commentId: String?): Int {
        // Returns -1 for a null or empty id and for an id that is not in the thread. For example,
        // a match on the third comment returns 2.
        if (commentId.isNullOrEmpty()) return -1
        val comments = threadState.value?.comments ?: emptyList()
        comments.forEachIndexed { index, item -> if (item.comment.commentId == commentId) return index }
        return -1
    }

    suspend fun postComment(): String {
        // The group id comes from the loaded post, or is empty if none is loaded. The text is
        // trimmed before it is sent, and replyCommentId is passed as it stands, null included.
        val groupId = feedState.value?.groupId ?: ""
        val content = commentContentState.value?.let { it.trim().toString() } ?: ""
        return ServiceLocator.groupBl.createComment(groupId, feedId, replyCommentId, content)
    }

    fun clearDraft() {
        if (feedId.isEmpty()) {
            return
        }

        // Resetting lastDraft and lastSaveTime makes the next save compare against an empty draft
        // and wait the full 2000 ms. Cancelling the job stops a pending save from writing the
        // draft back.
        userBl.removeDraft(feedId)
        lastDraft = CommentDraftDetailEntity()
        lastSaveTime = 0
        autoSaveJob?.cancel()
        autoSaveJob = null
    }

    suspend fun deleteComment(): Boolean {
        val groupId = feedState.value?.groupId ?: ""
        // The comment deleted is the one in replyCommentId, or an empty id when that is null.
        val result = deleteCommentWrite(groupId, feedId, replyCommentId ?: "")
        return logSyncError("删除", result)
    }

    suspend fun confirmFeed() {
        // Does nothing when no post is loaded. Shared posts are deleted by their share batch, and
        // all other posts by group and feed id.
        val detail = feedState.value ?: return
        if (PlanNavigator.isShareFeed(detail)) {
            ServiceLocator.groupBl.deleteMyShareFeed(
                batchId = detail.shareBatchId,
                groupId = detail.groupId
            )
        } else {
            ServiceLocator.groupBl.deleteFeed(detail.groupId, detail.feedId)
        }
    }

    suspend fun editComment(commentId: String, text: String): Boolean {
        val groupId = feedState.value?.groupId ?: ""
        val result = editCommentWrite(groupId, feedId, commentId, text)
        return logSyncError("编辑", result)
    }

    fun handleCommentError(parentId: String?, errorCode: Int): Boolean {
        // Acts only when ErrorReporter reports a missing parent. It then drops the reply target
        // but keeps the typed text, and saves at once so the stored draft no longer points at that
        // comment.
        if (!ErrorReporter.isParentMissing(parentId, errorCode)) {
            return false
        }
        replyReset = true
        resetReplyState(clearCommentContent = false)
        saveDraft()
        return true
    }

    fun setExceededState(visible: Boolean, exceededCount: Int = 0) {
        // The visibility flag goes into deletingState, which is exposed as deletingLiveData, and
        // the count is kept beside it.
        deletingState.value = visible
        this.exceededCount = exceededCount
    }

    fun setSavedVisible(visible: Boolean) {
        savedState.value = visible
    }

    fun getCommentText(): String? {
        return commentText.value
    }

    fun getHintText(): String {
        return hintText.value
    }

    fun syncData() {
        // Shows the stored post first. A network load, with its loading indicator, follows only
        // when nothing is stored yet.
        fetchFeed()
        if (feedState.value == null) {
            syncFeed()
        }
        // The extra sync runs only if loadGroup has already set a full-featured group. It syncs
        // just this feed's data and then reloads it from the store.
        if (hasFullFeatures()) {
            CoroutineUtils.coroutineTask(
                context = APP.getContext(),
                coroutineScope = viewModelScope,
                backgroundTask = {
                    ServiceLocator.groupBl.syncGroupData(groupId, false, listOf(feedId))
                },
                onSuccess = {
                    fetchFeed()
                },
                errorLog = "Failed to sync edited comment history for $feedId",
                tag = "FeedDetailViewModel"
            )
        }
    }

    fun syncFeed(forceSync: Boolean = false) {
        // Ids are captured before launch, so changing feedId or groupId while the load runs does
        // not change what is loaded or logged.
        val loadFeedId = feedId
        val loadGroupId = groupId
        // Clears an earlier error before the load starts. Success calls setFeed, a loader failure
        // posts its code, and an exception posts -1.
        commentErrorState.value = null
        CoroutineUtils.coroutineTask(
            context = APP.getContext(),
            coroutineScope = viewModelScope,
            showLoading = feedState.value == null,
            backgroundTask = {
                FeedLoader.load(
                    feedId = loadFeedId,
                    groupId = loadGroupId,
                    getFeed = loadFeed,
                    syncGroup = { targetGroupId ->
                        ServiceLocator.groupBl.syncGroup(targetGroupId, fetchFeeds = true)
                    },
                    forceSync = forceSync
                )
            },
            onSuccess = { result ->
                when (result) {
                    is FeedLoadResult.Success -> setFeed(result.feed)
                    is FeedLoadResult.Failure -> commentErrorState.value = result.errorCode
                }
            },
            onFailure = {
                commentErrorState.value = -1
                true
            },
            errorLog = "Failed to load Feed $loadFeedId from group $loadGroupId",
            tag = "FeedDetailViewModel"
        )
    }

    suspend fun removeFeed(feedId: String) {
        ServiceLocator.groupBl.unpinFeed(groupId, feedId)
    }

    fun loadGroup(groupId: String) {
        group = ServiceLocator.groupBl.getGroup(groupId)
    }

    fun hasFullFeatures(): Boolean {
        return isFullFeatured(group)
    }

    fun logSyncError(action: String, result: CommentWriteResult): Boolean {
        // Returns false only when the result has no syncResult. Any sync result returns true, and
        // a Failed one is also logged with the action label and the error message.
        val syncError = result.syncResult ?: return false
        if (syncError.status == ResultStatus.Failed) {
            AppLogger.error(
                "${action}评论写成功、写后同步失败，按已确认写入显示：${syncError.error?.message}",
                tag = "FeedDetailViewModel"
            )
        }
        return true
    }

    fun saveDraft(): Boolean {
        if (feedId.isEmpty()) {
            return false
        }

        val content = commentContentState.value ?: ""
        // Whitespace-only text counts as empty, and an empty draft removes the stored entry
        // instead of writing one. The text stored is the untrimmed content.
        val sanitizedDraft = if (content.trim().toString().isEmpty()) "" else content
        val draftData = CommentDraftDetailEntity(
            text = sanitizedDraft,
            replyCommentId = replyCommentId ?: "",
            hintUserName = hintUserName.value ?: ""
        )

        if (draftData == lastDraft) {
            return false
        }

        if (sanitizedDraft.isEmpty()) {
            userBl.removeDraft(feedId)
        } else {
            userBl.saveDraft(
                feedId,
                content,
                replyCommentId ?: "",
                hintUserName.value ?: ""
            )
        }

        // Set only after a real write or removal, so the method returns true only when storage was
        // touched.
        lastDraft = draftData
        lastSaveTime = System.currentTimeMillis()
        return true
    }

    suspend fun markFeedRead(feedId: String) {
        ServiceLocator.groupBl.pinFeed(groupId, feedId)
    }

    fun setFeed(feed: Feed?) {
        feedState.value = feed
        // The thread is always rebuilt from the post just set, and a null post clears both.
        threadState.value = feed?.let { loadCommentThread(it) }
    }

    fun refreshFeed() {
        syncFeed(forceSync = true)
    }

    fun restoreDraft() {
        if (feedId.isEmpty()) {
            return
        }

        val draft = userBl.loadDraft(feedId)
        val draftText = draft.text

        // Empty stored text leaves the current input as it is rather than blanking it.
        if (draftText.isNotEmpty()) {
            commentContentState.value = draftText
        }

        if (draft.replyCommentId.isNotEmpty()) {
            replyCommentId = draft.replyCommentId
            setHintUserName(draft.hintUserName)
        } else {
            replyCommentId = null
            setHintUserName("")
        }

        // Mirrors saveDraft's whitespace rule, so saving the restored draft unchanged does not
        // count as a change.
        val sanitizedDraft = if (draftText.trim().toString().isEmpty()) "" else draftText
        lastDraft = CommentDraftDetailEntity(
            text = sanitizedDraft,
            replyCommentId = draft.replyCommentId,
            hintUserName = draft.hintUserName
        )
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    fun fetchFeed() {
        setFeed(loadFeed(feedId))
    }

    var targetCommentId: String = ""
    var wantLeaveComment = false
    var editingCommentId by mutableStateOf<String?>(null)
    var editingCommentText by mutableStateOf("")
    var selectedCommentId: String = ""
    var selectedCommentIndex: Int = 0
    var selectedCommentUserId: String = ""
    var selectedCommentUserName: String = ""
    var selectedCommentContent: String = ""
    var canEditSelectedComment = false
    var canDeleteSelectedComment = false

    // The comment box shows for posts in groups one is still a member of.
    val isCommentEnabled: Boolean get() = group?.roleType?.hasAdminPrivilege == true || ServiceLocator.groupBl.getGroupMember(groupId, ServiceLocator.sessionBl().currentUserId())?.status == GroupBl.STATUS_NORMAL

    fun setCommentInputEnabled(enabled: Boolean) {
        // Disabling input marks the view model as saving, and enabling it clears that flag.
        isSaving = !enabled
    }

    // The page comes back: the post (and its comments) as the store holds them, and the draft.
    fun onFeedDetailResume() {
        fetchFeed()
        restoreDraft()
    }

    // Leaving the comment box keeps what was typed.
    fun onCommentFocusChanged(focused: Boolean, offset: Int = 0) {
        if (!focused) saveDraft()
    }

    // A true value routes to markFeedRead, which calls pinFeed, and a false value to removeFeed,
    // which calls unpinFeed, both for the current groupId.
    suspend fun setFeedPinned(feedId: String, pinned: Boolean) = if (pinned) markFeedRead(feedId) else removeFeed(feedId)

    companion object {
        fun isFullFeatured(group: Group?): Boolean {
            // A null group, before loadGroup or for an unknown id, never counts as full-featured.
            return group != null && group.isFullFeaturesEnabled()
        }

        private fun loadFeedById(feedId: String): Feed? {
            return ServiceLocator.groupBl.getFeed(feedId)
        }

        private fun loadThread(feed: Feed): CommentThread? {
            return ServiceLocator.groupBl.buildFeedItem(feed)
        }
    }
}
