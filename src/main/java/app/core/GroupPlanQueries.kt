/*
 * Turns SQL statements on the plan_user, started_plan, started_plan_detail and plan_message tables
 * into typed Kotlin calls over one SqlDriver. Read methods return lazy Query objects, built either
 * by a private inner query class or by the library's Query factory. Each row of the cursor is
 * passed to a caller-supplied mapper, and the shorter overloads supply a row-class constructor as
 * that mapper. Write methods run their statement and then call notifyQueries with the changed
 * table name, so live queries registered on that table re-run. Where a filter value is nullable,
 * the SQL text switches between IS and = on each call.
 */
package app.core

import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl

/**
 * Keeps no state beyond the driver passed to TransacterImpl, so every read and write here goes
 * through that one driver and can share its transactions.
 */
class GroupPlanQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * user_id_ is named with a trailing underscore so that the lambda parameter does not shadow the
   * method's own user_id argument.
   */
  public fun selectPlanUserByInstanceAndUserId(
    instance_id: String,
    user_id: String,
  ): Query<SelectPlanUserByInstanceAndUserId> =
      selectPlanUserByInstanceAndUserId(instance_id, user_id) { user_id_,
          nickname, avatar_path, user_role ->
    SelectPlanUserByInstanceAndUserId(user_id_, nickname, avatar_path, user_role)
  }

  /**
   * Column indexes 0 to 3 follow the SELECT list in PlanUserByInstanceAndUserIdQuery, so
   * reordering that list means changing them here too. user_id is read with !!, so a NULL in that
   * column throws while mapping, and the other three columns pass through as nullable.
   */
  public fun <T : Any> selectPlanUserByInstanceAndUserId(
    instance_id: String,
    user_id: String,
    mapper: (
      user_id: String,
      nickname: String?,
      avatar_path: String?,
      user_role: Long?,
    ) -> T,
  ): Query<T> = PlanUserByInstanceAndUserIdQuery(instance_id, user_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3)
    )
  }

  public fun selectApproveRequests(instance_id: String, status: Long?):
      Query<SelectApproveRequests> = selectApproveRequests(instance_id, status) { user_id, nickname,
      avatar_path, apply_message ->
    SelectApproveRequests(user_id, nickname, avatar_path, apply_message)
  }

  /**
   * A null status selects rows whose status is NULL, not every status, because
   * ApproveRequestsQuery switches to IS for null.
   */
  public fun <T : Any> selectApproveRequests(
    instance_id: String,
    status: Long?,
    mapper: (
      user_id: String,
      nickname: String?,
      avatar_path: String?,
      apply_message: String?,
    ) -> T,
  ): Query<T> = ApproveRequestsQuery(instance_id, status) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  /**
   * COUNT always yields exactly one row, even when no user matches, so the !! on column 0 holds
   * and an empty match gives 0.
   */
  public fun selectPlanUserCountByStatus(instance_id: String, status: Long?): Query<Long> =
      PlanUserCountByStatusQuery(instance_id, status) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * value_ is the paging offset and is passed on unchanged as value.
   */
  public fun selectPlanUsersByStatus(
    instance_id: String,
    status: Long?,
    value_: Long,
  ): Query<SelectPlanUsersByStatus> = selectPlanUsersByStatus(instance_id, status, value_) {
      user_id, nickname, avatar_path, user_role ->
    SelectPlanUsersByStatus(user_id, nickname, avatar_path, user_role)
  }

  /**
   * Pages hold at most 20 rows ordered by join_time, and value is the number of rows to skip. With
   * value 0 you get the first 20 joiners, and with value 40 you get the 41st to the 60th. To walk
   * every user, add 20 on each call until a page comes back with fewer than 20 rows.
   */
  public fun <T : Any> selectPlanUsersByStatus(
    instance_id: String,
    status: Long?,
    value: Long,
    mapper: (
      user_id: String,
      nickname: String?,
      avatar_path: String?,
      user_role: Long?,
    ) -> T,
  ): Query<T> = PlanUsersByStatusQuery(instance_id, status, value) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3)
    )
  }

  public fun selectStartedPlanStatus(instance_id: String): Query<SelectStartedPlanStatus> =
      selectStartedPlanStatus(instance_id) {
      status, status_for_user, start_time, end_time ->
    SelectStartedPlanStatus(status, status_for_user, start_time, end_time)
  }

  /**
   * All four columns are read as nullable Longs, so a started_plan row holding NULLs maps without
   * error, and an unknown instance yields no rows at all.
   */
  public fun <T : Any> selectStartedPlanStatus(instance_id: String,
      mapper: (
    status: Long?,
    status_for_user: Long?,
    start_time: Long?,
    end_time: Long?,
  ) -> T): Query<T> =
      StartedPlanStatusQuery(instance_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)
    )
  }

  public fun selectStartedPlanDetailByDay(instance_id: String, day_id: Long?):
      Query<SelectStartedPlanDetailByDay> = selectStartedPlanDetailByDay(instance_id, day_id) {
      instance_id_, detail_id, plan_id, day_id_, book_usfm, chapter_usfm, verse_scope,
      article_id, finished_date, planed_date ->
    SelectStartedPlanDetailByDay(instance_id_, detail_id, plan_id, day_id_, book_usfm, chapter_usfm,
        verse_scope, article_id, finished_date, planed_date)
  }

  /**
   * Only instance_id and detail_id are read with !!, and the other eight columns may be NULL. The
   * index order must match the ten-column SELECT in StartedPlanDetailByDayQuery.
   */
  public fun <T : Any> selectStartedPlanDetailByDay(
    instance_id: String,
    day_id: Long?,
    mapper: (
      instance_id: String,
      detail_id: Long,
      plan_id: String?,
      day_id: Long?,
      book_usfm: String?,
      chapter_usfm: String?,
      verse_scope: String?,
      article_id: String?,
      finished_date: Long?,
      planed_date: Long?,
    ) -> T,
  ): Query<T> = StartedPlanDetailByDayQuery(instance_id, day_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  public fun selectMaxStartedPlanUpdateSequence(): Query<SelectMaxStartedPlanUpdateSequence> =
      selectMaxStartedPlanUpdateSequence { MAX ->
    SelectMaxStartedPlanUpdateSequence(MAX)
  }

  /**
   * MAX over an empty table still returns one row holding NULL, which is why the mapper takes
   * Long? and callers get null rather than an empty result. It listens on started_plan, so
   * updateUserCount and updateStatusForUser cause it to re-run.
   */
  public fun <T : Any> selectMaxStartedPlanUpdateSequence(mapper: (MAX: Long?) -> T):
      Query<T> = Query(-1014799515, arrayOf("started_plan"), driver, "GroupPlan.sq",
      "selectMaxStartedPlanUpdateSequence",
      "SELECT MAX(update_sequence)${'\n'}FROM started_plan") { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectMaxPlanUserUpdateSequence(instance_id: String):
      Query<SelectMaxPlanUserUpdateSequence> =
      selectMaxPlanUserUpdateSequence(instance_id) { MAX ->
    SelectMaxPlanUserUpdateSequence(MAX)
  }

  /**
   * The same NULL-on-empty rule applies, but the maximum covers only the rows of the given
   * instance.
   */
  public fun <T : Any> selectMaxPlanUserUpdateSequence(instance_id: String,
      mapper: (MAX: Long?) -> T): Query<T> =
      PlanUserMaxSequenceQuery(instance_id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectMaxPlanMessageUpdateSequence(): Query<SelectMaxPlanMessageUpdateSequence> =
      selectMaxPlanMessageUpdateSequence { MAX ->
    SelectMaxPlanMessageUpdateSequence(MAX)
  }

  /**
   * Of the writes in this class, only insertPlanMessage emits plan_message, so that is the only
   * one here that makes this query re-run.
   */
  public fun <T : Any> selectMaxPlanMessageUpdateSequence(mapper: (MAX: Long?) -> T):
      Query<T> = Query(-405322311, arrayOf("plan_message"), driver, "GroupPlan.sq",
      "selectMaxPlanMessageUpdateSequence", "SELECT MAX(update_sequence)${'\n'}FROM plan_message") {
      cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectDetailIdsByDay(instance_id: String, day_id: Long?): Query<SelectDetailIdsByDay>
      = selectDetailIdsByDay(instance_id, day_id) { detail_id, finished_day_id ->
    SelectDetailIdsByDay(detail_id, finished_day_id)
  }

  /**
   * detail_id is read with !! and finished_day_id is left nullable, and rows arrive in ascending
   * detail_id order.
   */
  public fun <T : Any> selectDetailIdsByDay(
    instance_id: String,
    day_id: Long?,
    mapper: (detail_id: Long, finished_day_id: Long?) -> T,
  ): Query<T> = DetailIdsByDayQuery(instance_id, day_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)
    )
  }

  public fun selectMaxPlanDetailUpdateSequence(): Query<SelectMaxPlanDetailUpdateSequence> =
      selectMaxPlanDetailUpdateSequence { MAX ->
    SelectMaxPlanDetailUpdateSequence(MAX)
  }

  /**
   * Any of the started_plan_detail writes below re-runs this query, including
   * deleteStartedPlanDetails.
   */
  public fun <T : Any> selectMaxPlanDetailUpdateSequence(mapper: (MAX: Long?) -> T):
      Query<T> = Query(-1049427149, arrayOf("started_plan_detail"), driver, "GroupPlan.sq",
      "selectMaxPlanDetailUpdateSequence",
      "SELECT MAX(update_sequence)${'\n'}FROM started_plan_detail") { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Matches on user_id alone, so the new nickname and avatar are written to that user's row in
   * every instance, not just one. A null argument sets the column to NULL.
   */
  public fun updatePlanUser(
    nickname: String?,
    avatar_path: String?,
    user_id: String,
  ): QueryResult<Long> {
    val result = driver.execute(1850047507, """
        |UPDATE plan_user
        |SET nickname = ?, avatar_path = ?
        |WHERE user_id = ?
        """.trimMargin(), 3) {
      // Bind indexes are zero-based and follow the order of the ? marks in the SQL text.
      bindString(0, nickname)
      bindString(1, avatar_path)
      bindString(2, user_id)
    }
    // Emitting plan_user wakes every live query registered on that table key, including the count,
    // paging and max-sequence queries, so they refetch.
    notifyQueries(1850047507) { emit ->
      emit("plan_user")
    }
    return result
  }

  /**
   * A null user_count stores NULL. The result is the driver's report for the statement, which is
   * the number of rows changed.
   */
  public fun updateUserCount(user_count: Long?, instance_id: String): QueryResult<Long> {
    val result = driver.execute(-1971948804, """
        |UPDATE started_plan
        |SET user_count = ?
        |WHERE instance_id = ?
        """.trimMargin(), 2) {
      bindLong(0, user_count)
      bindString(1, instance_id)
    }
    notifyQueries(-1971948804) { emit ->
      emit("started_plan")
    }
    return result
  }

  /**
   * Removes every detail row of the instance in one statement, and an unknown instance_id deletes
   * nothing.
   */
  public fun deleteStartedPlanDetails(instance_id: String): QueryResult<Long> {
    val result = driver.execute(-19749474, """
        |DELETE FROM started_plan_detail
        |WHERE instance_id = ?
        """.trimMargin(), 1) {
      bindString(0, instance_id)
    }
    notifyQueries(-19749474) { emit ->
      emit("started_plan_detail")
    }
    return result
  }

  // A null day_id is compared with IS, since = never matches NULL in SQL.
  public fun updateDetailUpdatedByDay(instance_id: String, day_id: Long?): QueryResult<Long> {
    // The SQL text depends on day_id, so no fixed statement identifier is passed, which keeps the
    // driver from reusing one cached statement for both forms.
    val result = driver.execute(null, """
        |UPDATE started_plan_detail
        |SET updated = 1
        |WHERE instance_id = ? AND day_id ${ if (day_id == null) "IS" else "=" } ? AND updated = 0
        """.trimMargin(), 2) {
      bindString(0, instance_id)
      // Binding null here only matches rows under the IS form chosen above.
      bindLong(1, day_id)
    }
    notifyQueries(-851961929) { emit ->
      emit("started_plan_detail")
    }
    return result
  }

  /**
   * The updated = 0 guard makes a repeat call a no-op. On a fresh row the first call changes 1 row
   * and a second call changes 0, so the count shows whether the flag was newly set.
   */
  public fun markDetailUpdated(instance_id: String, detail_id: Long): QueryResult<Long> {
    val result = driver.execute(-1832433066, """
        |UPDATE started_plan_detail
        |SET updated = 1
        |WHERE instance_id = ? AND detail_id = ? AND updated = 0
        """.trimMargin(), 2) {
      bindString(0, instance_id)
      bindLong(1, detail_id)
    }
    notifyQueries(-1832433066) { emit ->
      emit("started_plan_detail")
    }
    return result
  }

  /**
   * Clears the updated flag only when the row is flagged and its finished_day_id equals the given
   * value, or both are NULL; otherwise nothing changes. finished_date and finished_day_id are left
   * as they are.
   */
  public fun restoreStartedPlanDetail(
    instance_id: String,
    detail_id: Long,
    finished_day_id: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE started_plan_detail
        |SET updated = 0
        |WHERE instance_id = ? AND detail_id = ? AND finished_day_id ${ if (finished_day_id == null)
        "IS" else "=" } ? AND updated = 1
        """.trimMargin(), 3) {
      bindString(0, instance_id)
      bindLong(1, detail_id)
      // The third ? is the finished_day_id comparison, whose operator was picked from this same
      // value.
      bindLong(2, finished_day_id)
    }
    notifyQueries(-29296521) { emit ->
      emit("started_plan_detail")
    }
    return result
  }

  /**
   * The finish time comes from SQLite, not the caller. strftime('%s', 'now') gives whole seconds
   * since the Unix epoch, and casting and multiplying by 1000 gives milliseconds, so 12 seconds
   * becomes 12000 and the last three digits are always zero. Unlike markDetailUpdated this has no
   * updated guard, so a second call overwrites the earlier finish time and day.
   */
  public fun finishStartedPlanDetail(
    finished_day_id: Long?,
    instance_id: String,
    detail_id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1904621995, """
        |UPDATE started_plan_detail
        |SET
        |  finished_date = CAST(strftime('%s', 'now') AS INTEGER) * 1000,
        |  finished_day_id = ?,
        |  updated = 1
        |WHERE instance_id = ? AND detail_id = ?
        """.trimMargin(), 3) {
      bindLong(0, finished_day_id)
      bindString(1, instance_id)
      bindLong(2, detail_id)
    }
    notifyQueries(1904621995) { emit ->
      emit("started_plan_detail")
    }
    return result
  }

  /**
   * A null status_for_user stores NULL, and every query listening on started_plan, including
   * selectStartedPlanStatus, is then told to re-run.
   */
  public fun updateStatusForUser(status_for_user: Long?, instance_id: String): QueryResult<Long> {
    val result = driver.execute(1406586586, """
        |UPDATE started_plan
        |SET status_for_user = ?
        |WHERE instance_id = ?
        """.trimMargin(), 2) {
      bindLong(0, status_for_user)
      bindString(1, instance_id)
    }
    notifyQueries(1406586586) { emit ->
      emit("started_plan")
    }
    return result
  }

  /**
   * With INSERT OR REPLACE, a conflict on a unique or primary key makes SQLite delete the old row
   * and insert this one. Every listed column therefore takes the value passed here, and a null
   * argument overwrites a stored value instead of keeping it.
   */
  public fun insertPlanUser(
    instance_id: String,
    user_id: String,
    join_time: Long?,
    nickname: String?,
    avatar_path: String?,
    user_role: Long?,
    apply_message: String?,
    apply_times: Long?,
    status: Long?,
    create_time: Long?,
    update_sequence: Long?,
  ): QueryResult<Long> {
    // The count 11 passed to execute is the number of parameters, and the eleven binds below must
    // keep the column-list order.
    val result = driver.execute(2031326515, """
        |INSERT OR REPLACE INTO plan_user (
        |  instance_id,
        |  user_id,
        |  join_time,
        |  nickname,
        |  avatar_path,
        |  user_role,
        |  apply_message,
        |  apply_times,
        |  status,
        |  create_time,
        |  update_sequence
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      bindString(0, instance_id)
      bindString(1, user_id)
      bindLong(2, join_time)
      bindString(3, nickname)
      bindString(4, avatar_path)
      bindLong(5, user_role)
      bindString(6, apply_message)
      bindLong(7, apply_times)
      bindLong(8, status)
      bindLong(9, create_time)
      bindLong(10, update_sequence)
    }
    notifyQueries(2031326515) { emit ->
      emit("plan_user")
    }
    return result
  }

  /**
   * This uses the same replace behaviour as insertPlanUser, and every argument is nullable,
   * including message_id.
   */
  public fun insertPlanMessage(
    message_id: Long?,
    message_type: Long?,
    status: Long?,
    instance_id: String?,
    to_user_id: String?,
    from_user_id: String?,
    title: String?,
    content: String?,
    update_sequence: Long?,
  ): QueryResult<Long> {
    // The nine binds follow the column list, so inserting a column means shifting every later
    // index by one.
    val result = driver.execute(261160351, """
        |INSERT OR REPLACE INTO plan_message (
        |  message_id,
        |  message_type,
        |  status,
        |  instance_id,
        |  to_user_id,
        |  from_user_id,
        |  title,
        |  content,
        |  update_sequence
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
      bindLong(0, message_id)
      bindLong(1, message_type)
      bindLong(2, status)
      bindString(3, instance_id)
      bindString(4, to_user_id)
      bindString(5, from_user_id)
      bindString(6, title)
      bindString(7, content)
      bindLong(8, update_sequence)
    }
    notifyQueries(261160351) { emit ->
      emit("plan_message")
    }
    return result
  }

  /**
   * Listeners attach under the plan_user key, which updatePlanUser and insertPlanUser emit, so a
   * Query built from this class refreshes after either write.
   */
  private inner class PlanUserByInstanceAndUserIdQuery<out T : Any>(
    public val instance_id: String,
    public val user_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan_user", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan_user", listener = listener)
    }

    /**
     * The SQL text never varies, so a constant identifier is passed and the driver may reuse one
     * prepared statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1688577448, """
    |SELECT user_id, nickname, avatar_path, user_role
    |FROM plan_user
    |WHERE instance_id = ? AND user_id = ?
    """.trimMargin(), mapper, 2) {
      bindString(0, instance_id)
      bindString(1, user_id)
    }

    override fun toString(): String = "GroupPlan.sq:selectPlanUserByInstanceAndUserId"
  }

  /**
   * execute rebuilds the SQL from status on every run, so a query created with a null status keeps
   * using the IS form for its whole life.
   */
  private inner class ApproveRequestsQuery<out T : Any>(
    public val instance_id: String,
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan_user", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan_user", listener = listener)
    }

    /**
     * The identifier is null because the text depends on status, and the second bind supplies the
     * compared status value.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT user_id, nickname, avatar_path, apply_message
    |FROM plan_user
    |WHERE instance_id = ? AND status ${ if (status == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindString(0, instance_id)
      bindLong(1, status)
    }

    override fun toString(): String = "GroupPlan.sq:selectApproveRequests"
  }

  private inner class PlanUserCountByStatusQuery<out T : Any>(
    public val instance_id: String,
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan_user", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan_user", listener = listener)
    }

    /**
     * The same IS-or-= switch as ApproveRequestsQuery is used, so a null status counts the users
     * whose status is NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT COUNT(user_id)
    |FROM plan_user
    |WHERE instance_id = ? AND status ${ if (status == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindString(0, instance_id)
      bindLong(1, status)
    }

    override fun toString(): String = "GroupPlan.sq:selectPlanUserCountByStatus"
  }

  /**
   * Registers under two keys, "0" and plan_user, and removeListener must pass the same pair so
   * that both registrations are dropped.
   */
  private inner class PlanUsersByStatusQuery<out T : Any>(
    public val instance_id: String,
    public val status: Long?,
    public val value: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("0", "plan_user", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("0", "plan_user", listener = listener)
    }

    /**
     * The three binds line up with instance_id, the status comparison and OFFSET, and the page
     * size of 20 is fixed in the SQL text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT user_id, nickname, avatar_path, user_role
    |FROM plan_user
    |WHERE instance_id = ? AND status ${ if (status == null) "IS" else "=" } ?
    |ORDER BY join_time
    |LIMIT 20 OFFSET ?
    """.trimMargin(), mapper, 3) {
      bindString(0, instance_id)
      bindLong(1, status)
      bindLong(2, value)
    }

    override fun toString(): String = "GroupPlan.sq:selectPlanUsersByStatus"
  }

  /**
   * The listener is tied to started_plan, which updateUserCount and updateStatusForUser emit.
   */
  private inner class StartedPlanStatusQuery<out T : Any>(
    public val instance_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("started_plan", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("started_plan", listener = listener)
    }

    /**
     * The SQL is fixed, so a constant identifier lets the driver cache the statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1754278951, """
    |SELECT status, status_for_user, start_time, end_time
    |FROM started_plan
    |WHERE instance_id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, instance_id)
    }

    override fun toString(): String = "GroupPlan.sq:selectStartedPlanStatus"
  }

  private inner class StartedPlanDetailByDayQuery<out T : Any>(
    public val instance_id: String,
    public val day_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("started_plan_detail", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("started_plan_detail", listener = listener)
    }

    /**
     * The day filter uses IS or = by day_id, in the same way as updateDetailUpdatedByDay, so a
     * null day selects detail rows with no day.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT
    |  instance_id,
    |  detail_id,
    |  plan_id,
    |  day_id,
    |  book_usfm,
    |  chapter_usfm,
    |  verse_scope,
    |  article_id,
    |  finished_date,
    |  planed_date
    |FROM started_plan_detail
    |WHERE instance_id = ? AND day_id ${ if (day_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindString(0, instance_id)
      bindLong(1, day_id)
    }

    override fun toString(): String = "GroupPlan.sq:selectStartedPlanDetailByDay"
  }

  private inner class PlanUserMaxSequenceQuery<out T : Any>(
    public val instance_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("plan_user", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("plan_user", listener = listener)
    }

    /**
     * Filtering by instance means the MAX is per instance, and a NULL result means that instance
     * has no plan_user rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2011263187, """
    |SELECT MAX(update_sequence)
    |FROM plan_user
    |WHERE instance_id = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, instance_id)
    }

    override fun toString(): String = "GroupPlan.sq:selectMaxPlanUserUpdateSequence"
  }

  private inner class DetailIdsByDayQuery<out T : Any>(
    public val instance_id: String,
    public val day_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("started_plan_detail", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("started_plan_detail", listener = listener)
    }

    /**
     * ORDER BY detail_id fixes the row order; without it SQLite could return the rows in any
     * order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT detail_id, finished_day_id
    |FROM started_plan_detail
    |WHERE instance_id = ? AND day_id ${ if (day_id == null) "IS" else "=" } ?
    |ORDER BY detail_id
    """.trimMargin(), mapper, 2) {
      bindString(0, instance_id)
      bindLong(1, day_id)
    }

    override fun toString(): String = "GroupPlan.sq:selectDetailIdsByDay"
  }
}
