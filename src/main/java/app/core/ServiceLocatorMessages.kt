package app.core

// The members of ServiceLocator the message screens call (see ServiceLocatorPray.kt).

/** The system messages kept in message.db. */
object MessageService {
    private val queries get() = MessageQueries(DatabaseInitializer.instance.driver("message.db"))

    /** Marks the messages read (and to be synced); those already read stay as they are. */
    fun markSystemMessagesRead(notificationIds: List<Long>) {
        if (notificationIds.isNotEmpty()) queries.markNotificationsRead(notificationIds)
    }

    /** The notifications list's store: the published system notifications, newest first, marked read one by one or all. */
    fun getAll(): List<com.beltelix.app.wedevotebible.model.SystemNotificationEntity> = queries.querySystemNotificationsByStatusMapped(1L) { id, version, type, img, title, content, summary, _, _, _, _, status, noticed, readed, _, created, updated, _, _, _, _, _ ->
        com.beltelix.app.wedevotebible.model.SystemNotificationEntity(notificationId = id ?: 0, version = version.orEmpty(), type = type.orEmpty(), imgPath = img.orEmpty(), title = title.orEmpty(),
            content = content.orEmpty(), summary = summary.orEmpty(), status = (status ?: 0).toInt(), noticed = (noticed ?: 0).toInt(), readed = (readed ?: 0).toInt(), createTime = created ?: 0, lastUpdateTime = updated ?: 0)
    }.executeAsList()
    fun markRead(notificationIds: List<Long>) = markSystemMessagesRead(notificationIds)
    fun markAllRead() = markSystemMessagesRead(getAll().map { it.notificationId })
}

fun ServiceLocator.messageService() = MessageService
fun ServiceLocator.getNotificationDao() = MessageService
