/*
 * Stores and reads local message data in SQLite through a SqlDelight driver: dialog popups, system
 * notifications, the links between notifications and filters, the filters themselves, websocket
 * messages, and message status and type rows. Each write method runs one SQL statement through the
 * driver and then calls notifyQueries with the table it touched. Each observable read registers
 * listeners on those same table names, so observers re-run after a write. Reads come in pairs: the
 * Mapped form hands raw cursor columns to a caller lambda, and the plain form supplies a lambda
 * that builds a row object. Popups and notifications carry readed, noticed and is_need_sync flags:
 * marking them read or noticed raises is_need_sync, the Changes queries return rows where
 * is_need_sync != 0, and the Synced methods set it back to 0, so pending changes should be read
 * before they are marked synced.
 */
package app.core

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * TransacterImpl holds the driver that every method and inner query class below uses. Statements
 * run inside a transaction opened through the inherited transaction API have their table
 * notifications held until that transaction ends, rather than sent after each statement.
 */
public class MessageQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Inserts or replaces one dialog_popup_content row. With INSERT OR REPLACE, a row that clashes
   * on a unique key is deleted and this one is written in its place, so two calls with the same
   * key leave one row holding the second call's values. The constant identifier lets the driver
   * reuse a prepared statement, which works because this SQL text never changes. Any argument may
   * be null and is then bound as SQL NULL.
   */
  public fun insertDialogPopup(
    message_id: String?,
    version: String?,
    type: String?,
    policy: String?,
    readed: Long?,
    noticed: Long?,
    extral_info_1: String?,
    extral_info_2: String?,
    extral_info_3: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ): QueryResult<Long> = driver.execute(1933682582, """INSERT OR REPLACE INTO dialog_popup_content (
  |  message_id,
  |  version,
  |  type,
  |  policy,
  |  readed,
  |  noticed,
  |  extral_info_1,
  |  extral_info_2,
  |  extral_info_3,
  |  sort_order,
  |  is_need_sync
  |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 11) {
      // Bind indexes are zero-based and follow the column list, so index 4 is readed because it
      // fills the fifth placeholder. Adding a column means changing the column list, these indexes
      // and the argument count 11 together.
      bindString(0, message_id)
      bindString(1, version)
      bindString(2, type)
      bindString(3, policy)
      bindLong(4, readed)
      bindLong(5, noticed)
      bindString(6, extral_info_1)
      bindString(7, extral_info_2)
      bindString(8, extral_info_3)
      bindLong(9, sort_order)
      bindLong(10, is_need_sync)
  }.also {
        // Runs only after execute has returned, so a statement that throws notifies no one.
        // Emitting dialog_popup_content wakes every query registered on that table:
        // queryDialogPopupChanges, SelectDialogPopupByKey and SelectUnreadPlanTransferDialogs.
        notifyQueries(1933682582) { emit ->
        emit("dialog_popup_content")
    }
  }

  /**
   * Builds an observable Query over rows with is_need_sync != 0, which are rows whose flag changes
   * are waiting to be sent. Because of the table array, a notification for dialog_popup_content
   * makes it re-run. Cursor columns are read by position and must match the SELECT list:
   * message_id is column 0 and is_need_sync is column 10. getString and getLong give null for SQL
   * NULL. A row with is_need_sync = 2 is returned just like a row with 1, since the test is != 0.
   */
  public fun <T : Any> queryDialogPopupChangesMapped(
    mapper: (
      message_id: String?,
      version: String?,
      type: String?,
      policy: String?,
      readed: Long?,
      noticed: Long?,
      extral_info_1: String?,
      extral_info_2: String?,
      extral_info_3: String?,
      sort_order: Long?,
      is_need_sync: Long?,
    ) -> T,
  ): Query<T> = Query(177456274, arrayOf("dialog_popup_content"), driver, "Message.sq",
      "selectDialogPopupChanges", "SELECT dialog_popup_content.message_id, dialog_popup_content.version, dialog_popup_content.type, dialog_popup_content.policy, dialog_popup_content.readed, dialog_popup_content.noticed, dialog_popup_content.extral_info_1, dialog_popup_content.extral_info_2, dialog_popup_content.extral_info_3, dialog_popup_content.sort_order, dialog_popup_content.is_need_sync FROM dialog_popup_content WHERE is_need_sync != 0") { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10)
    )
  }

  /**
   * Runs the same query with a fixed mapper that builds a DialogPopupRow. The constructor
   * arguments are passed in cursor-column order.
   */
  public fun queryDialogPopupChanges(): Query<DialogPopupRow> = queryDialogPopupChangesMapped { message_id, version, type, policy, readed, noticed, extral_info_1, extral_info_2, extral_info_3, sort_order, is_need_sync ->
    DialogPopupRow(
      message_id,
      version,
      type,
      policy,
      readed,
      noticed,
      extral_info_1,
      extral_info_2,
      extral_info_3,
      sort_order,
      is_need_sync
    )
  }

  /**
   * Looks up popups by message_id through SelectDialogPopupByKey. That class writes "IS" for a
   * null key and "=" otherwise, so a null argument finds rows whose message_id is NULL instead of
   * matching nothing. Indexes 4, 5, 9 and 10 are read as Long and the rest as String, matching
   * that class's SELECT.
   */
  public fun <T : Any> queryDialogPopupByKeyMapped(message_id: String?, mapper: (
    message_id: String?,
    version: String?,
    type: String?,
    policy: String?,
    readed: Long?,
    noticed: Long?,
    extral_info_1: String?,
    extral_info_2: String?,
    extral_info_3: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ) -> T): Query<T> = SelectDialogPopupByKey(message_id) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10)
    )
  }

  /**
   * The lambda names its first parameter message_id_ so it does not shadow the function's
   * message_id argument.
   */
  public fun queryDialogPopupByKey(message_id: String?): Query<DialogPopupRow> =
      queryDialogPopupByKeyMapped(message_id) { message_id_, version, type, policy, readed, noticed,
      extral_info_1, extral_info_2, extral_info_3, sort_order, is_need_sync ->
    DialogPopupRow(
      message_id_,
      version,
      type,
      policy,
      readed,
      noticed,
      extral_info_1,
      extral_info_2,
      extral_info_3,
      sort_order,
      is_need_sync
    )
  }

  /**
   * 将弹窗内容标记为已同步（is_need_sync = 0）。
   */
  public fun markDialogPopupsSynced(message_id: Collection<String>): QueryResult<Long> {
    // createArguments makes one placeholder per element; three ids, for example, give a
    // parenthesised list of three ?. That list is spliced into the SQL text. Because the text
    // changes with the count, execute gets a null identifier and the driver does not reuse a
    // cached statement for it.
    val message_idIndexes = createArguments(count = message_id.size)
    // Sets is_need_sync to 0 for each listed message_id, whatever its readed and noticed values.
    // Ids that are not in the table match nothing. Call it only after the rows returned by
    // queryDialogPopupChanges have been handled; otherwise they leave that query before anyone
    // reads them.
    return driver.execute(null, """
    |UPDATE dialog_popup_content SET is_need_sync = 0 WHERE message_id IN $message_idIndexes
    """.trimMargin(), message_id.size) {
      // Binds each element at its position in iteration order, so index i fills the i-th ? created
      // above. A duplicate element just binds the same value twice.
      message_id.forEachIndexed { index, message_id_ ->
        bindString(index, message_id_)
      }
    }.also {
          // Wakes dialog_popup_content observers, so queryDialogPopupChanges re-runs without the
          // rows just synced.
          notifyQueries(-1565935194) { emit ->
          emit("dialog_popup_content")
      }
    }
  }

  /**
   * 按 type 与 extral_info_1 标记弹窗为已读（readed=1, noticed=1, is_need_sync=1）。
   * 仅更新 readed=0 的记录。
   */
  public fun markDialogPopupsRead(type: String?, extral_info_1: String?): QueryResult<Long> = driver.execute(null, """
  |UPDATE dialog_popup_content SET readed = 1, noticed = 1, is_need_sync = 1
  |WHERE type ${ if (type == null) "IS" else "=" } ? AND extral_info_1 ${ if (extral_info_1 == null) "IS" else "=" } ? AND readed = 0
  """.trimMargin(), 2) {
      // The operator before each ? is chosen per argument: "=" for a value and "IS" for null,
      // because "= NULL" never matches in SQL. For example, markDialogPopupsRead("a", null) builds
      // "type = ? AND extral_info_1 IS ?" and updates unread type-a rows whose extral_info_1 is
      // NULL. The argument count stays 2 in every case.
      bindString(0, type)
      // Fills the second placeholder, the one after extral_info_1, so it must stay at index 1.
      bindString(1, extral_info_1)
  }.also {
        // The UPDATE raised is_need_sync and set readed to 1. With this notification, observers
        // see those rows appear in queryDialogPopupChanges and leave
        // queryUnreadPlanTransferDialogs. Rows that were already read are left unchanged by the
        // readed = 0 condition.
        notifyQueries(-13005566) { emit ->
        emit("dialog_popup_content")
    }
  }

  /**
   * 删除一条 dialog_popup_content 记录。
   */
  public fun deleteDialogPopup(message_id: String?): QueryResult<Long> = driver.execute(null, """
  |DELETE FROM dialog_popup_content
  |WHERE message_id ${ if (message_id == null) "IS" else "=" } ?
  """.trimMargin(), 1) {
      // Passing a null message_id turns the WHERE clause into "IS ?" bound to NULL. That deletes
      // every row whose message_id is NULL; it does not delete nothing.
      bindString(0, message_id)
  }.also {
        // The deleted row simply disappears from observed popup queries. No is_need_sync flag is
        // left behind for it, so it never shows up in queryDialogPopupChanges.
        notifyQueries(-1812079733) { emit ->
        emit("dialog_popup_content")
    }
  }

  /**
   * Links one notification to one filter at a given position. The position sets the order in which
   * queryFiltersForNotification returns that notification's filters. A row that clashes on a
   * unique key is replaced by this one.
   */
  public fun insertFilterListEntry(
    notification_id: Long?,
    position: Long?,
    filter_id: Long?,
  ): QueryResult<Long> = driver.execute(-763829423, """INSERT OR REPLACE INTO system_notification_filter_list (
  |  notification_id,
  |  position,
  |  filter_id
  |) VALUES (?, ?, ?)
  """.trimMargin(), 3) {
      // Three zero-based Long bindings in column order; each may be null.
      bindLong(0, notification_id)
      bindLong(1, position)
      bindLong(2, filter_id)
  }.also {
        // Wakes SelectFilterIds and SelectFiltersForNotification, which both register on
        // system_notification_filter_list.
        notifyQueries(-763829423) { emit ->
        emit("system_notification_filter_list")
    }
  }

  /**
   * Returns the filter_id of each link row for one notification. The SQL in SelectFilterIds has no
   * ORDER BY, so order is not guaranteed; use queryFiltersForNotification when position order
   * matters.
   */
  public fun <T : Any> queryFilterIdsMapped(notification_id: Long?, mapper: (filter_id: Long?) -> T):
      Query<T> = SelectFilterIds(notification_id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Wraps each filter_id in a FilterIdRow.
   */
  public fun queryFilterIds(notification_id: Long?): Query<FilterIdRow> =
      queryFilterIdsMapped(notification_id) { filter_id ->
    FilterIdRow(
      filter_id
    )
  }

  /**
   * Removes every link row for the notification; with null, it removes every link whose
   * notification_id is NULL. The message_filter rows those links pointed to stay, and
   * deleteMessageFilter removes them separately. The SQL is one line, so no trimMargin is needed.
   */
  public fun deleteNotificationFilter(notification_id: Long?): QueryResult<Long> =
      driver.execute(null,
      "DELETE FROM system_notification_filter_list WHERE notification_id ${ if (notification_id ==
      null) "IS" else "=" } ?", 1) {
    bindLong(0, notification_id)
  }.also {
        // Only system_notification_filter_list is emitted. SelectFiltersForNotification still
        // re-runs because it listens on this table as well as on message_filter.
        notifyQueries(-200095396) { emit ->
        emit("system_notification_filter_list")
    }
  }

  /**
   * Writes one filter keyed by row_id. The join in SelectFiltersForNotification matches link rows
   * to filters by comparing filter_id with this row_id.
   */
  public fun insertMessageFilter(
    row_id: Long?,
    filter_type: String?,
    filter_value: String?,
  ): QueryResult<Long> = driver.execute(-1857414722, """INSERT OR REPLACE INTO message_filter (
  |  row_id,
  |  filter_type,
  |  filter_value
  |) VALUES (?, ?, ?)
  """.trimMargin(), 3) {
      // Binds in column-list order: row_id as Long, then filter_type and filter_value as text.
      bindLong(0, row_id)
      bindString(1, filter_type)
      bindString(2, filter_value)
  }.also {
        // Emitting message_filter reaches SelectFiltersForNotification, so editing an
        // already-linked filter updates that query's results.
        notifyQueries(-1857414722) { emit ->
        emit("message_filter")
    }
  }

  /**
   * Returns the type and value of each filter linked to the notification, ordered by link
   * position. Because it is an inner join, a link whose filter_id matches no message_filter row
   * produces nothing. Example: links (7, position 2, filter 10) and (7, position 1, filter 11)
   * return filter 11's pair first, then filter 10's.
   */
  public fun <T : Any> queryFiltersForNotificationMapped(notification_id: Long?,
      mapper: (
    filter_type: String?,
    filter_value: String?,
  ) -> T): Query<T> = SelectFiltersForNotification(notification_id) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1)
    )
  }

  /**
   * Builds one FilterRow for each joined pair, in the order the join returns them.
   */
  public fun queryFiltersForNotification(notification_id: Long?): Query<FilterRow> =
      queryFiltersForNotificationMapped(notification_id) { filter_type, filter_value ->
    FilterRow(
      filter_type,
      filter_value
    )
  }

  /**
   * Deletes the filter by row_id, using "IS" when row_id is null. Link rows that still name this
   * filter are not removed; they just stop producing rows in the join.
   */
  public fun deleteMessageFilter(row_id: Long?): QueryResult<Long> = driver.execute(null, """
  |DELETE FROM message_filter
  |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
  """.trimMargin(), 1) {
      bindLong(0, row_id)
  }.also {
        // Wakes queries registered on message_filter, including the joined filter query.
        notifyQueries(-1433227055) { emit ->
        emit("message_filter")
    }
  }

  /**
   * Inserts or replaces one message_status row holding an error code and message under row_id.
   * Every field may be null.
   */
  public fun insertMessageStatus(
    row_id: Long?,
    error_code: Long?,
    error_message: String?,
  ): QueryResult<Long> = driver.execute(-1475404232, """INSERT OR REPLACE INTO message_status (
  |  row_id,
  |  error_code,
  |  error_message
  |) VALUES (?, ?, ?)
  """.trimMargin(), 3) {
      // Binds in column order: row_id and error_code as Long, error_message as text.
      bindLong(0, row_id)
      bindLong(1, error_code)
      bindString(2, error_message)
  }.also {
        // Emits message_status once the insert has returned.
        notifyQueries(-1475404232) { emit ->
        emit("message_status")
    }
  }

  /**
   * Deletes the message_status row by row_id. The IS/= switch works the same way as in the other
   * deletes, so null removes rows with a NULL row_id.
   */
  public fun deleteMessageStatus(row_id: Long?): QueryResult<Long> = driver.execute(null, """
  |DELETE FROM message_status
  |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
  """.trimMargin(), 1) {
      bindLong(0, row_id)
  }.also {
        // Emits message_status after the delete returns.
        notifyQueries(2019741259) { emit ->
        emit("message_status")
    }
  }

  /**
   * Inserts or replaces one message_type row: a row_id plus a type name and version as text.
   */
  public fun insertMessageType(
    row_id: Long?,
    type_name: String?,
    type_version: String?,
  ): QueryResult<Long> = driver.execute(400733952, """INSERT OR REPLACE INTO message_type (
  |  row_id,
  |  type_name,
  |  type_version
  |) VALUES (?, ?, ?)
  """.trimMargin(), 3) {
      // Binds in column order, with row_id at index 0.
      bindLong(0, row_id)
      bindString(1, type_name)
      bindString(2, type_version)
  }.also {
        // Emits message_type after the insert.
        notifyQueries(400733952) { emit ->
        emit("message_type")
    }
  }

  /**
   * Deletes the message_type row by row_id, matching NULL through "IS" when row_id is null.
   */
  public fun deleteMessageType(row_id: Long?): QueryResult<Long> = driver.execute(null, """
  |DELETE FROM message_type
  |WHERE row_id ${ if (row_id == null) "IS" else "=" } ?
  """.trimMargin(), 1) {
      bindLong(0, row_id)
  }.also {
        // Emits message_type after the delete.
        notifyQueries(-1074381101) { emit ->
        emit("message_type")
    }
  }

  /**
   * Inserts or replaces one ws_message row with ten columns. The sync_key written here feeds
   * queryMaxSyncKey, which reports the largest stored value. The Kotlin parameter receiver_ is
   * bound to the receiver column.
   */
  public fun insertWsMessage(
    message_id: String?,
    version: String?,
    message_type_ref_id: Long?,
    timestamp: Long?,
    sync_key: Long?,
    business_id: String?,
    sender: String?,
    receiver_: String?,
    content: String?,
    status_ref_id: Long?,
  ): QueryResult<Long> = driver.execute(569287786, """INSERT OR REPLACE INTO ws_message (
  |  message_id,
  |  version,
  |  message_type_ref_id,
  |  timestamp,
  |  sync_key,
  |  business_id,
  |  sender,
  |  receiver,
  |  content,
  |  status_ref_id
  |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 10) {
      bindString(0, message_id)
      bindString(1, version)
      bindLong(2, message_type_ref_id)
      // timestamp and sync_key are bound as Long at indexes 3 and 4.
      bindLong(3, timestamp)
      bindLong(4, sync_key)
      bindString(5, business_id)
      bindString(6, sender)
      // receiver_ fills placeholder 7, which is the receiver column in the list above.
      bindString(7, receiver_)
      bindString(8, content)
      bindLong(9, status_ref_id)
  }.also {
        // Emitting ws_message re-runs observers of SelectWsMessageByKey and of queryMaxSyncKey.
        notifyQueries(569287786) { emit ->
        emit("ws_message")
    }
  }

  /**
   * Deletes by message_id, matching NULL when the argument is null. If the deleted row held the
   * largest sync_key, queryMaxSyncKey falls to the next largest value, or to 0 when the table is
   * empty.
   */
  public fun deleteWsMessage(message_id: String?): QueryResult<Long> = driver.execute(null, """
  |DELETE FROM ws_message
  |WHERE message_id ${ if (message_id == null) "IS" else "=" } ?
  """.trimMargin(), 1) {
      bindString(0, message_id)
  }.also {
        // Emits ws_message so observers of the key query and the max sync_key query re-run.
        notifyQueries(-2127818499) { emit ->
        emit("ws_message")
    }
  }

  /**
   * Looks up messages by key through SelectWsMessageByKey. Columns 2, 3, 4 and 9 are read as Long
   * and the rest as String, matching that class's SELECT list.
   */
  public fun <T : Any> queryWsMessageByKeyMapped(message_id: String?, mapper: (
    message_id: String?,
    version: String?,
    message_type_ref_id: Long?,
    timestamp: Long?,
    sync_key: Long?,
    business_id: String?,
    sender: String?,
    receiver: String?,
    content: String?,
    status_ref_id: Long?,
  ) -> T): Query<T> = SelectWsMessageByKey(message_id) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)
    )
  }

  /**
   * The lambda's first parameter is message_id_ so it does not shadow the function's message_id
   * argument.
   */
  public fun queryWsMessageByKey(message_id: String?): Query<WsMessage> =
      queryWsMessageByKeyMapped(message_id) { message_id_, version, message_type_ref_id,
      timestamp, sync_key, business_id, sender, receiver, content, status_ref_id ->
    WsMessage(
      message_id_,
      version,
      message_type_ref_id,
      timestamp,
      sync_key,
      business_id,
      sender,
      receiver,
      content,
      status_ref_id
    )
  }

  /**
   * Inserts or replaces a system_notification row with all 22 columns. The flags set here decide
   * which later queries include the row. pop_up = 1 with noticed = 0 puts it in
   * queryNewPopupSystemNotifications, readed = 0 puts it in queryUnreadSystemNotifications, and a
   * non-zero is_need_sync puts it in querySystemNotificationChanges.
   */
  public fun insertSystemNotification(
    notification_id: Long?,
    version: String?,
    type: String?,
    img_path: String?,
    title: String?,
    content: String?,
    summary: String?,
    pop_up: Long?,
    pop_content: String?,
    push: Long?,
    push_content: String?,
    status: Long?,
    noticed: Long?,
    readed: Long?,
    create_user: String?,
    create_time: Long?,
    last_update_time: Long?,
    is_share_enabled: Long?,
    share_link: String?,
    message_id: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ): QueryResult<Long> = driver.execute(-156368709, """INSERT OR REPLACE INTO system_notification (
  |  notification_id,
  |  version,
  |  type,
  |  img_path,
  |  title,
  |  content,
  |  summary,
  |  pop_up,
  |  pop_content,
  |  push,
  |  push_content,
  |  status,
  |  noticed,
  |  readed,
  |  create_user,
  |  create_time,
  |  last_update_time,
  |  is_share_enabled,
  |  share_link,
  |  message_id,
  |  sort_order,
  |  is_need_sync
  |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
  """.trimMargin(), 22) {
      // There are 22 zero-based bindings. Each Long or String choice must match how readers fetch
      // that cursor column; for example, index 7 (pop_up) is a Long and index 8 (pop_content) is a
      // String.
      bindLong(0, notification_id)
      bindString(1, version)
      bindString(2, type)
      bindString(3, img_path)
      bindString(4, title)
      bindString(5, content)
      bindString(6, summary)
      bindLong(7, pop_up)
      bindString(8, pop_content)
      bindLong(9, push)
      bindString(10, push_content)
      bindLong(11, status)
      bindLong(12, noticed)
      bindLong(13, readed)
      bindString(14, create_user)
      bindLong(15, create_time)
      bindLong(16, last_update_time)
      bindLong(17, is_share_enabled)
      bindString(18, share_link)
      // message_id is bound as text at index 19, and readers take it back from cursor column 19.
      bindString(19, message_id)
      bindLong(20, sort_order)
      bindLong(21, is_need_sync)
  }.also {
        // Wakes every query registered on system_notification: the by-status, unread, new-popup,
        // by-key and changes queries.
        notifyQueries(-156368709) { emit ->
        emit("system_notification")
    }
  }

  /**
   * Returns notifications with the given status, highest sort_order first, through
   * SelectSystemNotificationsByStatus. Cursor indexes 0 to 21 follow its SELECT list. The Long
   * columns are 0, 7, 9, 11 to 13, 15 to 17, 20 and 21.
   */
  public fun <T : Any> querySystemNotificationsByStatusMapped(status: Long?, mapper: (
    notification_id: Long?,
    version: String?,
    type: String?,
    img_path: String?,
    title: String?,
    content: String?,
    summary: String?,
    pop_up: Long?,
    pop_content: String?,
    push: Long?,
    push_content: String?,
    status: Long?,
    noticed: Long?,
    readed: Long?,
    create_user: String?,
    create_time: Long?,
    last_update_time: Long?,
    is_share_enabled: Long?,
    share_link: String?,
    message_id: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ) -> T): Query<T> = SelectSystemNotificationsByStatus(status) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * The mapper's status parameter is named status_ so it does not shadow the function argument
   * status.
   */
  public fun querySystemNotificationsByStatus(status: Long?): Query<SystemNotification_> =
      querySystemNotificationsByStatusMapped(status) { notification_id, version, type, img_path,
      title, content, summary, pop_up, pop_content, push, push_content, status_, noticed, readed,
      create_user, create_time, last_update_time, is_share_enabled, share_link, message_id,
      sort_order, is_need_sync ->
    SystemNotification_(
      notification_id,
      version,
      type,
      img_path,
      title,
      content,
      summary,
      pop_up,
      pop_content,
      push,
      push_content,
      status_,
      noticed,
      readed,
      create_user,
      create_time,
      last_update_time,
      is_share_enabled,
      share_link,
      message_id,
      sort_order,
      is_need_sync
    )
  }

  /**
   * Returns notifications with the given status and readed = 0. There is no ORDER BY, so order is
   * not guaranteed. A row leaves this query once markNotificationsRead sets its readed to 1.
   */
  public fun <T : Any> queryUnreadSystemNotificationsMapped(status: Long?, mapper: (
    notification_id: Long?,
    version: String?,
    type: String?,
    img_path: String?,
    title: String?,
    content: String?,
    summary: String?,
    pop_up: Long?,
    pop_content: String?,
    push: Long?,
    push_content: String?,
    status: Long?,
    noticed: Long?,
    readed: Long?,
    create_user: String?,
    create_time: Long?,
    last_update_time: Long?,
    is_share_enabled: Long?,
    share_link: String?,
    message_id: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ) -> T): Query<T> = SelectUnreadSystemNotifications(status) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * Builds a SystemNotification_ from each unread row. As above, status_ avoids shadowing the
   * argument.
   */
  public fun queryUnreadSystemNotifications(status: Long?): Query<SystemNotification_> =
      queryUnreadSystemNotificationsMapped(status) { notification_id, version, type, img_path,
      title, content, summary, pop_up, pop_content, push, push_content, status_, noticed, readed,
      create_user, create_time, last_update_time, is_share_enabled, share_link, message_id,
      sort_order, is_need_sync ->
    SystemNotification_(
      notification_id,
      version,
      type,
      img_path,
      title,
      content,
      summary,
      pop_up,
      pop_content,
      push,
      push_content,
      status_,
      noticed,
      readed,
      create_user,
      create_time,
      last_update_time,
      is_share_enabled,
      share_link,
      message_id,
      sort_order,
      is_need_sync
    )
  }

  /**
   * 将指定的未读系统通知批量标记为已读（readed=1, noticed=1, is_need_sync=1）。
   */
  public fun markNotificationsRead(notification_id: Collection<Long>): QueryResult<Long> {
    // Example: ids [5, 9] produce two placeholders, which are bound at indexes 0 and 1 below.
    val notification_idIndexes = createArguments(count = notification_id.size)
    // Only rows that are still unread change. For ids [5, 9] where 9 is already read, only 5 is
    // updated, and 9 keeps its current is_need_sync. Because noticed is also set to 1, a row read
    // here also leaves queryNewPopupSystemNotifications.
    return driver.execute(null, """
    |UPDATE system_notification SET readed = 1, noticed = 1, is_need_sync = 1
    |WHERE notification_id IN $notification_idIndexes AND readed = 0
    """.trimMargin(), notification_id.size) {
        // Binds each id at its position in iteration order, lining up with the generated
        // placeholders.
        notification_id.forEachIndexed { index, notification_id_ ->
        bindLong(index, notification_id_)
      }
    }.also {
          // Wakes system_notification observers, so the unread and new-popup queries drop these
          // rows and the changes query picks them up.
          notifyQueries(-1774478677) { emit ->
          emit("system_notification")
      }
    }
  }

  /**
   * 将指定的未提醒系统通知批量标记为已提醒（noticed=1, is_need_sync=1）。
   */
  public fun markNotificationsNoticed(notification_id: Collection<Long>): QueryResult<Long> {
    // Makes one placeholder per id, so the SQL text, and with it the null statement identifier,
    // depends on the count.
    val notification_idIndexes = createArguments(count = notification_id.size)
    // Only rows with noticed = 0 change. readed is left as it is, so a noticed notification can
    // still show up in queryUnreadSystemNotifications.
    return driver.execute(null, """
    |UPDATE system_notification SET noticed = 1, is_need_sync = 1
    |WHERE notification_id IN $notification_idIndexes AND noticed = 0
    """.trimMargin(), notification_id.size) {
        // Binds the ids in iteration order, in step with the placeholders.
        notification_id.forEachIndexed { index, notification_id_ ->
        bindLong(index, notification_id_)
      }
    }.also {
          // After this, observers of queryNewPopupSystemNotifications no longer see these rows.
          notifyQueries(12250967) { emit ->
          emit("system_notification")
      }
    }
  }

  /**
   * 将指定的系统通知批量标记为已同步（is_need_sync = 0）。
   */
  public fun markNotificationsSynced(notification_id: Collection<Long>): QueryResult<Long> {
    // Builds the placeholder list for the IN clause from the collection size.
    val notification_idIndexes = createArguments(count = notification_id.size)
    // Clears is_need_sync on each listed id, whatever the other flags are. This is a one-line SQL
    // string, so no trimMargin is needed.
    return driver.execute(null,
        "UPDATE system_notification SET is_need_sync = 0 WHERE notification_id IN $notification_idIndexes",
        notification_id.size) {
        // Binds ids at indexes 0 to size-1 in iteration order.
        notification_id.forEachIndexed { index, notification_id_ ->
        bindLong(index, notification_id_)
      }
    }.also {
          // querySystemNotificationChanges observers re-run without the synced rows.
          notifyQueries(-1632529560) { emit ->
          emit("system_notification")
      }
    }
  }

  /**
   * 查询指定状态下需要弹出且尚未提醒的系统通知，按 sort_order 倒序。
   */
  public fun <T : Any> queryNewPopupSystemNotificationsMapped(status: Long?, mapper: (
    notification_id: Long?,
    version: String?,
    type: String?,
    img_path: String?,
    title: String?,
    content: String?,
    summary: String?,
    pop_up: Long?,
    pop_content: String?,
    push: Long?,
    push_content: String?,
    status: Long?,
    noticed: Long?,
    readed: Long?,
    create_user: String?,
    create_time: Long?,
    last_update_time: Long?,
    is_share_enabled: Long?,
    share_link: String?,
    message_id: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ) -> T): Query<T> = SelectNewPopupSystemNotifications(status) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * Builds a SystemNotification_ from each new-popup row in the same column order. The query's
   * pop_up = 1 and noticed = 0 filters are fixed in SQL, so only status is passed in.
   */
  public fun queryNewPopupSystemNotifications(status: Long?): Query<SystemNotification_> =
      queryNewPopupSystemNotificationsMapped(status) { notification_id, version, type, img_path,
      title, content, summary, pop_up, pop_content, push, push_content, status_, noticed, readed,
      create_user, create_time, last_update_time, is_share_enabled, share_link, message_id,
      sort_order, is_need_sync ->
    SystemNotification_(
      notification_id,
      version,
      type,
      img_path,
      title,
      content,
      summary,
      pop_up,
      pop_content,
      push,
      push_content,
      status_,
      noticed,
      readed,
      create_user,
      create_time,
      last_update_time,
      is_share_enabled,
      share_link,
      message_id,
      sort_order,
      is_need_sync
    )
  }

  /**
   * Looks up notifications by notification_id through SelectSystemNotificationByKey. A null id
   * matches rows whose notification_id is NULL.
   */
  public fun <T : Any> querySystemNotificationByKeyMapped(notification_id: Long?, mapper: (
    notification_id: Long?,
    version: String?,
    type: String?,
    img_path: String?,
    title: String?,
    content: String?,
    summary: String?,
    pop_up: Long?,
    pop_content: String?,
    push: Long?,
    push_content: String?,
    status: Long?,
    noticed: Long?,
    readed: Long?,
    create_user: String?,
    create_time: Long?,
    last_update_time: Long?,
    is_share_enabled: Long?,
    share_link: String?,
    message_id: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ) -> T): Query<T> = SelectSystemNotificationByKey(notification_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * The lambda's id parameter is notification_id_ to avoid shadowing the argument. status keeps
   * its own name because this function has no status argument.
   */
  public fun querySystemNotificationByKey(notification_id: Long?): Query<SystemNotification_> =
      querySystemNotificationByKeyMapped(notification_id) { notification_id_, version, type, img_path,
      title, content, summary, pop_up, pop_content, push, push_content, status, noticed, readed,
      create_user, create_time, last_update_time, is_share_enabled, share_link, message_id,
      sort_order, is_need_sync ->
    SystemNotification_(
      notification_id_,
      version,
      type,
      img_path,
      title,
      content,
      summary,
      pop_up,
      pop_content,
      push,
      push_content,
      status,
      noticed,
      readed,
      create_user,
      create_time,
      last_update_time,
      is_share_enabled,
      share_link,
      message_id,
      sort_order,
      is_need_sync
    )
  }

  /**
   * 删除一条系统通知记录。
   */
  public fun deleteSystemNotification(notification_id: Long?): QueryResult<Long> =
      driver.execute(null, """
  |DELETE FROM system_notification
  |WHERE notification_id ${ if (notification_id == null) "IS" else "=" } ?
  """.trimMargin(), 1) {
    // Bound at index 0 whether null or not. With "IS ?", a NULL binding deletes rows whose id is
    // NULL.
    bindLong(0, notification_id)
  }.also {
        // Wakes every system_notification observer so the deleted row disappears from their
        // results.
        notifyQueries(1536992560) { emit ->
        emit("system_notification")
    }
  }

  /**
   * 查询需要同步的系统通知变更（is_need_sync != 0）。
   */
  public fun <T : Any> querySystemNotificationChangesMapped(mapper: (
    notification_id: Long?,
    version: String?,
    type: String?,
    img_path: String?,
    title: String?,
    content: String?,
    summary: String?,
    pop_up: Long?,
    pop_content: String?,
    push: Long?,
    push_content: String?,
    status: Long?,
    noticed: Long?,
    readed: Long?,
    create_user: String?,
    create_time: Long?,
    last_update_time: Long?,
    is_share_enabled: Long?,
    share_link: String?,
    message_id: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ) -> T): Query<T> = Query(570246806, arrayOf("system_notification"), driver, "Message.sq",
      "selectSystemNotificationChanges", "SELECT system_notification.notification_id, system_notification.version, system_notification.type, system_notification.img_path, system_notification.title, system_notification.content, system_notification.summary, system_notification.pop_up, system_notification.pop_content, system_notification.push, system_notification.push_content, system_notification.status, system_notification.noticed, system_notification.readed, system_notification.create_user, system_notification.create_time, system_notification.last_update_time, system_notification.is_share_enabled, system_notification.share_link, system_notification.message_id, system_notification.sort_order, system_notification.is_need_sync FROM system_notification WHERE is_need_sync != 0", mapper = { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }
  )

  /**
   * Builds a SystemNotification_ for each row waiting for sync. Pass the ids of these rows to
   * markNotificationsSynced once they have been handled.
   */
  public fun querySystemNotificationChanges(): Query<SystemNotification_> =
      querySystemNotificationChangesMapped { notification_id, version, type, img_path, title,
      content, summary, pop_up, pop_content, push, push_content, status, noticed, readed,
      create_user, create_time, last_update_time, is_share_enabled, share_link, message_id,
      sort_order, is_need_sync ->
    SystemNotification_(
      notification_id,
      version,
      type,
      img_path,
      title,
      content,
      summary,
      pop_up,
      pop_content,
      push,
      push_content,
      status,
      noticed,
      readed,
      create_user,
      create_time,
      last_update_time,
      is_share_enabled,
      share_link,
      message_id,
      sort_order,
      is_need_sync
    )
  }

  /**
   * Reads last_insert_rowid(), the rowid of the most recent successful INSERT on this database
   * connection, or 0 if there has been none. It is built without a table array, so it is an
   * ExecutableQuery with no listeners and must be run explicitly straight after the insert.
   * Running both inside one transaction keeps them on the same connection. last_insert_rowid()
   * always returns an integer, so the !! does not throw.
   */
  public fun queryLastInsertedRowId(): ExecutableQuery<Long> = Query(-1519003984,
      driver, "Message.sq", "lastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * COALESCE turns the NULL that MAX returns for an empty ws_message into 0, so the !! does not
   * throw. With no rows the result is 0; with sync_keys 3 and 7 it is 7. MAX skips rows whose
   * sync_key is NULL. The query is registered on ws_message, so it re-runs after insertWsMessage
   * or deleteWsMessage.
   */
  public fun queryMaxSyncKey(): Query<Long> = Query(-1303515766, arrayOf("ws_message"), driver,
      "Message.sq", "maxMessageSyncKey", "SELECT COALESCE(MAX(sync_key), 0) FROM ws_message") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns unread popups of one type in ascending sort_order through
   * SelectUnreadPlanTransferDialogs. Calling markDialogPopupsRead with the same type removes them
   * from this query's results.
   */
  public fun <T : Any> queryUnreadPlanTransferDialogsMapped(type: String?, mapper: (
    message_id: String?,
    version: String?,
    type: String?,
    policy: String?,
    readed: Long?,
    noticed: Long?,
    extral_info_1: String?,
    extral_info_2: String?,
    extral_info_3: String?,
    sort_order: Long?,
    is_need_sync: Long?,
  ) -> T): Query<T> = SelectUnreadPlanTransferDialogs(type) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10)
    )
  }

  /**
   * The mapper names its type parameter type_ so it does not shadow the function's type argument.
   */
  public fun queryUnreadPlanTransferDialogs(type: String?): Query<DialogPopupRow> =
      queryUnreadPlanTransferDialogsMapped(type) { message_id, version, type_, policy, readed,
      noticed, extral_info_1, extral_info_2, extral_info_3, sort_order, is_need_sync ->
    DialogPopupRow(
      message_id,
      version,
      type_,
      policy,
      readed,
      noticed,
      extral_info_1,
      extral_info_2,
      extral_info_3,
      sort_order,
      is_need_sync
    )
  }

  /**
   * A Query subclass whose SQL changes with whether message_id is null, so it builds the text in
   * execute and passes a null identifier. addListener and removeListener tie observers to
   * dialog_popup_content, the name the popup write methods emit. As an inner class, it reads the
   * outer class's driver.
   */
  private inner class SelectDialogPopupByKey<out T : Any>(
    public val message_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener under dialog_popup_content, so any notifyQueries call emitting that
     * name marks this query as changed.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("dialog_popup_content", listener = listener)
    }

    /**
     * Uses the same table name as addListener, so a listener added there is detached here.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("dialog_popup_content", listener = listener)
    }

    /**
     * Runs the SELECT and passes the cursor to the caller's mapper. The argument count 1 matches
     * the single ?, which is bound in the lambda before rows are read.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT dialog_popup_content.message_id, dialog_popup_content.version, dialog_popup_content.type, dialog_popup_content.policy, dialog_popup_content.readed, dialog_popup_content.noticed, dialog_popup_content.extral_info_1, dialog_popup_content.extral_info_2, dialog_popup_content.extral_info_3, dialog_popup_content.sort_order, dialog_popup_content.is_need_sync FROM dialog_popup_content
    |WHERE message_id ${ if (message_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      // Always bound at index 0. With "IS ?", a NULL binding matches rows whose key is NULL.
      bindString(0, message_id)
    }

    /**
     * Returns a fixed label naming the query; it plays no part in running the SQL.
     */
    override fun toString(): String = "Message.sq:selectDialogPopupContentByPrimaryKey"
  }

  /**
   * A parameterised query returning only filter_id for one notification. Its text switches between
   * "IS" and "=" depending on whether notification_id is null.
   */
  private inner class SelectFilterIds<out T : Any>(
    public val notification_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on system_notification_filter_list, which insertFilterListEntry and
     * deleteNotificationFilter emit.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("system_notification_filter_list", listener = listener)
    }

    /**
     * Removes the listener from the same single table it was added to.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("system_notification_filter_list", listener = listener)
    }

    /**
     * The SQL is one line, so it is used without trimMargin. The IS/= choice is made each time
     * execute runs.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT filter_id FROM system_notification_filter_list WHERE notification_id ${ if (notification_id == null) "IS" else "=" } ?",
        mapper, 1) {
      // Binds the notification id, or NULL, at index 0.
      bindLong(0, notification_id)
    }

    /**
     * Fixed label only.
     */
    override fun toString(): String = "Message.sq:selectFilterIdsForNotification"
  }

  /**
   * A joined query that listens on both tables it reads, so a change to either a link row or a
   * filter row makes it re-run.
   */
  private inner class SelectFiltersForNotification<out T : Any>(
    public val notification_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Both table names are passed in one call, so a single listener hears notifications for either
     * table.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("system_notification_filter_list", "message_filter", listener = listener)
    }

    /**
     * Detaches from the same two tables in one call.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("system_notification_filter_list", "message_filter", listener = listener)
    }

    /**
     * ORDER BY position sorts links in ascending order; links with equal positions come back in no
     * defined order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT message_filter.filter_type, message_filter.filter_value
    |FROM system_notification_filter_list
    |JOIN message_filter ON message_filter.row_id = system_notification_filter_list.filter_id
    |WHERE system_notification_filter_list.notification_id ${ if (notification_id == null) "IS" else "=" } ?
    |ORDER BY system_notification_filter_list.position
    """.trimMargin(), mapper, 1) {
      // The only placeholder is the notification id in the WHERE clause.
      bindLong(0, notification_id)
    }

    /**
     * Fixed label only.
     */
    override fun toString(): String = "Message.sq:selectFiltersForNotification"
  }

  /**
   * Query for notifications with a given status; it re-runs whenever system_notification is
   * emitted.
   */
  private inner class SelectSystemNotificationsByStatus<out T : Any>(
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("system_notification", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("system_notification", listener = listener)
    }

    /**
     * Sorts by sort_order DESC, highest first. SQLite treats NULL as smaller than any value, so
     * rows with a NULL sort_order come last.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT system_notification.notification_id, system_notification.version, system_notification.type, system_notification.img_path, system_notification.title, system_notification.content, system_notification.summary, system_notification.pop_up, system_notification.pop_content, system_notification.push, system_notification.push_content, system_notification.status, system_notification.noticed, system_notification.readed, system_notification.create_user, system_notification.create_time, system_notification.last_update_time, system_notification.is_share_enabled, system_notification.share_link, system_notification.message_id, system_notification.sort_order, system_notification.is_need_sync FROM system_notification WHERE status ${ if (status == null) "IS" else "=" } ? ORDER BY sort_order DESC",
        mapper, 1) {
      // Binds status, or NULL for the "IS" form, at index 0.
      bindLong(0, status)
    }

    override fun toString(): String = "Message.sq:selectSystemNotificationsByStatus"
  }

  /**
   * By-key query over system_notification, with the IS/= switch on notification_id.
   */
  private inner class SelectSystemNotificationByKey<out T : Any>(
    public val notification_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("system_notification", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("system_notification", listener = listener)
    }

    /**
     * The WHERE clause sits on its own margin line after the column list, and trimMargin strips
     * the indentation before the SQL reaches the driver.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT system_notification.notification_id, system_notification.version, system_notification.type, system_notification.img_path, system_notification.title, system_notification.content, system_notification.summary, system_notification.pop_up, system_notification.pop_content, system_notification.push, system_notification.push_content, system_notification.status, system_notification.noticed, system_notification.readed, system_notification.create_user, system_notification.create_time, system_notification.last_update_time, system_notification.is_share_enabled, system_notification.share_link, system_notification.message_id, system_notification.sort_order, system_notification.is_need_sync FROM system_notification
    |WHERE notification_id ${ if (notification_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, notification_id)
    }

    override fun toString(): String = "Message.sq:selectSystemNotificationByPrimaryKey"
  }

  /**
   * pop_up = 1 and noticed = 0 are literals in the SQL, so only status is bound. A row leaves this
   * query once markNotificationsNoticed or markNotificationsRead sets noticed to 1.
   */
  private inner class SelectNewPopupSystemNotifications<out T : Any>(
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("system_notification", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("system_notification", listener = listener)
    }

    /**
     * Sorts highest sort_order first, like the by-status query.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT system_notification.notification_id, system_notification.version, system_notification.type, system_notification.img_path, system_notification.title, system_notification.content, system_notification.summary, system_notification.pop_up, system_notification.pop_content, system_notification.push, system_notification.push_content, system_notification.status, system_notification.noticed, system_notification.readed, system_notification.create_user, system_notification.create_time, system_notification.last_update_time, system_notification.is_share_enabled, system_notification.share_link, system_notification.message_id, system_notification.sort_order, system_notification.is_need_sync FROM system_notification
    |WHERE status ${ if (status == null) "IS" else "=" } ? AND pop_up = 1 AND noticed = 0
    |ORDER BY sort_order DESC
    """.trimMargin(), mapper, 1) {
      bindLong(0, status)
    }

    override fun toString(): String = "Message.sq:selectNewPopupSystemNotifications"
  }

  /**
   * Adds readed = 0 to the status filter. This is the query behind both
   * queryUnreadSystemNotifications forms.
   */
  private inner class SelectUnreadSystemNotifications<out T : Any>(
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("system_notification", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("system_notification", listener = listener)
    }

    /**
     * Has no ORDER BY, so callers that need a stable order must sort the results themselves.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT system_notification.notification_id, system_notification.version, system_notification.type, system_notification.img_path, system_notification.title, system_notification.content, system_notification.summary, system_notification.pop_up, system_notification.pop_content, system_notification.push, system_notification.push_content, system_notification.status, system_notification.noticed, system_notification.readed, system_notification.create_user, system_notification.create_time, system_notification.last_update_time, system_notification.is_share_enabled, system_notification.share_link, system_notification.message_id, system_notification.sort_order, system_notification.is_need_sync FROM system_notification WHERE status ${ if (status == null) "IS" else "=" } ? AND readed = 0",
        mapper, 1) {
      bindLong(0, status)
    }

    override fun toString(): String = "Message.sq:selectUnreadSystemNotifications"
  }

  /**
   * Unread popups of one type. It listens on dialog_popup_content, so markDialogPopupsRead removes
   * rows from observers' results.
   */
  private inner class SelectUnreadPlanTransferDialogs<out T : Any>(
    public val type: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("dialog_popup_content", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("dialog_popup_content", listener = listener)
    }

    /**
     * Sorts by sort_order ascending, the opposite direction to the notification queries, which
     * sort DESC.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT dialog_popup_content.message_id, dialog_popup_content.version, dialog_popup_content.type, dialog_popup_content.policy, dialog_popup_content.readed, dialog_popup_content.noticed, dialog_popup_content.extral_info_1, dialog_popup_content.extral_info_2, dialog_popup_content.extral_info_3, dialog_popup_content.sort_order, dialog_popup_content.is_need_sync FROM dialog_popup_content
    |WHERE type ${ if (type == null) "IS" else "=" } ? AND readed = 0
    |ORDER BY sort_order
    """.trimMargin(), mapper, 1) {
      bindString(0, type)
    }

    override fun toString(): String = "Message.sq:selectUnreadPlanTransferDialogs"
  }

  /**
   * By-key query over ws_message, re-run whenever insertWsMessage or deleteWsMessage emits
   * ws_message.
   */
  private inner class SelectWsMessageByKey<out T : Any>(
    public val message_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ws_message", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ws_message", listener = listener)
    }

    /**
     * Selects the ten ws_message columns in the same order the cursor reads them in
     * queryWsMessageByKeyMapped.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ws_message.message_id, ws_message.version, ws_message.message_type_ref_id, ws_message.timestamp, ws_message.sync_key, ws_message.business_id, ws_message.sender, ws_message.receiver, ws_message.content, ws_message.status_ref_id FROM ws_message
    |WHERE message_id ${ if (message_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      // Binds message_id as text at index 0. A null value pairs with the "IS" operator to match
      // NULL keys.
      bindString(0, message_id)
    }

    override fun toString(): String = "Message.sq:selectWsMessageByPrimaryKey"
  }
}
