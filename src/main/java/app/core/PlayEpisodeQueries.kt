/*
 * Wraps SQL access to the history_play_episode table: the read methods return Query objects that
 * map the thirteen columns in a fixed order, and the write methods run a statement and then notify
 * listeners on that table. Parameterised reads are private inner Query subclasses, one per
 * statement, which keep their bound argument and register listeners on history_play_episode, so
 * any write here makes them re-run. The driver is the only shared state. Each mutation calls
 * notifyQueries after driver.execute returns, so observers re-query against data that is already
 * written.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * The TransacterImpl base supplies notifyQueries, which the write methods use to wake queries
 * registered on history_play_episode.
 */
public class PlayEpisodeQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns at most one row: the newest non-deleted audio or video entry. Rows with equal
   * last_update_time are ordered by rowid, so with two rows at time 100 with rowids 3 and 7, row 7
   * is chosen. Only column 0 is asserted non-null with !!; the other columns reach the mapper as
   * nullable values.
   */
  public fun <T : Any> selectLastEpisode(mapper: (
    history_id: String,
    episode_id: Long?,
    day: Long?,
    episode_name: String?,
    channel_name: String?,
    channel_type: String?,
    channel_cover_image: String?,
    position: Long?,
    duration: Long?,
    completed: Long?,
    deleted: Long?,
    sync_key: Long?,
    last_update_time: Long?,
  ) -> T): Query<T> = Query(-1110913990, arrayOf("history_play_episode"), driver, "UserHistory.sq",
      "selectLastPlayEpisode",
      """
  |SELECT history_id, episode_id, day, episode_name, channel_name, channel_type, channel_cover_image,
  |  position, duration, completed, deleted, sync_key, last_update_time
  |FROM history_play_episode
  |WHERE deleted = 0
  |  AND channel_type IN ('audio', 'video')
  |ORDER BY last_update_time DESC, rowid DESC
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Lists rows that are not deleted and have sync_key exactly 0, oldest first, capped at limit.
   * Rows whose sync_key is NULL are left out, because NULL = 0 is not true in SQL. In SQLite a
   * negative limit removes the cap.
   */
  public fun <T : Any> pendingEpisodes(limit: Long, mapper: (
    history_id: String,
    episode_id: Long?,
    day: Long?,
    episode_name: String?,
    channel_name: String?,
    channel_type: String?,
    channel_cover_image: String?,
    position: Long?,
    duration: Long?,
    completed: Long?,
    deleted: Long?,
    sync_key: Long?,
    last_update_time: Long?,
  ) -> T): Query<T> = PendingEpisodesQuery(limit) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Looks up a single row by history_id regardless of its deleted flag or channel type, so
   * soft-deleted rows are still returned here.
   */
  public fun <T : Any> episodeByHistoryId(history_id: String, mapper: (
    history_id: String,
    episode_id: Long?,
    day: Long?,
    episode_name: String?,
    channel_name: String?,
    channel_type: String?,
    channel_cover_image: String?,
    position: Long?,
    duration: Long?,
    completed: Long?,
    deleted: Long?,
    sync_key: Long?,
    last_update_time: Long?,
  ) -> T): Query<T> = EpisodeByHistoryIdQuery(history_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Returns every non-deleted audio or video row with last_update_time at or after the argument,
   * newest first, with no cap. Passing null binds SQL NULL, and the >= comparison then matches
   * nothing, so the result is empty.
   */
  public fun <T : Any> episodesSince(last_update_time: Long?, mapper: (
    history_id: String,
    episode_id: Long?,
    day: Long?,
    episode_name: String?,
    channel_name: String?,
    channel_type: String?,
    channel_cover_image: String?,
    position: Long?,
    duration: Long?,
    completed: Long?,
    deleted: Long?,
    sync_key: Long?,
    last_update_time: Long?,
  ) -> T): Query<T> = EpisodesSinceQuery(last_update_time) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Pages through every row, including deleted rows and all channel types, in history_id order, 50
   * rows at a time. For example, offset 100 yields the 101st to 150th rows; a page shorter than 50
   * rows is the last one.
   */
  public fun <T : Any> episodesForMigration(offset: Long, mapper: (
    history_id: String,
    episode_id: Long?,
    day: Long?,
    episode_name: String?,
    channel_name: String?,
    channel_type: String?,
    channel_cover_image: String?,
    position: Long?,
    duration: Long?,
    completed: Long?,
    deleted: Long?,
    sync_key: Long?,
    last_update_time: Long?,
  ) -> T): Query<T> = EpisodesForMigrationQuery(offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * Finds the row with the largest positive sync_key. Rows whose sync_key is NULL, zero or
   * negative are skipped, and the result is empty when no row qualifies.
   */
  public fun <T : Any> syncCursor(mapper: (sync_key: Long?, history_id: String) -> T): Query<T> =
      Query(-1508616415, arrayOf("history_play_episode"), driver, "UserHistory.sq",
      "selectPlayEpisodeSyncCursor",
      """
      |SELECT sync_key, history_id
      |FROM history_play_episode
      |WHERE sync_key > 0
      |ORDER BY sync_key DESC
      |LIMIT 1
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1)!!
    )
  }

  /**
   * Yields the history_id of the most recently updated non-deleted row for an episode. A null
   * episode_id matches rows whose episode_id is NULL.
   */
  public fun visibleHistoryId(episode_id: Long?): Query<String> = VisibleHistoryIdQuery(episode_id) {
      cursor ->
    cursor.getString(0)!!
  }

  /**
   * Inserts a row or, when history_id already exists, overwrites every other column with the given
   * values, including deleted and sync_key, so passing null clears them. For SQLite to accept ON
   * CONFLICT(history_id), history_id must carry a uniqueness constraint. The QueryResult carries
   * the changed-row count reported by the driver.
   */
  public fun upsertEpisode(
    history_id: String,
    episode_id: Long?,
    day: Long?,
    episode_name: String?,
    channel_name: String?,
    channel_type: String?,
    channel_cover_image: String?,
    position: Long?,
    duration: Long?,
    completed: Long?,
    deleted: Long?,
    sync_key: Long?,
    last_update_time: Long?,
  ): QueryResult<Long> {
    // The same identifier is passed to notifyQueries below, which ties this statement to its
    // notification.
    val result = driver.execute(977520067,
        """
    |INSERT INTO history_play_episode(
    |  history_id, episode_id, day, episode_name, channel_name, channel_type, channel_cover_image,
    |  position, duration, completed, deleted, sync_key, last_update_time
    |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    |ON CONFLICT(history_id) DO UPDATE SET
    |  episode_id = excluded.episode_id,
    |  day = excluded.day,
    |  episode_name = excluded.episode_name,
    |  channel_name = excluded.channel_name,
    |  channel_type = excluded.channel_type,
    |  channel_cover_image = excluded.channel_cover_image,
    |  position = excluded.position,
    |  duration = excluded.duration,
    |  completed = excluded.completed,
    |  deleted = excluded.deleted,
    |  sync_key = excluded.sync_key,
    |  last_update_time = excluded.last_update_time
    """.trimMargin(), 13) {
          // Bind indexes are zero-based and follow the column list, so position 0 is history_id
          // and position 12 is last_update_time.
          this.bindString(0, history_id)
          this.bindLong(1, episode_id)
          this.bindLong(2, day)
          this.bindString(3, episode_name)
          this.bindString(4, channel_name)
          this.bindString(5, channel_type)
          this.bindString(6, channel_cover_image)
          this.bindLong(7, position)
          this.bindLong(8, duration)
          this.bindLong(9, completed)
          this.bindLong(10, deleted)
          this.bindLong(11, sync_key)
          this.bindLong(12, last_update_time)
        }
    // This runs only after the statement succeeds, so listening queries re-read
    // history_play_episode with the new row already in place.
    notifyQueries(977520067) { emit -> emit("history_play_episode") }
    return result
  }

  /**
   * Plain insert with no conflict clause. Given the uniqueness on history_id that upsertEpisode
   * depends on, a duplicate id fails inside driver.execute instead of overwriting, and
   * notifyQueries is then not reached.
   */
  public fun insertEpisode(
    history_id: String,
    episode_id: Long?,
    day: Long?,
    episode_name: String?,
    channel_name: String?,
    channel_type: String?,
    channel_cover_image: String?,
    position: Long?,
    duration: Long?,
    completed: Long?,
    deleted: Long?,
    sync_key: Long?,
    last_update_time: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(1287202643,
        """
    |INSERT INTO history_play_episode(
    |  history_id, episode_id, day, episode_name, channel_name, channel_type, channel_cover_image,
    |  position, duration, completed, deleted, sync_key, last_update_time
    |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 13) {
          this.bindString(0, history_id)
          this.bindLong(1, episode_id)
          this.bindLong(2, day)
          this.bindString(3, episode_name)
          this.bindString(4, channel_name)
          this.bindString(5, channel_type)
          this.bindString(6, channel_cover_image)
          this.bindLong(7, position)
          this.bindLong(8, duration)
          this.bindLong(9, completed)
          this.bindLong(10, deleted)
          this.bindLong(11, sync_key)
          this.bindLong(12, last_update_time)
        }
    notifyQueries(1287202643) { emit -> emit("history_play_episode") }
    return result
  }

  /**
   * Changes an existing row only; when no row has this history_id, zero rows change and nothing is
   * inserted. It leaves episode_id and day untouched and forces deleted back to 0, so a
   * soft-deleted row becomes visible again.
   */
  public fun updateEpisode(
    episode_name: String?,
    channel_name: String?,
    channel_type: String?,
    channel_cover_image: String?,
    position: Long?,
    duration: Long?,
    completed: Long,
    sync_key: Long?,
    last_update_time: Long?,
    history_id: String,
  ): QueryResult<Long> {
    // In the SQL, completed is sticky. A stored 1 stays 1 even when 0 is passed, and a stored 0
    // takes whatever value is passed.
    val result = driver.execute(1981695811,
        """
    |UPDATE history_play_episode
    |SET episode_name = ?,
    |  channel_name = ?,
    |  channel_type = ?,
    |  channel_cover_image = ?,
    |  position = ?,
    |  duration = ?,
    |  completed = CASE WHEN completed = 1 THEN 1 ELSE ? END,
    |  deleted = 0,
    |  sync_key = ?,
    |  last_update_time = ?
    |WHERE history_id = ?
    """.trimMargin(), 10) {
          this.bindString(0, episode_name)
          this.bindString(1, channel_name)
          this.bindString(2, channel_type)
          this.bindString(3, channel_cover_image)
          this.bindLong(4, position)
          this.bindLong(5, duration)
          // This value is used only in the CASE's ELSE branch, so it takes effect only while the
          // stored completed is not 1.
          this.bindLong(6, completed)
          this.bindLong(7, sync_key)
          this.bindLong(8, last_update_time)
          this.bindString(9, history_id)
        }
    notifyQueries(1981695811) { emit -> emit("history_play_episode") }
    return result
  }

  /**
   * Removes the row physically, unlike the deleted flag that the other queries filter on. A
   * missing id deletes zero rows, but listeners are still notified.
   */
  public fun deleteByHistoryId(history_id: String): QueryResult<Long> {
    val result = driver.execute(-1075545823,
        """
    |DELETE FROM history_play_episode
    |WHERE history_id = ?
    """.trimMargin(), 1) {
          this.bindString(0, history_id)
        }
    notifyQueries(-1075545823) { emit -> emit("history_play_episode") }
    return result
  }

  /**
   * Keeps limit so that every re-execution, including one triggered by a table notification, binds
   * the same cap.
   */
  private inner class PendingEpisodesQuery<out T : Any>(
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening on the table name means any notifyQueries call for history_play_episode, from any
     * write method here, invalidates this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("history_play_episode", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("history_play_episode", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1866478484,
        """SELECT history_id, episode_id, day, episode_name, channel_name, channel_type, channel_cover_image,
  |  position, duration, completed, deleted, sync_key, last_update_time
  |FROM history_play_episode
  |WHERE deleted = 0
  |  AND sync_key = 0
  |ORDER BY last_update_time ASC, rowid ASC
  |LIMIT ?""".trimMargin(), mapper, 1) {
      // The cap is read from the field when the query executes, so a different limit needs a new
      // query object from pendingEpisodes.
      this.bindLong(0, limit)
    }

    override fun toString(): String = "UserHistory.sq:selectPendingPlayEpisodes"
  }

  private inner class EpisodeByHistoryIdQuery<out T : Any>(
    public val history_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("history_play_episode", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("history_play_episode", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1884230936,
        """
    |SELECT history_id, episode_id, day, episode_name, channel_name, channel_type, channel_cover_image,
    |  position, duration, completed, deleted, sync_key, last_update_time
    |FROM history_play_episode
    |WHERE history_id = ?
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      // The id is bound as a parameter rather than inserted into the SQL text, so the statement
      // under this identifier is the same for every history_id.
      this.bindString(0, history_id)
    }

    override fun toString(): String = "UserHistory.sq:selectPlayEpisodeByHistoryId"
  }

  private inner class EpisodesSinceQuery<out T : Any>(
    public val last_update_time: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("history_play_episode", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("history_play_episode", listener = listener)
    }

    /**
     * This is the query returned by episodesSince. The driver binds the cutoff on every execution,
     * including re-runs triggered by table notifications.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1915734510,
        """SELECT history_id, episode_id, day, episode_name, channel_name, channel_type, channel_cover_image,
  |  position, duration, completed, deleted, sync_key, last_update_time
  |FROM history_play_episode
  |WHERE deleted = 0
  |  AND last_update_time >= ?
  |  AND channel_type IN ('audio', 'video')
  |ORDER BY last_update_time DESC, rowid DESC""".trimMargin(), mapper, 1) {
      // bindLong with null binds SQL NULL; see episodesSince for the effect on the result.
      this.bindLong(0, last_update_time)
    }

    override fun toString(): String = "UserHistory.sq:selectPlayEpisodeList"
  }

  private inner class EpisodesForMigrationQuery<out T : Any>(
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("history_play_episode", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("history_play_episode", listener = listener)
    }

    /**
     * The page size is fixed at 50 in the SQL and only the offset is bound. Ordering by history_id
     * gives a stable page order while the table is unchanged.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(537727620,
        """SELECT history_id, episode_id, day, episode_name, channel_name, channel_type, channel_cover_image,
  |  position, duration, completed, deleted, sync_key, last_update_time
  |FROM history_play_episode
  |ORDER BY history_id
  |LIMIT 50 OFFSET ?""".trimMargin(), mapper, 1) {
      this.bindLong(0, offset)
    }

    override fun toString(): String = "UserHistory.sq:selectPlayEpisodePageForMigration"
  }

  /**
   * Keeps episode_id, whose nullness decides which SQL text is built on each execution.
   */
  private inner class VisibleHistoryIdQuery<out T : Any>(
    public val episode_id: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("history_play_episode", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("history_play_episode", listener = listener)
    }

    /**
     * The identifier is null because the SQL text differs depending on whether episode_id is null,
     * so one identifier cannot stand for both statements. With null, the text becomes IS ?, which
     * matches NULL episode_id rows. Using = ? would match nothing, because NULL = NULL is not
     * true.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null,
        """
    |SELECT history_id
    |FROM history_play_episode
    |WHERE episode_id ${ if (episode_id == null) "IS" else "=" } ?
    |  AND deleted = 0
    |ORDER BY last_update_time DESC, rowid DESC
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      // The same bind call serves both variants: null binds SQL NULL for the IS form, and a number
      // binds the value for the = form.
      this.bindLong(0, episode_id)
    }

    /**
     * The label names the statement in the UserHistory.sq file, matching the string form used by
     * the other inner query classes.
     */
    override fun toString(): String = "UserHistory.sq:selectVisiblePlayEpisodeHistoryId"
  }
}
