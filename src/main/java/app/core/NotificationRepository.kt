/*
 * Stores pushed messages, system notifications and dialog popups in a local SQL database and reads
 * them back as entities. Incoming messages are decoded from their JSON content and merged with any
 * stored copy inside a locked transaction. Each message is written as a message row plus type,
 * status and filter rows, linked through the id read back right after each insert. Read methods
 * turn nullable columns into defaults and drop notifications whose country or app-language filters
 * don't match this device. The bulk methods near the end only change flags on existing rows, and
 * close releases the one driver behind every query through the same lock.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DialogPopupContentEntity
import com.beltelix.app.wedevotebible.model.DialogPopupType
import com.beltelix.app.wedevotebible.model.FilterEntity
import com.beltelix.app.wedevotebible.model.MessageFilterType
import com.beltelix.app.wedevotebible.model.StatusEntity
import com.beltelix.app.wedevotebible.model.SystemNotificationEntity
import com.beltelix.app.wedevotebible.model.WSMessageEntity
import kotlinx.serialization.decodeFromString

class NotificationRepository(
    private val sdkConfig: SdkConfig,
    private val databasePath: String
) {

    /**
     * Built once when the repository is constructed; database, dbQueries and locker all sit on
     * this single driver, so the database is opened here rather than on first use.
     */
    private val driver = DriverFactory(sdkConfig).createDriver(
        databasePath = databasePath,
        schema = Database.Schema,
        extraConstraints = getSyncTableNames(),
        createOptions = null,
        defaultExtraConstraints = false,
        connectionPool = false
    )

    private val database = Database(driver)
    private val dbQueries: MessageQueries = database.messageQueries
    /**
     * Writes that span several statements, the flag updates and close all run inside this lock.
     */
    private val locker = DatabaseLock { driver }

    fun resetCounter() {
        dbQueries.queryMaxSyncKey().executeAsOne()
    }

    /**
     * executeAsOne expects exactly one row from queryMaxSyncKey and throws otherwise.
     */
    fun getCounter(): Long {
        return dbQueries.queryMaxSyncKey().executeAsOne()
    }

    /**
     * The type row and the optional status row are written first so their generated ids can go
     * into the message row; a null status leaves status_ref_id null.
     */
    fun saveMessage(messageEntity: WSMessageEntity) {
        val typeId = saveMessageType(messageEntity)
        val statusId = messageEntity.status?.let { saveStatus(it) }
        dbQueries.insertWsMessage(
            message_id = messageEntity.messageId,
            version = messageEntity.version,
            message_type_ref_id = typeId,
            create_time = messageEntity.timestamp,
            sync_key = messageEntity.syncKey,
            businessId = messageEntity.businessId,
            sender = messageEntity.sender,
            receiver = messageEntity.receiver,
            content = messageEntity.content,
            status_ref_id = statusId,
        )
    }

    fun saveDialogPopup(dialogPopupEntity: DialogPopupContentEntity) {
        dbQueries.insertDialogPopup(
            message_id = dialogPopupEntity.messageId,
            version = dialogPopupEntity.version,
            type = dialogPopupEntity.type,
            policy = dialogPopupEntity.policy,
            readed = dialogPopupEntity.readed.toLong(),
            noticed = dialogPopupEntity.noticed.toLong(),
            extralInfo1 = dialogPopupEntity.extralInfo1,
            extralInfo2 = dialogPopupEntity.extralInfo2,
            extralInfo3 = dialogPopupEntity.extralInfo3,
            create_time = dialogPopupEntity.order,
            sync_flag = if (dialogPopupEntity.isNeedSync) 1L else 0L,
        )
    }

    /**
     * Passes null as the id so the database assigns one, then reads it back; this only works while
     * no other insert runs between the two calls.
     */
    fun saveMessageType(messageEntity: WSMessageEntity): Long {
        dbQueries.insertMessageType(
            null, 
            messageEntity.messageType.typeName, 
            messageEntity.messageType.typeVersion
        )
        return dbQueries.queryLastInsertedRowId().executeAsOne()
    }

    /**
     * Boolean-like fields go in as 0/1 longs, the entity's order is stored as
     * notification_create_time and sync_flag comes from isNeedSync rather than from the entity.
     */
    fun writeNotification(systemNotification: SystemNotificationEntity, isNeedSync: Boolean) {
        dbQueries.insertSystemNotification(
            notification_id = systemNotification.notificationId,
            version = systemNotification.version,
            type = systemNotification.type,
            img_path = systemNotification.imgPath,
            title = systemNotification.title,
            content = systemNotification.content,
            summary = systemNotification.summary,
            popUp = systemNotification.popUp.toLong(),
            popContent = systemNotification.popContent,
            push = systemNotification.push.toLong(),
            pushContent = systemNotification.pushContent,
            status = systemNotification.status.toLong(),
            noticed = systemNotification.noticed.toLong(),
            readed = systemNotification.readed.toLong(),
            createUser = systemNotification.createUser,
            createTime = systemNotification.createTime,
            lastUpdateTime = systemNotification.lastUpdateTime,
            isShareEnabled = systemNotification.isShareEnabled.toLong(),
            shareLink = systemNotification.shareLink,
            messageId = systemNotification.messageId,
            notification_create_time = systemNotification.order,
            sync_flag = if (isNeedSync) 1L else 0L,
        )

        // Each filter gets its own row, linked to the notification with its list index as position
        // so the order survives a reload; null filters write nothing.
        systemNotification.filters?.forEachIndexed { index, filter ->
            dbQueries.insertMessageFilter(null, filter.filterType, filter.filterValue)
            val filterId = dbQueries.queryLastInsertedRowId().executeAsOne()
            dbQueries.insertFilterListEntry(systemNotification.notificationId, index.toLong(), filterId)
        }
    }

    fun saveStatus(status: StatusEntity): Long {
        dbQueries.insertMessageStatus(
            null, 
            status.errorCode.toLong(), 
            status.errorMessage
        )
        return dbQueries.queryLastInsertedRowId().executeAsOne()
    }

    /**
     * A message that isn't stored is a no-op; otherwise the type and status rows it points to are
     * deleted with it, using the ids read before the delete.
     */
    fun removeMessage(messageId: String) {
        val row = dbQueries.queryWsMessageByKey(messageId).executeAsOneOrNull() ?: return
        dbQueries.deleteWsMessage(messageId)
        row.message_type_ref_id?.let { dbQueries.deleteMessageType(it) }
        row.status_ref_id?.let { dbQueries.deleteMessageStatus(it) }
    }

    fun removeNotification(notificationId: Long) {
        // Filter ids are read before the link rows go, because those links are the only path from
        // a notification to its filter rows.
        val filterIds = dbQueries.queryFilterIds(notificationId).executeAsList()
        dbQueries.deleteNotificationFilter(notificationId)
        filterIds.mapNotNull { it.filterId }.forEach { dbQueries.deleteMessageFilter(it) }
        dbQueries.deleteSystemNotification(notificationId)
    }

    /**
     * Filters of the same type are ORed and the types are ANDed; unknown types and an absent or
     * empty list pass. Example: Country=X, Country=Y, LanguageApp=en on a device in Y with app
     * language fr gives true for the country group and false for the language group, so false.
     */
    fun matchesFilters(notification: SystemNotificationEntity): Boolean {
        val grouped = notification.filters?.groupBy { it.filterType } ?: emptyMap()
        
        if (grouped.isEmpty()) return true

        return grouped.all { (type, conditions) ->
            when (type) {
                MessageFilterType.Country.value -> conditions.any { 
                    sdkConfig.deviceInfo.country == it.filterValue 
                }
                MessageFilterType.LanguageApp.value -> conditions.any { 
                    sdkConfig.appInfo.language == it.filterValue 
                }
                else -> true
            }
        }
    }

    /**
     * Every null column becomes 0 or an empty string and flag longs become ints. Filters come from
     * one extra query per row.
     */
    fun rowToNotification(row: NotificationRow): SystemNotificationEntity {
        val entity = SystemNotificationEntity(
            row.id ?: 0L,
            row.version ?: "",
            row.type ?: "",
            row.imgPath ?: "",
            row.title ?: "",
            row.content ?: "",
            row.summary ?: "",
            (row.popUp ?: 0L).toInt(),
            row.popContent ?: "",
            (row.push ?: 0L).toInt(),
            row.pushContent ?: "",
            dbQueries.queryFiltersForNotification(row.id).executeAsList().map {
                FilterEntity(
                    filterType = it.filterType ?: "",
                    filterValue = it.filterValue ?: ""
                )
            },
            (row.status ?: 0L).toInt(),
            (row.noticeFlag ?: 0L).toInt(),
            (row.readFlag ?: 0L).toInt(),
            row.createUser ?: "",
            row.createTime ?: 0L,
            row.lastUpdateTime ?: 0L,
            (row.isShareEnabled ?: 0L).toInt(),
            row.shareLink ?: ""
        )
        // Resolved from the raw, possibly null imgPath, not the defaulted value passed to the
        // constructor.
        entity.imageUrl = sdkConfig.resolveImageUrl(row.imgPath)
        entity.messageId = row.messageId ?: ""
        entity.order = row.order ?: 0L
        return entity
    }

    /**
     * Returns the decoded notificationId whether or not anything was written.
     */
    fun handleNotificationMessage(message: WSMessageEntity, isApiFetched: Boolean): Long {
        val notification = JsonConfig.json.decodeFromString<SystemNotificationEntity>(message.content)
        // For notifications the sort order is the notification's own createTime, not the message
        // timestamp.
        notification.order = notification.createTime
        notification.messageId = message.messageId

        locker.transactionLock {
            database.transaction {
                var needRefresh = false
                var messageTimestamp = 0L

                val existingMessage = dbQueries.queryWsMessageByKey(message.messageId).executeAsOneOrNull()
                val existingNotification = dbQueries.queryNotificationByKey(notification.notificationId).executeAsOneOrNull()

                // A pushed message (isApiFetched false) is always written and replaces stored
                // copies; an API-fetched one is written only when neither its message nor its
                // notification is stored yet, so it never overwrites.
                if (!isApiFetched || existingMessage == null && existingNotification == null) {
                    // Read and noticed states never go back from 1 to 0: a stored 1 wins over an
                    // incoming 0. Example: stored readFlag 1 and syncFlag 1 with incoming readed 0
                    // gives readed 1 and needRefresh true, so sync_flag is written as 1.
                    if (!isApiFetched && existingNotification != null) {
                        if ((existingNotification.readFlag ?: 0L) == 1L && notification.readed == 0) {
                            notification.readed = 1
                            needRefresh = (existingNotification.syncFlag ?: 0L) != 0L
                        }
                        if ((existingNotification.noticeFlag ?: 0L) == 1L && notification.noticed == 0) {
                            notification.noticed = 1
                            // ORed so the noticed check can't clear a refresh already set by the
                            // read check.
                            needRefresh = needRefresh || (existingNotification.syncFlag ?: 0L) != 0L
                        }
                    }

                    // Old rows are removed before the insert so the new message and notification
                    // ids don't collide with stored ones.
                    if (!isApiFetched) {
                        if (existingMessage != null) {
                            val replacedMsgId = existingMessage.messageId ?: ""
                            removeMessage(replacedMsgId)
                        }

                        if (existingNotification != null) {
                            val replacedNotificationId = existingNotification.id ?: notification.notificationId
                            removeNotification(replacedNotificationId)
                        }
                    }

                    // API-fetched messages are stored with syncKey 0, so they add nothing above 0
                    // to the maximum getCounter reads.
                    messageTimestamp = if (!isApiFetched) message.syncKey else 0
                    saveMessage(message.copy(syncKey = messageTimestamp))
                    writeNotification(notification, needRefresh)
                }
            }
        }

        return notification.notificationId
    }

    /**
     * Returns null and stores nothing for any popup type other than PlanCommonTransfer.
     */
    fun handleDialogPopupMessage(message: WSMessageEntity): DialogPopupContentEntity? {
        val popupEntity = JsonConfig.json.decodeFromString<DialogPopupContentEntity>(message.content)
        popupEntity.messageId = message.messageId
        // Unlike notifications, popups are ordered by the message timestamp.
        popupEntity.order = message.timestamp

        if (popupEntity.typeEnum != DialogPopupType.PlanCommonTransfer) {
            return null
        }

        locker.transactionLock {
            database.transaction {
                val existingPopup = dbQueries.queryDialogPopupByKey(message.messageId).executeAsOneOrNull()
                existingPopup?.let {
                    // Same carry-over of read and noticed flags as in handleNotificationMessage,
                    // here setting isNeedSync on the entity that saveDialogPopup writes.
                    if ((it.readFlag ?: 0L) == 1L && popupEntity.readed == 0) {
                        popupEntity.readed = 1
                        popupEntity.isNeedSync = (it.syncFlag ?: 0L) != 0L
                    }
                    if ((it.noticeFlag ?: 0L) == 1L && popupEntity.noticed == 0) {
                        popupEntity.noticed = 1
                        popupEntity.isNeedSync = popupEntity.isNeedSync || (it.syncFlag ?: 0L) != 0L
                    }
                }

                // Delete then reinsert, so a repeated delivery of the same messageId replaces the
                // stored message and popup; removeMessage is a no-op when nothing is stored.
                removeMessage(message.messageId)
                dbQueries.deleteDialogPopup(message.messageId)

                saveMessage(message)
                saveDialogPopup(popupEntity)
            }
        }

        return popupEntity
    }

    fun loadNotifications(): List<SystemNotificationEntity> {
        val rows = dbQueries.queryNotificationsByStatus(1L).executeAsList()
        return filterMatching(rows.map { rowToNotification(it) })
    }

    fun loadRecentNotifications(): List<SystemNotificationEntity> {
        val rows = dbQueries.queryNewPopupNotifications(1L).executeAsList()
        return filterMatching(rows.map { rowToNotification(it) })
    }

    /**
     * Unlike the two loads above, this list is not passed through matchesFilters.
     */
    fun loadAllNotifications(): List<SystemNotificationEntity> {
        return dbQueries.queryNotificationChanges().executeAsList().map { rowToNotification(it) }
    }

    fun loadPlanDialogPopups(): List<DialogPopupContentEntity> {
        return dbQueries.queryUnreadPlanDialogs(DialogPopupType.PlanCommonTransfer.value)
            .executeAsList()
            .map { it.toDialogPopupContent() }
    }

    fun loadDialogPopups(): List<DialogPopupContentEntity> {
        return dbQueries.queryDialogPopupChanges().executeAsList()
            .map { it.toDialogPopupContent() }
    }

    /**
     * Builds full entities, with one filter query per row, only to count those that pass
     * matchesFilters.
     */
    fun countMatchingNotifications(): Int {
        val rows = dbQueries.queryUnreadNotifications(1L).executeAsList()
        return rows.map { rowToNotification(it) }.count { matchesFilters(it) }
    }

    fun filterMatching(notifications: List<SystemNotificationEntity>): List<SystemNotificationEntity> {
        return notifications.filter { matchesFilters(it) }
    }

    fun findNotification(notificationId: Long): SystemNotificationEntity? {
        val row = dbQueries.queryNotificationByKey(notificationId).executeAsOneOrNull()
        return row?.let { rowToNotification(it) }
    }

    /**
     * Marks rows through markDialogPopupsSynced instead of removing them; an empty list returns
     * before taking the lock.
     */
    fun deleteMessages(messageIdList: List<String>) {
        if (messageIdList.isEmpty()) return
        locker.transactionLock {
            dbQueries.markDialogPopupsSynced(messageIdList)
        }
    }

    /**
     * No empty check here: it always takes the lock and runs the update for the PlanCommonTransfer
     * type and this plan instance.
     */
    fun deleteDialogPopupsForPlan(planInstanceId: String) {
        locker.transactionLock {
            dbQueries.markDialogPopupsRead(
                popupType = DialogPopupType.PlanCommonTransfer.value,
                planInstanceId = planInstanceId
            )
        }
    }

    fun deleteNotifications(notificationIds: List<Long>) {
        if (notificationIds.isEmpty()) return
        locker.transactionLock {
            dbQueries.markNotificationsSynced(notificationIds)
        }
    }

    fun hideNotifications(notificationIds: List<Long>) {
        if (notificationIds.isEmpty()) return
        locker.transactionLock {
            dbQueries.markNotificationsNoticed(notificationIds)
        }
    }

    fun confirmNotifications(notificationIds: List<Long>) {
        if (notificationIds.isEmpty()) return
        locker.transactionLock {
            dbQueries.markNotificationsRead(notificationIds)
        }
    }

    /**
     * Marks as read the same rows that countMatchingNotifications counts, choosing them inside the
     * lock so the read and the update happen under one hold.
     */
    fun cleanupNotifications() {
        locker.transactionLock {
            val rows = dbQueries
                .queryUnreadNotifications(1L)
                .executeAsList()
                .map { rowToNotification(it) }
                .filter { matchesFilters(it) }
                .map { it.notificationId }

            // Skips the update call when no row matches.
            if (rows.isEmpty()) {
                return@transactionLock
            }

            dbQueries.markNotificationsRead(rows)
        }
    }

    fun close() {
        locker.closeWith(driver::close)
    }

    companion object
}
