package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.CommentDraftDetailEntity
import com.beltelix.app.wedevotebible.model.DialogPopupContentEntity
import com.beltelix.app.wedevotebible.model.DialogPopupType
import com.beltelix.app.wedevotebible.model.DraftEntity
import com.beltelix.app.wedevotebible.model.DraftKeyHelper
import com.beltelix.app.wedevotebible.model.DraftTypeEnum
import com.beltelix.app.wedevotebible.model.EntityMapper
import com.beltelix.app.wedevotebible.model.PushTokenInfo
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusEntity
import com.beltelix.app.wedevotebible.model.SystemNotificationEntity
import com.beltelix.app.wedevotebible.model.SystemNotificationReportEntity
import com.beltelix.app.wedevotebible.model.SystemNotificationReportFields
import com.beltelix.app.wedevotebible.model.WSMessageEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** The app runs the whole SDK, not its simple mode, which empties the message store at each change of user. */
internal val SdkConfig.isSimpleSdkMode: Boolean get() = false

/** The user layer of the business SDK (SettingsStoreImpl): the user's settings and drafts; it handles the client events (ClientDataChangeCollector). */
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
    internal val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val entityMapper: EntityMapper,
    private val belteLixApi: BelteLixApi,
    internal val sessionBl: SessionBl,
    private val bibleRepository: BibleRepository,
    private val devotionalBl: DevotionalBl,
    private val downloadBl: DownloadBl,
    private val channelDao: DevotionalChannelDao,
    private val syncBl: SyncBusinessLogic,
    private val notificationCenter: NotificationCenter,
    private val webSocketAgent: WebSocketAgent,
    internal val sdkScope: CoroutineScope,
) : SettingsStore {
    init {
        // Each client event reaches the collector as it is posted, in order (the state flow of client events keeps only the latest).
        val collector = ClientDataChangeCollector(this, sdkScope)
        ClientDataType.entries.forEach { type ->
            notificationCenter.addClientListener(type) { event -> sdkScope.launch(start = CoroutineStart.UNDISPATCHED) { collector.emit(event) } }
        }
    }

    /** The device's push registration as last posted, and whether the server has yet to hear it. */
    internal var pushTokenInfo: PushTokenInfo? = null
    internal var isCollectPending = false

    internal fun logStatic(message: String) {
        sdkConfig.logHandler?.invoke(LogSanitizer.sanitize(message), "UserBl")
    }

    /** A pending push registration goes to the server (bound to the user signed in now); a failed one stays pending. */
    internal suspend fun reportUserCollectionStatic() {
        val info = pushTokenInfo
        if (!isCollectPending || info == null || info.pushToken.isEmpty()) return
        isCollectPending = false
        try {
            belteLixApi.registerPushToken(info.pushToken, (sessionBl as SessionBlImpl).resolveDeviceId(), info.isAllowPush)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (t: Throwable) {
            isCollectPending = true
            logStatic("report push token failed: $t")
        }
    }

    /** The read and noticed marks made on system notifications since the last report go to the server. */
    internal fun asyncUploadSystemNotificationChangesIfNeed() {
        val changed = MessageService.changes()
        if (changed.isEmpty()) return
        sdkScope.launch {
            try {
                val deviceId = (sessionBl as SessionBlImpl).resolveDeviceId()
                belteLixApi.reportSystemNotifications(changed.map { n ->
                    SystemNotificationReportEntity(userId = sessionBl.getUserId(), deviceId = deviceId, messageId = n.messageId, notificationId = n.notificationId,
                        reportFields = listOfNotNull(SystemNotificationReportFields.NOTICED.takeIf { n.noticed == 1 }, SystemNotificationReportFields.READED.takeIf { n.readed == 1 }),
                        timestamp = Clock.now())
                })
                MessageService.markSynced(changed.map { it.notificationId })
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (t: Throwable) {
                logStatic("report system notifications failed: $t")
            }
        }
    }

    /** Empties the message store (the simple SDK's step at a change of user). */
    internal fun clearNotificationsStatic() = MessageService.clear()

    /** A system notification the socket delivered (its JSON the message's content). */
    internal fun saveSystemNotification(message: WSMessageEntity) {
        MessageService.save(JsonConfig.json.decodeFromString(SystemNotificationEntity.serializer(), message.content), message.messageId)
    }

    /** A plan's transfer popup the socket delivered is kept to be shown (read and noticed marks already made stay); other popups are not kept. */
    internal fun handlePlanTransferPopup(message: WSMessageEntity) {
        val popup = JsonConfig.json.decodeFromString(DialogPopupContentEntity.serializer(), message.content)
        if (popup.getTypeEnum() == DialogPopupType.PlanCommonTransfer) MessageService.savePopup(popup, message.messageId, message.timestamp)
    }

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
