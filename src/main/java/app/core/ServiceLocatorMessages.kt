package app.core

import com.beltelix.app.wedevotebible.model.DialogPopupContentEntity
import com.beltelix.app.wedevotebible.model.SystemNotificationEntity

// The members of ServiceLocator the message screens call (see ServiceLocatorPray.kt).

/** The system messages kept in message.db. */
object MessageService {
    private val queries get() = MessageQueries(DatabaseInitializer.instance.driver("message.db"))

    /** Marks the messages read (and to be synced); those already read stay as they are. */
    fun markSystemMessagesRead(notificationIds: List<Long>) {
        if (notificationIds.isNotEmpty()) queries.markNotificationsRead(notificationIds)
    }

    /** The notifications list's store: the published system notifications (those the socket delivered and those the fetch brought), newest first, marked read one by one or all. */
    fun getAll(): List<SystemNotificationEntity> = addFetched().let { queries.querySystemNotificationsByStatusMapped(1L) { id, version, type, img, title, content, summary, _, _, _, _, status, noticed, readed, _, created, updated, _, _, _, _, _ ->
        SystemNotificationEntity(notificationId = id ?: 0, version = version.orEmpty(), type = type.orEmpty(), imgPath = img.orEmpty(), title = title.orEmpty(),
            content = content.orEmpty(), summary = summary.orEmpty(), status = (status ?: 0).toInt(), noticed = (noticed ?: 0).toInt(), readed = (readed ?: 0).toInt(), createTime = created ?: 0, lastUpdateTime = updated ?: 0)
    }.executeAsList() }

    /** The system messages the fetch brought into the signed-in user's records (FeedbackBl, times in milliseconds) join those of the socket, once each. */
    private fun addFetched() {
        if (!SdkSessionStart.isStarted()) return
        SDKSingleton.sdk.getSyncBl().dbCache.getCurrentUserDatabase().loadCloudEntries(100).forEach { e ->
            val id = e.id.toLongOrNull() ?: return@forEach
            if (queries.querySystemNotificationByKey(id).executeAsOneOrNull() == null) save(SystemNotificationEntity(notificationId = id, title = e.title.orEmpty(), content = e.content.orEmpty(),
                popUp = if (e.handleTime == 10L) 1 else 0, status = if (e.handleTime == 10L) 1 else (e.handleTime ?: 0).toInt(), readed = (e.readTime ?: 0).toInt(), createTime = (e.startTime ?: 0) / 1000), "")
        }
    }

    /** Keeps [n] (times in seconds), newest by its own time; the read and noticed marks it already had stay. */
    fun save(n: SystemNotificationEntity, messageId: String) {
        val old = queries.querySystemNotificationByKey(n.notificationId).executeAsOneOrNull()
        queries.insertSystemNotification(n.notificationId, n.version, n.type, n.imgPath, n.title, n.content, n.summary, n.popUp.toLong(), n.popContent, n.push.toLong(), n.pushContent,
            n.status.toLong(), maxOf(n.noticed.toLong(), old?.noticed ?: 0), maxOf(n.readed.toLong(), old?.readed ?: 0), n.createUser, n.createTime, n.lastUpdateTime,
            n.isShareEnabled.toLong(), n.shareLink, messageId, n.createTime, old?.is_need_sync ?: 0)
    }

    /** Keeps a dialog popup the socket delivered; the read and noticed marks it already had stay. */
    fun savePopup(p: DialogPopupContentEntity, messageId: String, order: Long) {
        val old = queries.queryDialogPopupByKey(messageId).executeAsOneOrNull()
        queries.insertDialogPopup(messageId, p.version, p.type, p.policy, maxOf(p.readed.toLong(), old?.readed ?: 0), maxOf(p.noticed.toLong(), old?.noticed ?: 0),
            p.extralInfo1, p.extralInfo2, p.extralInfo3, order, old?.is_need_sync ?: 0)
    }

    /** The notifications read or noticed since the server last heard of them. */
    fun changes(): List<SystemNotificationEntity> = queries.querySystemNotificationChanges().executeAsList().map {
        SystemNotificationEntity(notificationId = it.notification_id ?: 0, noticed = (it.noticed ?: 0).toInt(), readed = (it.readed ?: 0).toInt()).apply { messageId = it.message_id.orEmpty() }
    }
    fun markSynced(notificationIds: List<Long>) = queries.markNotificationsSynced(notificationIds)
    fun clear() = getAll().forEach { queries.deleteSystemNotification(it.notificationId) }
    fun markRead(notificationIds: List<Long>) = markSystemMessagesRead(notificationIds)
    fun markAllRead() = markSystemMessagesRead(getAll().map { it.notificationId })
}

fun ServiceLocator.messageService() = MessageService
fun ServiceLocator.getNotificationDao() = MessageService
