package app.core

import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.CommentDraftDetailEntity
import com.beltelix.app.wedevotebible.model.DraftEntity
import com.beltelix.app.wedevotebible.model.DraftKeyHelper
import com.beltelix.app.wedevotebible.model.DraftTypeEnum
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import kotlinx.coroutines.CoroutineScope

/** The user's settings layer of the business SDK (SettingsStoreImpl). */
interface SettingsStore {
    fun updateSubscribedChannelStatus(statuses: List<SubscribedChannelStatusEntity>)

    // The feed composer's drafts (CreateFeedViewModel) and the comment box's (FeedDetailViewModel), in the user's draft.wd.
    fun getDraft(type: DraftTypeEnum, key: String): DraftEntity?
    fun saveDraft(type: DraftTypeEnum, key: String, text: String, extraInfo: String = "")
    fun deleteDraft(type: DraftTypeEnum, key: String)
    fun loadDraft(feedId: String): CommentDraftDetailEntity
    fun saveDraft(feedId: String, text: String, replyCommentId: String, hintUserName: String)
    fun removeDraft(feedId: String)
    fun highlightDraftKey(id: String) = DraftKeyHelper.buildShareHighlightDraftKey(id)
    fun noteDraftKey(id: String) = DraftKeyHelper.buildShareNoteDraftKey(id)
    fun channelDraftKey(id: String) = DraftKeyHelper.buildShareChannelDraftKey(id)
    fun episodeDraftKey(id: String) = DraftKeyHelper.buildShareEpisodeDraftKey(id)
    fun articleTextDraftKey(id: String) = DraftKeyHelper.buildShareArticleTextDraftKey(id)
    fun scriptureDraftKey(resourceId: String, chapterUsfm: String, verseIds: String) =
        DraftKeyHelper.buildShareScriptureDraftKey(resourceId, chapterUsfm, verseIds)
    fun reflectionDraftKey(groupIds: String, activityId: String, sessionId: String) =
        DraftKeyHelper.buildReflectionDraftKey(groupIds, activityId, sessionId)
}

class SettingsStoreImpl(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val entityMapper: EntityMapper,
    private val belteLixApi: BelteLixApi,
    private val sessionBl: SessionBl,
    private val bibleRepository: BibleRepository,
    private val devotionalBl: DevotionalBl,
    private val downloadBl: DownloadBl,
    private val channelDao: DevotionalChannelDao,
    private val syncBl: SyncBusinessLogic,
    private val notificationCenter: NotificationCenter,
    private val webSocketAgent: WebSocketAgent,
    private val scope: CoroutineScope,
) : SettingsStore {
    /** New-episode marks of subscribed channels changed: the screens listening for subscribed channels reload. */
    override fun updateSubscribedChannelStatus(statuses: List<SubscribedChannelStatusEntity>) {
        if (statuses.isNotEmpty()) notificationCenter.dataChanged(DataType.SubscribedChannel, statuses.size)
    }

    /** The signed-in user's draft.wd (the bootstrap installs it per identity), the shared one before sign-in. */
    private val drafts: DraftRepository
        get() {
            val user = sdkConfig.userStore.currentUserId.takeUnless { it.isEmpty() || it == "Anonymous" }
            val path = java.io.File(sdkConfig.platform.dataDirectory(), if (user == null) "Users/draft.wd" else "Users/$user/draft.wd").path
            return dbCache.open(path, { DraftRepository(sdkConfig, path) }, { it.closeDatabase() })
        }

    override fun getDraft(type: DraftTypeEnum, key: String): DraftEntity? = drafts.getDraft(type.value, key)

    override fun saveDraft(type: DraftTypeEnum, key: String, text: String, extraInfo: String) =
        save(DraftEntity(type.value, key, text = text, extraInfo = extraInfo))

    override fun deleteDraft(type: DraftTypeEnum, key: String) = drafts.deleteDraft(type.value, key)

    /** A comment draft keeps the comment it answers and the name shown in the box as its target. */
    override fun loadDraft(feedId: String): CommentDraftDetailEntity =
        getDraft(DraftTypeEnum.Comment, DraftKeyHelper.buildCommentDraftKey(feedId))
            ?.let { CommentDraftDetailEntity(it.text, it.targetRefId, it.targetRefExtraInfo) } ?: CommentDraftDetailEntity()

    override fun saveDraft(feedId: String, text: String, replyCommentId: String, hintUserName: String) = save(DraftEntity(
        DraftTypeEnum.Comment.value, DraftKeyHelper.buildCommentDraftKey(feedId), targetRefId = replyCommentId, targetRefExtraInfo = hintUserName, text = text))

    override fun removeDraft(feedId: String) = deleteDraft(DraftTypeEnum.Comment, DraftKeyHelper.buildCommentDraftKey(feedId))

    /** A saved draft keeps the time it was first made. */
    private fun save(draft: DraftEntity) {
        val now = Clock.now()
        drafts.saveDraft(draft.copy(createTime = drafts.getDraft(draft.draftType, draft.draftKey)?.createTime ?: now, lastUpdateTime = now))
    }
}
