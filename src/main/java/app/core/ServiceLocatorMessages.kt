package app.core

// The members of ServiceLocator the message screens call (see ServiceLocatorPray.kt).

/** The system messages kept in message.db. */
object MessageService {
    private val queries get() = MessageQueries(DatabaseInitializer.instance.driver("message.db"))

    /** Marks the messages read (and to be synced); those already read stay as they are. */
    fun markSystemMessagesRead(notificationIds: List<Long>) {
        if (notificationIds.isNotEmpty()) queries.markNotificationsRead(notificationIds)
    }
}

fun ServiceLocator.messageService() = MessageService
