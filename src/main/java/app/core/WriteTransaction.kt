/*
 * Stores a fixed set of app model classes in SQLite through a SqlDriver, turning each object into
 * one table row and back. Writes go through upsert, which builds an INSERT OR REPLACE from the
 * column list in tableSpecFor and the values from toBindValues, and then through saveRelations,
 * which rewrites the ordered link tables for child lists. Reads build objects with readModel by
 * column position, then rebuild child lists with loadRelations. tableSpecFor, toBindValues and
 * readModel must keep the same column order for each model. Criteria trees compile to a WHERE
 * clause whose "?" placeholders line up with an ordered value list.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.core.SqlPreparedStatement
import com.beltelix.app.wedevotebible.model.CommentModel
import com.beltelix.app.wedevotebible.model.Criteria
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeAudioFileModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoFileModel
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeVideoSubtitleModel
import com.beltelix.app.wedevotebible.model.DownloadInfoModel
import com.beltelix.app.wedevotebible.model.FeedLikeModel
import com.beltelix.app.wedevotebible.model.FeedModel
import com.beltelix.app.wedevotebible.model.GroupActivityModel
import com.beltelix.app.wedevotebible.model.GroupAnnouncementModel
import com.beltelix.app.wedevotebible.model.GroupMemberModel
import com.beltelix.app.wedevotebible.model.GroupMessageModel
import com.beltelix.app.wedevotebible.model.GroupModel
import com.beltelix.app.wedevotebible.model.MyShareFeedModel
import com.beltelix.app.wedevotebible.model.MyShareGroupModel
import com.beltelix.app.wedevotebible.model.SubscribedChannelModel
import com.beltelix.app.wedevotebible.model.SubscribedChannelStatusModel
import com.beltelix.app.wedevotebible.model.SyncInfoModel
import com.beltelix.app.wedevotebible.model.UniversalLinkModel
import com.beltelix.app.wedevotebible.model.UserActivityModel
import kotlin.reflect.KClass

/**
 * Holds only the driver, and every statement runs on it directly with a null identifier. Query
 * objects created below keep a reference back to this instance. save and delete throw unless the
 * driver reports an open transaction, while the read methods run without that check.
 */
class WriteTransaction(
    val driver: SqlDriver,
) {
    /**
     * Builds an unfiltered Query over the model's table. Filtering, summing and the terminal calls
     * live in Query.
     */
    fun <T : Any> query(model: KClass<T>): Query<T> =
        Query(this, model, criteria = null)

    /**
     * Same as query, but the Query carries the given criteria tree.
     */
    fun <T : Any> queryWhere(model: KClass<T>, criteria: Criteria): Query<T> =
        Query(this, model, criteria = criteria)

    /**
     * Fails before writing anything if no transaction is open. Returns the same instance it was
     * given. A FeedLikeModel or MyShareGroupModel saved with rowId 0 comes back holding the row id
     * SQLite assigned. Children held in the model's lists are saved as well.
     */
    fun <T : Any> save(model: T): T {
        requireWriteTransaction()
        upsert(model)
        return model
    }

    /**
     * Wraps the field and value in a single Criteria.Eq and returns the Query's first match, or
     * null when find yields none.
     */
    fun <T : Any> findByField(model: KClass<T>, field: String, value: Any): T? =
        queryWhere(model, Criteria.Eq(field, value)).first().find()

    /**
     * Same as findByField, but takes any criteria tree, such as an And of several conditions.
     */
    fun <T : Any> findFirstWhere(model: KClass<T>, criteria: Criteria): T? =
        queryWhere(model, criteria).first().find()

    /**
     * Unlike the criteria-based lookups, column goes into the SQL text exactly as given, so it
     * must be the real column name (for example "audio_id"), not a property name. value is bound
     * as the only parameter. LIMIT 1 plus firstOrNull returns null when no row matches. A row that
     * is found has its child lists loaded through rawSelect. A null value binds NULL, and "= NULL"
     * is never true in SQL.
     */
    fun <T : Any> selectFirstByColumn(model: KClass<T>, column: String, value: Any?): T? =
        rawSelect(
            model = model,
            sql = "SELECT * FROM ${tableSpecFor(model).table} WHERE $column = ? LIMIT 1",
            bindArgs = listOf(value),
        ).firstOrNull()

    /**
     * Removes the row using the key from getPrimaryKey, then clears the link rows this model owns
     * as a parent. The child rows themselves (video files, subtitles, likes, groups, comments)
     * stay in their own tables. An unmapped class makes tableSpecFor throw before any SQL runs.
     */
    fun <T : Any> delete(model: T) {
        requireWriteTransaction()
        val spec = tableSpecFor(model::class)
        // Must match the column named by spec.primaryColumn, or the DELETE matches no row and
        // reports nothing.
        val primaryKey = getPrimaryKey(model)
        execute(
            sql = "DELETE FROM ${spec.table} WHERE ${spec.primaryColumn} = ?",
            bindArgs = listOf(primaryKey),
        )
        // Runs after the row delete, inside the same transaction, so a failure here leaves the
        // outcome to the caller's transaction.
        deleteRelations(model)
    }

    /**
     * SQLite keeps this value per connection, and each INSERT replaces it. It must therefore be
     * read right after the insert it belongs to, which is why upsert calls it before saveRelations
     * inserts any link rows. The query always yields exactly one row, so the result of next() is
     * not checked. checkNotNull throws if the column comes back null.
     */
    fun lastInsertRowId(): Long =
        driver.executeQuery(
            identifier = null,
            sql = "SELECT last_insert_rowid()",
            mapper = { cursor: SqlCursor ->
                cursor.next().value
                QueryResult.Value(checkNotNull(cursor.getLong(0)))
            },
            parameters = 0,
        ).value

    /**
     * Writes one model row and then its children. INSERT OR REPLACE turns a conflicting row into
     * an overwrite, because SQLite deletes the conflicting row before inserting. Example for
     * SubscribedChannelStatusModel: INSERT OR REPLACE INTO subscribed_channel_status (channel_id,
     * day_id, show_new_icon) VALUES (?, ?, ?), with channelId, dayId and showNewIcon bound in that
     * order.
     */
    private fun upsert(any: Any) {
        // Looking up the spec first means an unmapped class throws before any statement is
        // executed.
        val spec = tableSpecFor(any::class)
        // A row id of 0 lets SQLite assign a new one, which is read back after the insert
        val usesAutoRowId = when (any) {
            is FeedLikeModel -> any.rowId == 0L
            is MyShareGroupModel -> any.rowId == 0L
            else -> false
        }

        // The column list and the placeholder count both come from spec.columns, while the values
        // come from toBindValues. A column added to one but not the other either breaks the
        // statement or shifts values into the wrong columns.
        execute(
            sql = "INSERT OR REPLACE INTO ${spec.table} (${spec.columns.joinToString(", ")}) VALUES (${spec.columns.joinToString(", ") { "?" }})",
            bindArgs = toBindValues(any),
        )

        // This flag was computed before the insert, so it still reflects the rowId of 0 that
        // toBindValues turned into NULL.
        if (usesAutoRowId) {
            // The id has to be written back before saveRelations runs. A MyShareGroupModel keys
            // its comment and like link rows by its own rowId. A parent saving such children reads
            // child.rowId right after upsert(child) to build its link row.
            val rowId = lastInsertRowId()
            when (any) {
                is FeedLikeModel -> any.rowId = rowId
                is MyShareGroupModel -> any.rowId = rowId
            }
        }

        // The parent row is already written here. Deeper levels are handled by the recursive
        // upsert calls inside saveRelations.
        saveRelations(any)
    }

    /**
     * expression is placed into the SQL unchanged. Example: "COUNT(*)" over FeedModel with
     * Criteria.Eq("groupId", "g1") runs SELECT COUNT(*) FROM feed WHERE group_id = ? with "g1"
     * bound. An aggregate without GROUP BY returns one row, so next() is not checked. A NULL
     * result, such as SUM over no rows, comes back as null.
     */
    fun <T : Any> aggregate(model: KClass<T>, criteria: Criteria?, expression: String): Long? {
        val spec = tableSpecFor(model)
        // For null criteria this returns an empty clause and no values, so the SQL ends right
        // after the table name.
        val compiled = compileCriteria(model, criteria)
        return driver.executeQuery(
            identifier = null,
            sql = "SELECT $expression FROM ${spec.table}${compiled.sql}",
            mapper = { cursor: SqlCursor ->
                cursor.next().value
                QueryResult.Value(cursor.getLong(0))
            },
            parameters = compiled.values.size,
            binders = compiled.values.toBinder(),
        ).value
    }

    /**
     * Passes the property name and Long::class to Query's sum. The elvis turns a null result from
     * find into 0.
     */
    fun <T : Any> sumWhere(model: KClass<T>, criteria: Criteria, property: String): Long =
        queryWhere(model, criteria)
            .sum(property, Long::class)
            .find() ?: 0L

    /**
     * Same as sumWhere without a filter. A null result also becomes 0.
     */
    fun <T : Any> sumAll(model: KClass<T>, property: String): Long =
        query(model)
            .sum(property, Long::class)
            .find() ?: 0L

    /**
     * Builds SELECT * with an optional WHERE, ORDER BY and LIMIT, then loads child lists for every
     * row returned. Each sort field goes through columnName, and any order other than
     * SortOrder.ASCENDING becomes DESC. Example on GroupModel with ("order", descending) then
     * ("lastUpdateTime", ascending) and limit 20: SELECT * FROM user_group ORDER BY sort_order
     * DESC, last_update_time ASC LIMIT 20.
     */
    fun <T : Any> selectSorted(
        model: KClass<T>,
        criteria: Criteria?,
        sorts: List<Pair<String, SortOrder>>,
        limit: Int?,
    ): List<T> {
        // Resolved first so an unmapped model throws before any SQL is built.
        val spec = tableSpecFor(model)
        // Fills the value list that the binder below uses. Only the WHERE part has placeholders.
        val where = compileCriteria(model, criteria)
        // An empty sort list makes takeIf return null, which orEmpty turns into "". No ORDER BY is
        // then emitted, and the row order is whatever SQLite returns.
        val orderByClause = sorts
            .takeIf { it.isNotEmpty() }
            ?.joinToString(prefix = " ORDER BY ", separator = ", ") { (field, order) ->
                "${columnName(model, field)} ${if (order == SortOrder.ASCENDING) "ASC" else "DESC"}"
            }
            .orEmpty()
        // limit is an Int, so it is written into the text directly and adds no parameter. Null
        // means no limit, and 0 yields LIMIT 0 and an empty list.
        val limitClause = limit?.let { " LIMIT $it" }.orEmpty()

        // The clauses are joined in the order SQL requires: WHERE, then ORDER BY, then LIMIT.
        // parameters counts only the WHERE values, because the other clauses carry none.
        return driver.executeQuery(
            identifier = null,
            sql = "SELECT * FROM ${spec.table}${where.sql}$orderByClause$limitClause",
            mapper = { cursor: SqlCursor -> readAll(model, cursor) },
            parameters = where.values.size,
            binders = where.values.toBinder(),
        ).value.onEach(::loadRelations)
    }

    /**
     * Runs hand-written SELECTs. Their result columns must arrive in the model's table order,
     * because readModel reads by index, which is why the join queries below select only item.* or
     * file.*. Every row gets loadRelations, so rows loaded here load their own children in turn.
     */
    private fun <T : Any> rawSelect(
        model: KClass<T>,
        sql: String,
        bindArgs: List<Any?>,
    ): List<T> =
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor: SqlCursor -> readJoinedAll(model, cursor) },
            parameters = bindArgs.size,
            binders = bindArgs.toBinder(),
        ).value.onEach(::loadRelations)

    /**
     * Runs a statement that returns no rows. Reading .value unwraps the QueryResult the driver
     * returns, and the count inside it is discarded.
     */
    private fun execute(
        sql: String,
        bindArgs: List<Any?>,
    ) {
        // With an empty bindArgs, toBinder yields null, matching parameters = 0.
        driver.execute(
            identifier = null,
            sql = sql,
            parameters = bindArgs.size,
            binders = bindArgs.toBinder(),
        ).value
    }

    /**
     * Clears only the link rows where the deleted model is the parent, using the same key columns
     * saveRelations writes. Types without child lists match no branch, so nothing further happens
     * for them.
     */
    private fun deleteRelations(any: Any) {
        when (any) {
            is DevotionalEpisodeModel -> {
                // Only the episode's video-file links are removed here. Its audio file is linked
                // through a column in its own row, which the row delete already removed.
                execute(
                    "DELETE FROM devotional_episode_video_file_list WHERE episode_id = ?",
                    listOf(any.episodeId),
                )
            }
            is DevotionalEpisodeVideoFileModel -> {
                // Removes the subtitle links of a deleted video file, keyed by its string id.
                execute(
                    "DELETE FROM devotional_video_file_subtitle_list WHERE video_file_id = ?",
                    listOf(any.id),
                )
            }
            is FeedModel -> {
                // Removes the like links of a deleted feed, keyed by feedId.
                execute(
                    "DELETE FROM feed_like_list WHERE feed_id = ?",
                    listOf(any.feedId),
                )
            }
            is MyShareFeedModel -> {
                // Removes the group links of a deleted share feed, keyed by shareBatchId.
                execute(
                    "DELETE FROM my_share_feed_group_list WHERE share_batch_id = ?",
                    listOf(any.shareBatchId),
                )
            }
            is MyShareGroupModel -> {
                // A MyShareGroupModel owns two link tables, so both its comment links and its like
                // links are cleared.
                execute(
                    "DELETE FROM my_share_group_comment_list WHERE my_share_group_id = ?",
                    listOf(any.rowId),
                )
                execute(
                    "DELETE FROM my_share_group_like_list WHERE my_share_group_id = ?",
                    listOf(any.rowId),
                )
            }
        }
    }

    /**
     * For each parent type, this deletes every existing link row for the parent, then upserts each
     * child and inserts a link row whose position is the child's list index. The stored links then
     * mirror the current list, including removals and order, and the loaders read them back ORDER
     * BY relation.position. Example: a FeedModel "f1" with likes [a, b] leaves the rows (f1, 0,
     * a.rowId) and (f1, 1, b.rowId).
     */
    private fun saveRelations(any: Any) {
        when (any) {
            is DevotionalEpisodeModel -> {
                // The audio file has no link table. The episode row, already written, stores its
                // id in audio_file_ref_id through toBindValues. A null audioFile writes nothing
                // here.
                any.audioFile?.let(::upsert)
                // Old links go first so that a video file dropped from the list stops being
                // attached to this episode.
                execute(
                    "DELETE FROM devotional_episode_video_file_list WHERE episode_id = ?",
                    listOf(any.episodeId),
                )
                // Each upsert(videoFile) recurses into the video-file branch, so the file's
                // subtitles are rewritten too.
                any.videoFileList.forEachIndexed { index, videoFile ->
                    upsert(videoFile)
                    execute(
                        "INSERT INTO devotional_episode_video_file_list (episode_id, position, video_file_id) VALUES (?, ?, ?)",
                        listOf(any.episodeId, index.toLong(), videoFile.id),
                    )
                }
            }
            is DevotionalEpisodeVideoFileModel -> {
                // Clears the subtitle links before re-adding them, so the stored links mirror
                // subtitleList exactly.
                execute(
                    "DELETE FROM devotional_video_file_subtitle_list WHERE video_file_id = ?",
                    listOf(any.id),
                )
                // Positions restart at 0 for each video file.
                any.subtitleList.forEachIndexed { index, subtitle ->
                    upsert(subtitle)
                    execute(
                        "INSERT INTO devotional_video_file_subtitle_list (video_file_id, position, subtitle_id) VALUES (?, ?, ?)",
                        listOf(any.id, index.toLong(), subtitle.id),
                    )
                }
            }
            is FeedModel -> {
                // Clears the old like links so that likes removed from the list are no longer
                // linked to the feed.
                execute(
                    "DELETE FROM feed_like_list WHERE feed_id = ?",
                    listOf(any.feedId),
                )
                // A like may still have rowId 0. upsert(like) assigns the real id first, so the
                // link row stores that id instead of 0.
                any.likes.forEachIndexed { index, like ->
                    upsert(like)
                    execute(
                        "INSERT INTO feed_like_list (feed_id, position, like_row_id) VALUES (?, ?, ?)",
                        listOf(any.feedId, index.toLong(), like.rowId),
                    )
                }
            }
            is MyShareFeedModel -> {
                // Clears the group links of this share batch before writing the current list.
                execute(
                    "DELETE FROM my_share_feed_group_list WHERE share_batch_id = ?",
                    listOf(any.shareBatchId),
                )
                // Each group's upsert recurses into the MyShareGroupModel branch, which rewrites
                // its comments and likes. The group's assigned rowId is in place before this link
                // insert reads it.
                any.groups.forEachIndexed { index, group ->
                    upsert(group)
                    execute(
                        "INSERT INTO my_share_feed_group_list (share_batch_id, position, my_share_group_id) VALUES (?, ?, ?)",
                        listOf(any.shareBatchId, index.toLong(), group.rowId),
                    )
                }
            }
            is MyShareGroupModel -> {
                // Read after upsert has stored any newly assigned id, so all link rows below use
                // the stored key rather than 0.
                val rowId = any.rowId
                execute(
                    "DELETE FROM my_share_group_comment_list WHERE my_share_group_id = ?",
                    listOf(rowId),
                )
                // Comments are keyed by commentId in the link table, so an existing comment row is
                // overwritten by its upsert.
                any.comments.forEachIndexed { index, comment ->
                    upsert(comment)
                    execute(
                        "INSERT INTO my_share_group_comment_list (my_share_group_id, position, comment_id) VALUES (?, ?, ?)",
                        listOf(rowId, index.toLong(), comment.commentId),
                    )
                }
                // The like list is cleared and rebuilt independently of the comment list above.
                execute(
                    "DELETE FROM my_share_group_like_list WHERE my_share_group_id = ?",
                    listOf(rowId),
                )
                // These likes go through the same feed_like table as feed likes. Only the link
                // table differs.
                any.likes.forEachIndexed { index, like ->
                    upsert(like)
                    execute(
                        "INSERT INTO my_share_group_like_list (my_share_group_id, position, like_row_id) VALUES (?, ?, ?)",
                        listOf(rowId, index.toLong(), like.rowId),
                    )
                }
            }
        }
    }

    /**
     * Runs after every row read by selectSorted, rawSelect or selectFirstByColumn, and appends to
     * the lists of the newly built object. Each child load goes through rawSelect, so nesting
     * loads recursively: episode to video files to subtitles, and share feed to groups to comments
     * and likes. This costs one query per child list per row.
     */
    private fun loadRelations(any: Any) {
        when (any) {
            is DevotionalEpisodeModel -> {
                // Video files come back in saved order, each with its subtitles already loaded.
                any.videoFileList.addAll(loadVideoFiles(any.episodeId))
                // readModel has already filled audioId from audio_id, or from audio_file_ref_id
                // when audio_id is NULL. Either column can therefore link the audio file. When no
                // id is present, audioFile is left null.
                any.audioFile = any.audioId?.let { audioId ->
                    selectFirstByColumn(
                        model = DevotionalEpisodeAudioFileModel::class,
                        column = "audio_id",
                        value = audioId,
                    )
                }
            }
            is DevotionalEpisodeVideoFileModel -> {
                // Uses the file's string id, the same key saveRelations wrote.
                any.subtitleList.addAll(loadVideoSubtitles(any.id))
            }
            is FeedModel -> {
                // Likes are joined by row id, so likes saved with rowId 0 appear under the id
                // SQLite assigned.
                any.likes.addAll(loadFeedLikes(any.feedId))
            }
            is MyShareFeedModel -> {
                // Groups are looked up by shareBatchId, the key saveRelations wrote for this
                // parent.
                any.groups.addAll(loadShareFeedGroups(any.shareBatchId))
            }
            is MyShareGroupModel -> {
                // Both lists are keyed by the group's rowId.
                any.comments.addAll(loadShareGroupComments(any.rowId))
                any.likes.addAll(loadShareGroupLikes(any.rowId))
            }
        }
    }

    /**
     * Joins through the link table ordered by position, so the video files come back in the order
     * the list had when it was saved. The inner JOIN drops a link whose file row no longer exists.
     */
    private fun loadVideoFiles(episodeId: Long): List<DevotionalEpisodeVideoFileModel> =
        rawSelect(
            model = DevotionalEpisodeVideoFileModel::class,
            sql = "SELECT file.* " +
                "FROM devotional_episode_video_file_list relation " +
                "JOIN devotional_episode_video_file file ON file.id = relation.video_file_id " +
                "WHERE relation.episode_id = ? " +
                "ORDER BY relation.position",
            bindArgs = listOf(episodeId),
        )

    /**
     * Same join pattern for subtitles, keyed by the video file's string id.
     */
    private fun loadVideoSubtitles(videoFileId: String): List<DevotionalEpisodeVideoSubtitleModel> =
        rawSelect(
            model = DevotionalEpisodeVideoSubtitleModel::class,
            sql = "SELECT subtitle.* " +
                "FROM devotional_video_file_subtitle_list relation " +
                "JOIN devotional_episode_video_subtitle subtitle ON subtitle.id = relation.subtitle_id " +
                "WHERE relation.video_file_id = ? " +
                "ORDER BY relation.position",
            bindArgs = listOf(videoFileId),
        )

    /**
     * Joins feed_like on row_id, which is the id written into like_row_id by saveRelations.
     */
    private fun loadFeedLikes(feedId: String): List<FeedLikeModel> =
        rawSelect(
            model = FeedLikeModel::class,
            sql = "SELECT item.* " +
                "FROM feed_like_list relation " +
                "JOIN feed_like item ON item.row_id = relation.like_row_id " +
                "WHERE relation.feed_id = ? " +
                "ORDER BY relation.position",
            bindArgs = listOf(feedId),
        )

    /**
     * The returned groups then load their comments and likes through rawSelect's loadRelations
     * call.
     */
    private fun loadShareFeedGroups(shareBatchId: String): List<MyShareGroupModel> =
        rawSelect(
            model = MyShareGroupModel::class,
            sql = "SELECT item.* " +
                "FROM my_share_feed_group_list relation " +
                "JOIN my_share_group item ON item.row_id = relation.my_share_group_id " +
                "WHERE relation.share_batch_id = ? " +
                "ORDER BY relation.position",
            bindArgs = listOf(shareBatchId),
        )

    /**
     * Comments live in feed_comment and join on comment_id. CommentModel has no child lists, so
     * loading stops here.
     */
    private fun loadShareGroupComments(shareGroupId: Long): List<CommentModel> =
        rawSelect(
            model = CommentModel::class,
            sql = "SELECT item.* " +
                "FROM my_share_group_comment_list relation " +
                "JOIN feed_comment item ON item.comment_id = relation.comment_id " +
                "WHERE relation.my_share_group_id = ? " +
                "ORDER BY relation.position",
            bindArgs = listOf(shareGroupId),
        )

    /**
     * Reads from the same feed_like table as loadFeedLikes, through this group's own link table.
     */
    private fun loadShareGroupLikes(shareGroupId: Long): List<FeedLikeModel> =
        rawSelect(
            model = FeedLikeModel::class,
            sql = "SELECT item.* " +
                "FROM my_share_group_like_list relation " +
                "JOIN feed_like item ON item.row_id = relation.like_row_id " +
                "WHERE relation.my_share_group_id = ? " +
                "ORDER BY relation.position",
            bindArgs = listOf(shareGroupId),
        )

    /**
     * Null criteria produce an empty clause, so callers can append the result directly. Otherwise
     * the clause starts with a space and WHERE. The value list is filled during the walk in the
     * same left-to-right order in which the placeholders are written.
     */
    private fun compileCriteria(model: KClass<*>, criteria: Criteria?): CompiledCriteria {
        if (criteria == null) {
            return CompiledCriteria(sql = "", values = emptyList())
        }

        // A single list is shared by the whole recursive walk, so nested criteria append to it in
        // order.
        val values = mutableListOf<Any?>()
        val expression = buildCriteria(model, values, criteria)
        return CompiledCriteria(
            sql = " WHERE $expression",
            values = values,
        )
    }

    /**
     * Turns a criteria tree into SQL text recursively, appending each bound value as its "?" is
     * emitted. And and Or children are wrapped in parentheses so nesting keeps its meaning.
     * Example: And(Eq("groupId", "g1"), Or(IsNull("activityId"), In("feedStatus", [1, 2]))) gives
     * (group_id = ? AND (activity_id IS NULL OR feed_status IN (?, ?))) with the values ["g1", 1,
     * 2]. IsNull adds no value.
     */
    private fun buildCriteria(
        model: KClass<*>,
        values: MutableList<Any?>,
        criteria: Criteria,
    ): String =
        when (criteria) {
            is Criteria.And -> criteria.criteria.joinToString(
                prefix = "(",
                postfix = ")",
                separator = " AND ",
            ) { child ->
                buildCriteria(model, values, child)
            }
            is Criteria.Or -> criteria.criteria.joinToString(
                prefix = "(",
                postfix = ")",
                separator = " OR ",
            ) { child ->
                buildCriteria(model, values, child)
            }
            is Criteria.Eq -> compare(model, values, criteria.field, "=", criteria.value)
            is Criteria.Ne -> compare(model, values, criteria.field, "!=", criteria.value)
            is Criteria.Gt -> compare(model, values, criteria.field, ">", criteria.value)
            is Criteria.Ge -> compare(model, values, criteria.field, ">=", criteria.value)
            is Criteria.Lt -> compare(model, values, criteria.field, "<", criteria.value)
            is Criteria.Le -> compare(model, values, criteria.field, "<=", criteria.value)
            is Criteria.IsNull -> "${columnName(model, criteria.field)} IS NULL"
            is Criteria.In -> buildInClause(values, model, criteria.field, criteria.list, negate = false)
            is Criteria.NotIn -> buildInClause(values, model, criteria.field, criteria.list, negate = true)
        }

    /**
     * Appends the value before returning the placeholder text, which keeps the value order aligned
     * with the placeholder order. A null value binds NULL, and "= NULL" is never true in SQL, so
     * Criteria.IsNull is the form that matches nulls.
     */
    private fun compare(
        model: KClass<*>,
        values: MutableList<Any?>,
        field: String,
        operator: String,
        value: Any?,
    ): String {
        values += value
        return "${columnName(model, field)} $operator ?"
    }

    /**
     * Adds every item in list order with one "?" per item. Example: field "feedId" with ["a", "b"]
     * gives feed_id IN (?, ?), and values gains "a" and "b". The parameters come in the order
     * values, model, which differs from compare.
     */
    private fun buildInClause(
        values: MutableList<Any?>,
        model: KClass<*>,
        field: String,
        list: List<Any>,
        negate: Boolean,
    ): String {
        // An empty list matches everything for NOT IN and nothing for IN
        if (list.isEmpty()) {
            // The literal 0 or 1 stands alone as a WHERE operand and adds no values, so the
            // placeholder count stays in step.
            return if (negate) "1" else "0"
        }

        values.addAll(list)
        val placeholders = list.joinToString(", ") { "?" }
        val operator = if (negate) "NOT IN" else "IN"
        return "${columnName(model, field)} $operator ($placeholders)"
    }

    /**
     * Binds by list position starting at 0. Booleans become 1 or 0, smaller integers widen to
     * Long, Float widens to Double, null binds through bindString, and any other type is stored as
     * its toString() text. It returns a lambda, so binding happens only when the driver runs the
     * statement.
     */
    private fun createBindArgs(values: List<Any?>): SqlPreparedStatement.() -> Unit =
        {
            values.forEachIndexed { index, value ->
                when (value) {
                    null -> bindString(index, null)
                    is Boolean -> bindLong(index, if (value) 1L else 0L)
                    is Byte -> bindLong(index, value.toLong())
                    is Short -> bindLong(index, value.toLong())
                    is Int -> bindLong(index, value.toLong())
                    is Long -> bindLong(index, value)
                    is Float -> bindDouble(index, value.toDouble())
                    is Double -> bindDouble(index, value)
                    is String -> bindString(index, value)
                    else -> bindString(index, value.toString())
                }
            }
        }

    /**
     * Reads rows until next() reports none. The cast is unchecked and relies on readModel building
     * the class that model names.
     */
    private fun <T : Any> readAll(model: KClass<T>, cursor: SqlCursor): QueryResult<List<T>> {
        val results = mutableListOf<T>()
        while (cursor.next().value) {
            results += readModel(model, cursor) as T
        }
        return QueryResult.Value(results)
    }

    /**
     * Same loop as readAll, used for the join and single-column queries in rawSelect.
     */
    private fun <T : Any> readJoinedAll(model: KClass<T>, cursor: SqlCursor): QueryResult<List<T>> {
        val results = mutableListOf<T>()
        while (cursor.next().value) {
            results += readModel(model, cursor) as T
        }
        return QueryResult.Value(results)
    }

    /**
     * Builds a model from the current row by column index. Every index must follow the column
     * order in tableSpecFor, because reads use SELECT * or item.*. readLong and readString turn
     * SQL NULL into 0 and "", so only fields read through the nullable helpers keep null across a
     * save and a reload.
     */
    private fun readModel(model: KClass<*>, cursor: SqlCursor): Any =
        when (model) {
            // isTop and topTime are the only nullable fields here. The other nine columns read
            // NULL as 0.
            SubscribedChannelModel::class -> SubscribedChannelModel().apply {
                channelId = cursor.readLong(0)
                subscribeTime = cursor.readLong(1)
                isTop = cursor.readNullableLong(2)
                topTime = cursor.readNullableLong(3)
                displayOrder = cursor.readLong(4)
                status = cursor.readLong(5)
                channelStatus = cursor.readLong(6)
                sortTime = cursor.readLong(7)
                syncKey = cursor.readLong(8)
                createTime = cursor.readLong(9)
                lastUpdateTime = cursor.readLong(10)
            }
            SubscribedChannelStatusModel::class -> SubscribedChannelStatusModel().apply {
                channelId = cursor.readLong(0)
                dayId = cursor.readString(1)
                showNewIcon = cursor.readLong(2)
            }
            // Ten columns, indices 0 to 9, in the order of devotional_episode_video_file's column
            // list.
            DevotionalEpisodeVideoFileModel::class -> DevotionalEpisodeVideoFileModel().apply {
                id = cursor.readString(0)
                videoId = cursor.readLong(1)
                fileId = cursor.readString(2)
                dimensions = cursor.readLong(3)
                md5 = cursor.readString(4)
                downloadFileSize = cursor.readLong(5)
                downloadFileName = cursor.readString(6)
                duration = cursor.readString(7)
                createTime = cursor.readLong(8)
                lastUpdateTime = cursor.readLong(9)
            }
            DevotionalEpisodeVideoSubtitleModel::class -> DevotionalEpisodeVideoSubtitleModel().apply {
                id = cursor.readString(0)
                videoId = cursor.readLong(1)
                language = cursor.readString(2)
                subtitle = cursor.readString(3)
                createTime = cursor.readLong(4)
                lastUpdateTime = cursor.readLong(5)
            }
            // audioId at index 0 is the primary key that selectFirstByColumn matches on audio_id.
            DevotionalEpisodeAudioFileModel::class -> DevotionalEpisodeAudioFileModel().apply {
                audioId = cursor.readLong(0)
                fileId = cursor.readString(1)
                md5 = cursor.readString(2)
                downloadFileSize = cursor.readLong(3)
                downloadFileName = cursor.readString(4)
                duration = cursor.readString(5)
                createTime = cursor.readLong(6)
                lastUpdateTime = cursor.readLong(7)
            }
            // Reads 29 columns (0 to 28). videoId, audioId, albumId, albumName, year and imgPath
            // keep NULL as null.
            DevotionalEpisodeModel::class -> DevotionalEpisodeModel().apply {
                episodeId = cursor.readLong(0)
                channelId = cursor.readLong(1)
                videoId = cursor.readNullableLong(2)
                audioId = cursor.readNullableLong(3)
                albumId = cursor.readNullableLong(4)
                albumName = cursor.readNullableString(5)
                channelType = cursor.readLong(6)
                title = cursor.readString(7)
                content = cursor.readString(8)
                summary = cursor.readString(9)
                fullSummary = cursor.readString(10)
                author = cursor.readString(11)
                year = cursor.readNullableLong(12)
                month = cursor.readLong(13)
                day = cursor.readLong(14)
                sequence = cursor.readLong(15)
                imgPath = cursor.readNullableString(16)
                status = cursor.readLong(17)
                dirty = cursor.readLong(18)
                contentOfflineStatus = cursor.readLong(19)
                favouriteStatus = cursor.readLong(20)
                channelSyncKey = cursor.readLong(21)
                episodeSyncKey = cursor.readLong(22)
                favouriteSyncKey = cursor.readLong(23)
                favouriteTime = cursor.readLong(24)
                sortOrder = cursor.readLong(25)
                // Index 26 (audio_file_ref_id) is skipped here and read only in the fallback
                // below, after audioId from index 3 is known.
                createTime = cursor.readLong(27)
                lastUpdateTime = cursor.readLong(28)
                // Falls back to the audio_file_ref_id column when audio_id is empty
                audioId = audioId ?: cursor.readNullableLong(26)
            }
            // All 29 columns are read as non-null, so any NULL in this table reloads as 0 or "".
            DownloadInfoModel::class -> DownloadInfoModel().apply {
                fileId = cursor.readString(0)
                episodeId = cursor.readLong(1)
                episodeSortOrder = cursor.readLong(2)
                episodeTitle = cursor.readString(3)
                resourceTypeId = cursor.readString(4)
                categories = cursor.readString(5)
                channelId = cursor.readLong(6)
                channelType = cursor.readLong(7)
                channelName = cursor.readString(8)
                albumId = cursor.readLong(9)
                albumName = cursor.readString(10)
                albumDisplayOrder = cursor.readLong(11)
                audioId = cursor.readLong(12)
                audioLyricOfflineStatus = cursor.readLong(13)
                videoId = cursor.readLong(14)
                videoSubtitleOfflineStatus = cursor.readLong(15)
                md5 = cursor.readString(16)
                downloadStatus = cursor.readLong(17)
                fileType = cursor.readString(18)
                filePath = cursor.readString(19)
                fileName = cursor.readString(20)
                downloadSize = cursor.readLong(21)
                fileSize = cursor.readLong(22)
                actualFileName = cursor.readString(23)
                actualFileSize = cursor.readLong(24)
                downloadOrder = cursor.readLong(25)
                createUserId = cursor.readString(26)
                createTime = cursor.readLong(27)
                lastUpdateTime = cursor.readLong(28)
            }
            SyncInfoModel::class -> SyncInfoModel().apply {
                id = cursor.readString(0)
                syncDataType = cursor.readLong(1)
                dataId = cursor.readLong(2)
                syncType = cursor.readLong(3)
                lastSyncKey = cursor.readLong(4)
                status = cursor.readLong(5)
                createTime = cursor.readLong(6)
                lastUpdateTime = cursor.readLong(7)
            }
            // dataId is read from column 0, which is row_id in this table's column list.
            UserActivityModel::class -> UserActivityModel().apply {
                dataId = cursor.readLong(0)
                activityId = cursor.readString(1)
                activityType = cursor.readString(2)
                // readInt truncates the stored Long to Int.
                activityIcon = cursor.readInt(3)
                activityImage = cursor.readString(4)
                activityName = cursor.readString(5)
                activityUserPhotos = cursor.readString(6)
                groupId = cursor.readString(7)
                groupName = cursor.readString(8)
                groupAvatarPath = cursor.readString(9)
                // readBoolean treats any non-zero value as true and NULL as false.
                isPinned = cursor.readBoolean(10)
                joinTime = cursor.readLong(11)
                lastUpdateTime = cursor.readLong(12)
                syncKey = cursor.readLong(13)
                planType = cursor.readInt(14)
                planFinishedToday = cursor.readInt(15)
                planPendingRequest = cursor.readInt(16)
                planCompletion = cursor.readString(17)
                planStartTime = cursor.readLong(18)
                planEndTime = cursor.readLong(19)
                planStatus = cursor.readInt(20)
            }
            UniversalLinkModel::class -> UniversalLinkModel().apply {
                dataId = cursor.readLong(0)
                dataKey = cursor.readString(1)
                linkType = cursor.readInt(2)
                linkUrl = cursor.readString(3)
                expiredTime = cursor.readLong(4)
            }
            // Twenty-seven columns. status is read as Int at 24 and isRead as a Boolean at 25,
            // matching the order in toBindValues.
            GroupMessageModel::class -> GroupMessageModel().apply {
                messageId = cursor.readString(0)
                messageType = cursor.readString(1)
                actionType = cursor.readString(2)
                extraInfo = cursor.readString(3)
                sendUserId = cursor.readString(4)
                sendUserName = cursor.readString(5)
                sendUserAvatarPath = cursor.readString(6)
                receiveUserId = cursor.readString(7)
                receiveUserName = cursor.readString(8)
                receiveUserAvatarPath = cursor.readString(9)
                groupId = cursor.readString(10)
                groupName = cursor.readString(11)
                activityId = cursor.readString(12)
                sessionId = cursor.readString(13)
                feedId = cursor.readString(14)
                commentId = cursor.readString(15)
                content = cursor.readString(16)
                quoteContent = cursor.readString(17)
                responseMessageId = cursor.readString(18)
                responseType = cursor.readString(19)
                responseUserId = cursor.readString(20)
                responseUserName = cursor.readString(21)
                responseUserAvatarPath = cursor.readString(22)
                lastUpdateTime = cursor.readLong(23)
                status = cursor.readInt(24)
                isRead = cursor.readBoolean(25)
                syncKey = cursor.readLong(26)
            }
            GroupAnnouncementModel::class -> GroupAnnouncementModel().apply {
                announcementId = cursor.readString(0)
                groupId = cursor.readString(1)
                userId = cursor.readString(2)
                title = cursor.readString(3)
                content = cursor.readString(4)
                extraInfo = cursor.readString(5)
                pinned = cursor.readBoolean(6)
                status = cursor.readInt(7)
                createTime = cursor.readLong(8)
                lastUpdateTime = cursor.readLong(9)
                syncKey = cursor.readLong(10)
            }
            // dataId comes from row_id at index 0, and order from sort_order at index 11.
            GroupActivityModel::class -> GroupActivityModel().apply {
                dataId = cursor.readLong(0)
                activityId = cursor.readString(1)
                activityType = cursor.readString(2)
                groupId = cursor.readString(3)
                activityName = cursor.readString(4)
                activityAvatarPath = cursor.readString(5)
                activitySquareAvatarPath = cursor.readString(6)
                activityUserCount = cursor.readInt(7)
                activityJoined = cursor.readInt(8)
                activityUserPhotos = cursor.readString(9)
                activityInfoExtra = cursor.readString(10)
                order = cursor.readLong(11)
                activityCompletedCount = cursor.readInt(12)
                activityStatus = cursor.readInt(13)
                activityEndTime = cursor.readLong(14)
                activitySessionCount = cursor.readInt(15)
                activityStartTime = cursor.readLong(16)
                activityUnFinishedSessionCount = cursor.readInt(17)
                isPinned = cursor.readBoolean(18)
                activitySubType = cursor.readInt(19)
                activityIcon = cursor.readInt(20)
                activityTimezone = cursor.readInt(21)
                isIgnore = cursor.readBoolean(22)
                activityClosedTime = cursor.readLong(23)
                activityFrameFamilyId = cursor.readString(24)
                activityCadence = cursor.readString(25)
            }
            GroupMemberModel::class -> GroupMemberModel().apply {
                dataId = cursor.readLong(0)
                groupId = cursor.readString(1)
                userId = cursor.readString(2)
                nickName = cursor.readString(3)
                avatarPath = cursor.readString(4)
                roleType = cursor.readString(5)
                status = cursor.readInt(6)
                syncKey = cursor.readLong(7)
                joinTime = cursor.readLong(8)
            }
            // Unlike most models, the last two columns keep NULL.
            GroupModel::class -> GroupModel().apply {
                groupId = cursor.readString(0)
                groupName = cursor.readString(1)
                groupAvatarPath = cursor.readString(2)
                groupApproval = cursor.readInt(3)
                groupAllow = cursor.readInt(4)
                groupAvatarBackground = cursor.readInt(5)
                memberCounts = cursor.readLong(6)
                order = cursor.readLong(7)
                memberFullySyncTime = cursor.readLong(8)
                abilityFeed = cursor.readInt(9)
                // pendingCount keeps NULL as null and converts to Int only when a value is
                // present.
                pendingCount = cursor.readNullableLong(10)?.toInt()
                lastUpdateTime = cursor.readNullableLong(11)
            }
            // Reading rowId back means a later save of this object binds a non-zero id and
            // replaces the same row instead of inserting a new one.
            FeedLikeModel::class -> FeedLikeModel().apply {
                rowId = cursor.readLong(0)
                likeId = cursor.readString(1)
                likeStatus = cursor.readInt(2)
                feedId = cursor.readString(3)
                userId = cursor.readString(4)
                userName = cursor.readString(5)
                userAvatarPath = cursor.readString(6)
                createTime = cursor.readLong(7)
                lastUpdateTime = cursor.readLong(8)
                syncKey = cursor.readLong(9)
            }
            // parentId is the only nullable field, so a top-level comment with a NULL parent keeps
            // null.
            CommentModel::class -> CommentModel().apply {
                commentId = cursor.readString(0)
                commentType = cursor.readString(1)
                commentContent = cursor.readString(2)
                commentStatus = cursor.readInt(3)
                feedId = cursor.readString(4)
                userId = cursor.readString(5)
                userName = cursor.readString(6)
                userAvatarPath = cursor.readString(7)
                parentId = cursor.readNullableString(8)
                extraInfo = cursor.readString(9)
                createTime = cursor.readLong(10)
                lastUpdateTime = cursor.readLong(11)
                syncKey = cursor.readLong(12)
                editTime = cursor.readLong(13)
            }
            // activityId and sessionId keep NULL as null. The other 21 columns fall back to 0, ""
            // or false.
            FeedModel::class -> FeedModel().apply {
                feedId = cursor.readString(0)
                feedType = cursor.readString(1)
                feedContent = cursor.readString(2)
                feedStatus = cursor.readInt(3)
                groupId = cursor.readString(4)
                activityId = cursor.readNullableString(5)
                sessionId = cursor.readNullableString(6)
                userId = cursor.readString(7)
                userName = cursor.readString(8)
                userAvatarPath = cursor.readString(9)
                pinned = cursor.readBoolean(10)
                likeCount = cursor.readInt(11)
                commentCount = cursor.readInt(12)
                extraInfo = cursor.readString(13)
                shareBatchId = cursor.readString(14)
                shareEntry = cursor.readString(15)
                targetType = cursor.readString(16)
                targetId = cursor.readString(17)
                createTime = cursor.readLong(18)
                isRead = cursor.readBoolean(19)
                lastUpdateTime = cursor.readLong(20)
                orderTime = cursor.readLong(21)
                syncKey = cursor.readLong(22)
            }
            // rowId from index 0 is the key used for this group's comment and like link rows.
            MyShareGroupModel::class -> MyShareGroupModel().apply {
                rowId = cursor.readLong(0)
                feedId = cursor.readString(1)
                syncKey = cursor.readLong(2)
                groupId = cursor.readString(3)
                groupName = cursor.readString(4)
                groupAvatarPath = cursor.readString(5)
                groupStatus = cursor.readInt(6)
                feedStatus = cursor.readInt(7)
                likeCount = cursor.readInt(8)
                commentCount = cursor.readInt(9)
                createTime = cursor.readLong(10)
                lastUpdateTime = cursor.readLong(11)
            }
            MyShareFeedModel::class -> MyShareFeedModel().apply {
                shareBatchId = cursor.readString(0)
                feedId = cursor.readString(1)
                shareFeedStatus = cursor.readInt(2)
                feedType = cursor.readString(3)
                feedContent = cursor.readString(4)
                groupCount = cursor.readInt(5)
                extraInfo = cursor.readString(6)
                shareEntry = cursor.readString(7)
                targetType = cursor.readString(8)
                targetId = cursor.readString(9)
                totalLikeCount = cursor.readInt(10)
                totalCommentCount = cursor.readInt(11)
                shareCreateTime = cursor.readLong(12)
                shareLastUpdateTime = cursor.readLong(13)
                shareSyncKey = cursor.readLong(14)
            }
            else -> error("Unsupported UserData model: ${model.qualifiedName}")
        }

    /**
     * Gives the table name, primary-key column and ordered column list for each model. The column
     * order is the contract shared with toBindValues for values and with readModel for indices.
     * Example: FeedLikeModel lists 10 columns, so its INSERT gets 10 placeholders and toBindValues
     * must supply exactly 10 values.
     */
    private fun tableSpecFor(model: KClass<*>): TableSpec =
        when (model) {
            // trimIndent strips the shared indent and the blank first and last lines, so splitting
            // on whitespace yields no empty names.
            SubscribedChannelModel::class -> tableSpec(
                table = "subscribed_channel",
                primary = "channel_id",
                columns = """
                    channel_id subscribe_time is_top top_time display_order status channel_status
                    sort_time sync_key create_time last_update_time
                """.trimIndent(),
            )
            SubscribedChannelStatusModel::class -> tableSpec(
                table = "subscribed_channel_status",
                primary = "channel_id",
                columns = "channel_id day_id show_new_icon",
            )
            DevotionalEpisodeVideoFileModel::class -> tableSpec(
                table = "devotional_episode_video_file",
                primary = "id",
                columns = "id video_id file_id dimensions md5 download_file_size download_file_name duration create_time last_update_time",
            )
            DevotionalEpisodeVideoSubtitleModel::class -> tableSpec(
                table = "devotional_episode_video_subtitle",
                primary = "id",
                columns = "id video_id language subtitle create_time last_update_time",
            )
            DevotionalEpisodeAudioFileModel::class -> tableSpec(
                table = "devotional_episode_audio_file",
                primary = "audio_id",
                columns = "audio_id file_id md5 download_file_size download_file_name duration create_time last_update_time",
            )
            // audio_file_ref_id sits at position 26, between sort_order and create_time. This
            // matches index 26 in readModel and the audioFile?.audioId entry in toBindValues.
            DevotionalEpisodeModel::class -> tableSpec(
                table = "devotional_episode",
                primary = "episode_id",
                columns = """
                    episode_id channel_id video_id audio_id album_id album_name channel_type title content
                    summary full_summary author year month day sequence img_path status dirty content_offline_status
                    favourite_status channel_sync_key episode_sync_key favourite_sync_key favourite_time sort_order
                    audio_file_ref_id create_time last_update_time
                """.trimIndent(),
            )
            DownloadInfoModel::class -> tableSpec(
                table = "download_info",
                primary = "file_id",
                columns = """
                    file_id episode_id episode_sort_order episode_title resource_type_id categories channel_id
                    channel_type channel_name album_id album_name album_display_order audio_id audio_lyric_offline_status
                    video_id video_subtitle_offline_status md5 download_status file_type file_path file_name download_size
                    file_size actual_file_name actual_file_size download_order create_user_id create_time last_update_time
                """.trimIndent(),
            )
            SyncInfoModel::class -> tableSpec(
                table = "sync_info",
                primary = "id",
                columns = "id sync_data_type data_id sync_type last_sync_key status create_time last_update_time",
            )
            // The primary column row_id is filled from dataId by toBindValues and getPrimaryKey.
            UserActivityModel::class -> tableSpec(
                table = "user_activity",
                primary = "row_id",
                columns = """
                    row_id activity_id activity_type activity_icon activity_image activity_name activity_user_photos
                    group_id group_name group_avatar_path is_pinned join_time last_update_time sync_key plan_type
                    plan_finished_today plan_pending_request plan_completion plan_start_time plan_end_time plan_status
                """.trimIndent(),
            )
            UniversalLinkModel::class -> tableSpec(
                table = "universal_link",
                primary = "row_id",
                columns = "row_id data_key link_type link_url expired_time",
            )
            GroupMessageModel::class -> tableSpec(
                table = "group_message",
                primary = "message_id",
                columns = """
                    message_id message_type action_type extra_info send_user_id send_user_name send_user_avatar_path
                    receive_user_id receive_user_name receive_user_avatar_path group_id group_name activity_id session_id
                    feed_id comment_id content quote_content response_message_id response_type response_user_id
                    response_user_name response_user_avatar_path last_update_time status is_read sync_key
                """.trimIndent(),
            )
            GroupAnnouncementModel::class -> tableSpec(
                table = "group_announcement",
                primary = "announcement_id",
                columns = "announcement_id group_id user_id title content extra_info pinned status create_time last_update_time sync_key",
            )
            // sort_order is the column behind the model's order property. columnName maps "order"
            // to it for this model.
            GroupActivityModel::class -> tableSpec(
                table = "group_activity",
                primary = "row_id",
                columns = """
                    row_id activity_id activity_type group_id activity_name activity_avatar_path
                    activity_square_avatar_path activity_user_count activity_joined activity_user_photos
                    activity_info_extra sort_order activity_completed_count activity_status activity_end_time
                    activity_session_count activity_start_time activity_unfinished_session_count is_pinned
                    activity_sub_type activity_icon activity_timezone is_ignore activity_closed_time
                    activity_frame_family_id activity_cadence
                """.trimIndent(),
            )
            GroupMemberModel::class -> tableSpec(
                table = "group_member",
                primary = "row_id",
                columns = "row_id group_id user_id nick_name avatar_path role_type status sync_key join_time",
            )
            // The table name user_group differs from the model name. sort_order again holds order.
            GroupModel::class -> tableSpec(
                table = "user_group",
                primary = "group_id",
                columns = """
                    group_id group_name group_avatar_path group_approval group_allow group_avatar_background
                    member_counts sort_order member_fully_sync_time ability_feed pending_count last_update_time
                """.trimIndent(),
            )
            // row_id receives NULL from toBindValues for a like whose rowId is 0.
            FeedLikeModel::class -> tableSpec(
                table = "feed_like",
                primary = "row_id",
                columns = "row_id like_id like_status feed_id user_id user_name user_avatar_path create_time last_update_time sync_key",
            )
            CommentModel::class -> tableSpec(
                table = "feed_comment",
                primary = "comment_id",
                columns = "comment_id comment_type comment_content comment_status feed_id user_id user_name user_avatar_path parent_id extra_info create_time last_update_time sync_key edit_time",
            )
            FeedModel::class -> tableSpec(
                table = "feed",
                primary = "feed_id",
                columns = """
                    feed_id feed_type feed_content feed_status group_id activity_id session_id user_id user_name
                    user_avatar_path pinned like_count comment_count extra_info share_batch_id share_entry target_type
                    target_id create_time is_read last_update_time order_time sync_key
                """.trimIndent(),
            )
            // Same row_id handling as feed_like. The assigned id is read back into
            // MyShareGroupModel.rowId.
            MyShareGroupModel::class -> tableSpec(
                table = "my_share_group",
                primary = "row_id",
                columns = "row_id feed_id sync_key group_id group_name group_avatar_path group_status feed_status like_count comment_count create_time last_update_time",
            )
            MyShareFeedModel::class -> tableSpec(
                table = "my_share_feed",
                primary = "share_batch_id",
                columns = "share_batch_id feed_id share_feed_status feed_type feed_content group_count extra_info share_entry target_type target_id total_like_count total_comment_count share_create_time share_last_update_time share_sync_key",
            )
            else -> error("Unsupported UserData model: ${model.qualifiedName}")
        }

    /**
     * Splits columns on runs of whitespace, including newlines, so the multi-line lists become one
     * name per entry. A leading or trailing blank would produce an empty name, so each column
     * string must start and end with a name.
     */
    private fun tableSpec(
        table: String,
        primary: String,
        columns: String,
    ): TableSpec =
        TableSpec(
            table = table,
            primaryColumn = primary,
            columns = columns.split(Regex("\\s+")),
        )

    /**
     * Only delete uses this. The value returned must be the field stored in the table's
     * primaryColumn, or the DELETE matches nothing. An unsaved FeedLikeModel or MyShareGroupModel
     * returns 0.
     */
    private fun getPrimaryKey(any: Any): Any? =
        when (any) {
            is SubscribedChannelModel -> any.channelId
            is SubscribedChannelStatusModel -> any.channelId
            is DevotionalEpisodeVideoFileModel -> any.id
            is DevotionalEpisodeVideoSubtitleModel -> any.id
            is DevotionalEpisodeAudioFileModel -> any.audioId
            is DevotionalEpisodeModel -> any.episodeId
            is DownloadInfoModel -> any.fileId
            is SyncInfoModel -> any.id
            is UserActivityModel -> any.dataId
            is UniversalLinkModel -> any.dataId
            is GroupMessageModel -> any.messageId
            is GroupAnnouncementModel -> any.announcementId
            is GroupActivityModel -> any.dataId
            is GroupMemberModel -> any.dataId
            is GroupModel -> any.groupId
            is FeedLikeModel -> any.rowId
            is MyShareGroupModel -> any.rowId
            is CommentModel -> any.commentId
            is FeedModel -> any.feedId
            is MyShareFeedModel -> any.shareBatchId
            else -> error("Unsupported UserData model: ${any::class.qualifiedName}")
        }

    /**
     * Lists values in exactly the column order of tableSpecFor. The Kotlin types are converted
     * when createBindArgs binds them, so Boolean fields become 1 or 0 and null fields bind NULL.
     * For FeedLikeModel and MyShareGroupModel, a rowId of 0 is replaced with null. The episode
     * writes audioFile?.audioId into audio_file_ref_id, separately from its own audioId.
     */
    private fun toBindValues(any: Any): List<Any?> =
        when (any) {
            is SubscribedChannelModel -> listOf(
                any.channelId,
                any.subscribeTime,
                any.isTop,
                any.topTime,
                any.displayOrder,
                any.status,
                any.channelStatus,
                any.sortTime,
                any.syncKey,
                any.createTime,
                any.lastUpdateTime,
            )
            is SubscribedChannelStatusModel -> listOf(
                any.channelId,
                any.dayId,
                any.showNewIcon,
            )
            is DevotionalEpisodeVideoFileModel -> listOf(
                any.id,
                any.videoId,
                any.fileId,
                any.dimensions,
                any.md5,
                any.downloadFileSize,
                any.downloadFileName,
                any.duration,
                any.createTime,
                any.lastUpdateTime,
            )
            is DevotionalEpisodeVideoSubtitleModel -> listOf(
                any.id,
                any.videoId,
                any.language,
                any.subtitle,
                any.createTime,
                any.lastUpdateTime,
            )
            is DevotionalEpisodeAudioFileModel -> listOf(
                any.audioId,
                any.fileId,
                any.md5,
                any.downloadFileSize,
                any.downloadFileName,
                any.duration,
                any.createTime,
                any.lastUpdateTime,
            )
            is DevotionalEpisodeModel -> listOf(
                any.episodeId,
                any.channelId,
                any.videoId,
                any.audioId,
                any.albumId,
                any.albumName,
                any.channelType,
                any.title,
                any.content,
                any.summary,
                any.fullSummary,
                any.author,
                any.year,
                any.month,
                any.day,
                any.sequence,
                any.imgPath,
                any.status,
                any.dirty,
                any.contentOfflineStatus,
                any.favouriteStatus,
                any.channelSyncKey,
                any.episodeSyncKey,
                any.favouriteSyncKey,
                any.favouriteTime,
                any.sortOrder,
                any.audioFile?.audioId,
                any.createTime,
                any.lastUpdateTime,
            )
            is DownloadInfoModel -> listOf(
                any.fileId,
                any.episodeId,
                any.episodeSortOrder,
                any.episodeTitle,
                any.resourceTypeId,
                any.categories,
                any.channelId,
                any.channelType,
                any.channelName,
                any.albumId,
                any.albumName,
                any.albumDisplayOrder,
                any.audioId,
                any.audioLyricOfflineStatus,
                any.videoId,
                any.videoSubtitleOfflineStatus,
                any.md5,
                any.downloadStatus,
                any.fileType,
                any.filePath,
                any.fileName,
                any.downloadSize,
                any.fileSize,
                any.actualFileName,
                any.actualFileSize,
                any.downloadOrder,
                any.createUserId,
                any.createTime,
                any.lastUpdateTime,
            )
            is SyncInfoModel -> listOf(
                any.id,
                any.syncDataType,
                any.dataId,
                any.syncType,
                any.lastSyncKey,
                any.status,
                any.createTime,
                any.lastUpdateTime,
            )
            is UserActivityModel -> listOf(
                any.dataId,
                any.activityId,
                any.activityType,
                any.activityIcon,
                any.activityImage,
                any.activityName,
                any.activityUserPhotos,
                any.groupId,
                any.groupName,
                any.groupAvatarPath,
                any.isPinned,
                any.joinTime,
                any.lastUpdateTime,
                any.syncKey,
                any.planType,
                any.planFinishedToday,
                any.planPendingRequest,
                any.planCompletion,
                any.planStartTime,
                any.planEndTime,
                any.planStatus,
            )
            is UniversalLinkModel -> listOf(
                any.dataId,
                any.dataKey,
                any.linkType,
                any.linkUrl,
                any.expiredTime,
            )
            is GroupMessageModel -> listOf(
                any.messageId,
                any.messageType,
                any.actionType,
                any.extraInfo,
                any.sendUserId,
                any.sendUserName,
                any.sendUserAvatarPath,
                any.receiveUserId,
                any.receiveUserName,
                any.receiveUserAvatarPath,
                any.groupId,
                any.groupName,
                any.activityId,
                any.sessionId,
                any.feedId,
                any.commentId,
                any.content,
                any.quoteContent,
                any.responseMessageId,
                any.responseType,
                any.responseUserId,
                any.responseUserName,
                any.responseUserAvatarPath,
                any.lastUpdateTime,
                any.status,
                any.isRead,
                any.syncKey,
            )
            is GroupAnnouncementModel -> listOf(
                any.announcementId,
                any.groupId,
                any.userId,
                any.title,
                any.content,
                any.extraInfo,
                any.pinned,
                any.status,
                any.createTime,
                any.lastUpdateTime,
                any.syncKey,
            )
            is GroupActivityModel -> listOf(
                any.dataId,
                any.activityId,
                any.activityType,
                any.groupId,
                any.activityName,
                any.activityAvatarPath,
                any.activitySquareAvatarPath,
                any.activityUserCount,
                any.activityJoined,
                any.activityUserPhotos,
                any.activityInfoExtra,
                any.order,
                any.activityCompletedCount,
                any.activityStatus,
                any.activityEndTime,
                any.activitySessionCount,
                any.activityStartTime,
                any.activityUnFinishedSessionCount,
                any.isPinned,
                any.activitySubType,
                any.activityIcon,
                any.activityTimezone,
                any.isIgnore,
                any.activityClosedTime,
                any.activityFrameFamilyId,
                any.activityCadence,
            )
            is GroupMemberModel -> listOf(
                any.dataId,
                any.groupId,
                any.userId,
                any.nickName,
                any.avatarPath,
                any.roleType,
                any.status,
                any.syncKey,
                any.joinTime,
            )
            is GroupModel -> listOf(
                any.groupId,
                any.groupName,
                any.groupAvatarPath,
                any.groupApproval,
                any.groupAllow,
                any.groupAvatarBackground,
                any.memberCounts,
                any.order,
                any.memberFullySyncTime,
                any.abilityFeed,
                any.pendingCount,
                any.lastUpdateTime,
            )
            is FeedLikeModel -> listOf(
                any.rowId.takeUnless { it == 0L },
                any.likeId,
                any.likeStatus,
                any.feedId,
                any.userId,
                any.userName,
                any.userAvatarPath,
                any.createTime,
                any.lastUpdateTime,
                any.syncKey,
            )
            is CommentModel -> listOf(
                any.commentId,
                any.commentType,
                any.commentContent,
                any.commentStatus,
                any.feedId,
                any.userId,
                any.userName,
                any.userAvatarPath,
                any.parentId,
                any.extraInfo,
                any.createTime,
                any.lastUpdateTime,
                any.syncKey,
                any.editTime,
            )
            is FeedModel -> listOf(
                any.feedId,
                any.feedType,
                any.feedContent,
                any.feedStatus,
                any.groupId,
                any.activityId,
                any.sessionId,
                any.userId,
                any.userName,
                any.userAvatarPath,
                any.pinned,
                any.likeCount,
                any.commentCount,
                any.extraInfo,
                any.shareBatchId,
                any.shareEntry,
                any.targetType,
                any.targetId,
                any.createTime,
                any.isRead,
                any.lastUpdateTime,
                any.orderTime,
                any.syncKey,
            )
            is MyShareGroupModel -> listOf(
                any.rowId.takeUnless { it == 0L },
                any.feedId,
                any.syncKey,
                any.groupId,
                any.groupName,
                any.groupAvatarPath,
                any.groupStatus,
                any.feedStatus,
                any.likeCount,
                any.commentCount,
                any.createTime,
                any.lastUpdateTime,
            )
            is MyShareFeedModel -> listOf(
                any.shareBatchId,
                any.feedId,
                any.shareFeedStatus,
                any.feedType,
                any.feedContent,
                any.groupCount,
                any.extraInfo,
                any.shareEntry,
                any.targetType,
                any.targetId,
                any.totalLikeCount,
                any.totalCommentCount,
                any.shareCreateTime,
                any.shareLastUpdateTime,
                any.shareSyncKey,
            )
            else -> error("Unsupported UserData model: ${any::class.qualifiedName}")
        }

    /**
     * An empty list gives a null binder, matching parameters = 0 in the driver calls. Otherwise
     * the values are captured in createBindArgs' lambda.
     */
    private fun List<Any?>.toBinder(): (SqlPreparedStatement.() -> Unit)? =
        takeIf { it.isNotEmpty() }?.let { values ->
            createBindArgs(values)
        }

    /**
     * check throws IllegalStateException with this message when the driver has no current
     * transaction. Only save and delete call it.
     */
    private fun requireWriteTransaction() {
        check(driver.currentTransaction() != null) {
            "UserData updates must run inside a write transaction"
        }
    }

    /**
     * Maps a property name used in criteria or sorts to a column name. dataId becomes row_id for
     * models that RowIdRules.usesRowId accepts, and order becomes sort_order for GroupModel and
     * GroupActivityModel. Any other name gets an underscore before each capital that follows a
     * lowercase letter or digit, then is lowercased: "memberFullySyncTime" becomes
     * member_fully_sync_time, "dataId" on SyncInfoModel becomes data_id, and "md5" stays md5.
     */
    private fun columnName(model: KClass<*>, field: String): String =
        when {
            field == "dataId" && RowIdRules.usesRowId(model) -> "row_id"
            // These two models store order in sort_order, as their table specs list.
            field == "order" &&
                (model == GroupModel::class ||
                    model == GroupActivityModel::class) -> "sort_order"
            else -> field.replace(
                regex = Regex("([a-z0-9])([A-Z])"),
                transform = { "${it.groupValues[1]}_${it.groupValues[2]}" },
            ).lowercase()
        }

    /**
     * Stored as an integer, so any non-zero value reads as true and NULL reads as false.
     */
    private fun SqlCursor.readBoolean(index: Int): Boolean = readLong(index) != 0L

    /**
     * Goes through readLong, so NULL reads as 0 and larger values are truncated to Int.
     */
    private fun SqlCursor.readInt(index: Int): Int = readLong(index).toInt()

    /**
     * NULL reads as 0, so a stored 0 and a NULL cannot be told apart after loading.
     */
    private fun SqlCursor.readLong(index: Int): Long = getLong(index) ?: 0L

    /**
     * Keeps SQL NULL as null, for columns whose model field is nullable.
     */
    private fun SqlCursor.readNullableLong(index: Int): Long? = getLong(index)

    /**
     * NULL reads as "", so an empty string and NULL cannot be told apart.
     */
    private fun SqlCursor.readString(index: Int): String = getString(index).orEmpty()

    private fun SqlCursor.readNullableString(index: Int): String? = getString(index)

    /**
     * columns keeps the split order and supplies both the INSERT column list and its placeholder
     * count.
     */
    private data class TableSpec(
        val table: String,
        val primaryColumn: String,
        val columns: List<String>,
    )

    /**
     * sql is either "" or begins with " WHERE". values is in placeholder order and sized to match
     * the parameters count.
     */
    private data class CompiledCriteria(
        val sql: String,
        val values: List<Any?>,
    )
}
