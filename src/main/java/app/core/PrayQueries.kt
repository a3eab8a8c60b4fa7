/*
 * Gives typed read and write access to a set of SQLite tables through the driver that SQLDelight's
 * TransacterImpl holds. Most selections come as a pair: a generic `...Query` method reads each
 * cursor row by column position into a caller-supplied mapper, and a plain method passes a mapper
 * that builds the matching row class. Selections without parameters use the library's Query
 * factory with a fixed SQL string and the table name to listen on. Parameterized selections are
 * private inner Query subclasses that bind their arguments again on each execute. Each write runs
 * one statement through driver.execute and then calls notifyQueries with the table it touched, so
 * live queries registered on that table run again.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * The driver passed here is kept by TransacterImpl and is the only shared state: every selection
 * and write in the class goes through it, and the inherited transaction helpers can wrap several
 * of these writes so their notifications are sent together.
 */
class PrayQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Builds a live query over practices whose status is zero or above. A row with NULL status is
   * also left out, since NULL >= 0 is not true in SQL. The mapper gets the 25 columns in SELECT
   * order, so the cursor index for each argument must match that order. Because it listens on
   * pray_practice, any insertPractice call makes it run again, whichever practice was written.
   */
  public fun <T : Any> practicesQuery(mapper: (
    practice_id: String,
    participation_id: Long?,
    practice_type: Long?,
    frame_family_id: String?,
    frame_id: String?,
    frame_name: String?,
    language: String?,
    current_topic_id: String?,
    current_topic_name: String?,
    cadence: String?,
    start_time: Long?,
    end_time: Long?,
    closed_time: Long?,
    day_count: Long?,
    timezone_offset: Long?,
    last_prayed_time: Long?,
    practice_status: Long?,
    group_id: String?,
    group_name: String?,
    role_type: Long?,
    join_source: Long?,
    join_time: Long?,
    member_status: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = Query(1_596_633_311, arrayOf("pray_practice"), driver, "Pray.sq",
      "selectPractices",
      "SELECT pray_practice.practice_id, pray_practice.participation_id, pray_practice.practice_type, pray_practice.frame_family_id, pray_practice.frame_id, pray_practice.frame_name, pray_practice.language, pray_practice.current_topic_id, pray_practice.current_topic_name, pray_practice.cadence, pray_practice.start_time, pray_practice.end_time, pray_practice.closed_time, pray_practice.day_count, pray_practice.timezone_offset, pray_practice.last_prayed_time, pray_practice.practice_status, pray_practice.group_id, pray_practice.group_name, pray_practice.role_type, pray_practice.join_source, pray_practice.join_time, pray_practice.member_status, pray_practice.status, pray_practice.sync_key FROM pray_practice WHERE status >= 0") {
      // Runs once per result row. The getter chosen for each index must match the column type in
      // the SELECT list: for example, index 1 (participation_id) is read with getLong and index 3
      // (frame_family_id) with getString. Index 0 uses `!!`, so a NULL practice_id throws a
      // NullPointerException instead of reaching the mapper.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getLong(24)
    )
  }

  /**
   * Fixes the mapper to the Pray_practice constructor, passing the lambda's arguments in the same
   * positional order. Swapping two neighbours of the same type, such as frame_id and frame_name
   * (both String?), would still compile and silently swap the fields.
   */
  public fun practices(): Query<Pray_practice> = practicesQuery { practice_id, participation_id,
      practice_type, frame_family_id, frame_id, frame_name, language, current_topic_id,
      current_topic_name, cadence, start_time, end_time, closed_time, day_count, timezone_offset,
      last_prayed_time, practice_status, group_id, group_name, role_type, join_source, join_time,
      member_status, status, sync_key ->
    Pray_practice(
      practice_id,
      participation_id,
      practice_type,
      frame_family_id,
      frame_id,
      frame_name,
      language,
      current_topic_id,
      current_topic_name,
      cadence,
      start_time,
      end_time,
      closed_time,
      day_count,
      timezone_offset,
      last_prayed_time,
      practice_status,
      group_id,
      group_name,
      role_type,
      join_source,
      join_time,
      member_status,
      status,
      sync_key
    )
  }

  /**
   * Reads at most the rows whose practice_id equals the argument, with no status filter. Rows with
   * a negative or NULL status are still returned here, unlike practiceQuery. It listens on the
   * whole pray_practice table, so a write to any practice runs it again.
   */
  public fun <T : Any> practiceRowQuery(practice_id: String, mapper: (
    practice_id: String,
    participation_id: Long?,
    practice_type: Long?,
    frame_family_id: String?,
    frame_id: String?,
    frame_name: String?,
    language: String?,
    current_topic_id: String?,
    current_topic_name: String?,
    cadence: String?,
    start_time: Long?,
    end_time: Long?,
    closed_time: Long?,
    day_count: Long?,
    timezone_offset: Long?,
    last_prayed_time: Long?,
    practice_status: Long?,
    group_id: String?,
    group_name: String?,
    role_type: Long?,
    join_source: Long?,
    join_time: Long?,
    member_status: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = PracticeRowQuery(practice_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getLong(24)
    )
  }

  /**
   * Same Pray_practice mapping as practices(), applied to the single-id selection without a status
   * filter. Callers that must also see removed rows use this one instead of practiceById.
   */
  public fun practiceRowById(practice_id: String): Query<Pray_practice> = practiceRowQuery(practice_id) { practice_id,
      participation_id, practice_type, frame_family_id, frame_id, frame_name, language,
      current_topic_id, current_topic_name, cadence, start_time, end_time, closed_time, day_count,
      timezone_offset, last_prayed_time, practice_status, group_id, group_name, role_type,
      join_source, join_time, member_status, status, sync_key ->
    Pray_practice(
      practice_id,
      participation_id,
      practice_type,
      frame_family_id,
      frame_id,
      frame_name,
      language,
      current_topic_id,
      current_topic_name,
      cadence,
      start_time,
      end_time,
      closed_time,
      day_count,
      timezone_offset,
      last_prayed_time,
      practice_status,
      group_id,
      group_name,
      role_type,
      join_source,
      join_time,
      member_status,
      status,
      sync_key
    )
  }

  /**
   * Same id lookup as practiceRowQuery, but the SQL adds `AND status >= 0`. Example: a stored row
   * with status -1 is found by practiceRowById and yields nothing from practiceById.
   */
  public fun <T : Any> practiceQuery(practice_id: String, mapper: (
    practice_id: String,
    participation_id: Long?,
    practice_type: Long?,
    frame_family_id: String?,
    frame_id: String?,
    frame_name: String?,
    language: String?,
    current_topic_id: String?,
    current_topic_name: String?,
    cadence: String?,
    start_time: Long?,
    end_time: Long?,
    closed_time: Long?,
    day_count: Long?,
    timezone_offset: Long?,
    last_prayed_time: Long?,
    practice_status: Long?,
    group_id: String?,
    group_name: String?,
    role_type: Long?,
    join_source: Long?,
    join_time: Long?,
    member_status: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = PracticeQuery(practice_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getLong(24)
    )
  }

  /**
   * Maps the filtered single-practice selection to Pray_practice. The result is empty when the id
   * is absent or when the row's status is negative or NULL.
   */
  public fun practiceById(practice_id: String): Query<Pray_practice> = practiceQuery(practice_id) {
      practice_id, participation_id, practice_type, frame_family_id, frame_id, frame_name, language,
      current_topic_id, current_topic_name, cadence, start_time, end_time, closed_time, day_count,
      timezone_offset, last_prayed_time, practice_status, group_id, group_name, role_type,
      join_source, join_time, member_status, status, sync_key ->
    Pray_practice(
      practice_id,
      participation_id,
      practice_type,
      frame_family_id,
      frame_id,
      frame_name,
      language,
      current_topic_id,
      current_topic_name,
      cadence,
      start_time,
      end_time,
      closed_time,
      day_count,
      timezone_offset,
      last_prayed_time,
      practice_status,
      group_id,
      group_name,
      role_type,
      join_source,
      join_time,
      member_status,
      status,
      sync_key
    )
  }

  /**
   * Lists the members of one practice whose status is zero or above. There is no ORDER BY, so row
   * order is whatever SQLite returns. Indices 0 and 1 (practice_id and user_id) are asserted
   * non-null with `!!`.
   */
  public fun <T : Any> practiceMembersQuery(practice_id: String, mapper: (
    practice_id: String,
    user_id: String,
    nickname: String?,
    avatar_url: String?,
    role_type: Long?,
    join_source: Long?,
    join_time: Long?,
    member_status: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = PracticeMembersQuery(practice_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  /**
   * Builds Pray_practice_member rows from the member selection, with the ten columns passed in
   * SELECT order.
   */
  public fun practiceMembersById(practice_id: String): Query<Pray_practice_member> =
      practiceMembersQuery(practice_id) { practice_id, user_id, nickname, avatar_url, role_type,
      join_source, join_time, member_status, status, sync_key ->
    Pray_practice_member(
      practice_id,
      user_id,
      nickname,
      avatar_url,
      role_type,
      join_source,
      join_time,
      member_status,
      status,
      sync_key
    )
  }

  /**
   * Returns every subject posting, with no status filter, ordered by rowid. INSERT OR REPLACE
   * deletes the conflicting row and inserts a new one with a fresh rowid, so a replaced posting
   * typically moves to the end of this list.
   */
  public fun <T : Any> allSubjectPostingsQuery(mapper: (
    subject_id: String,
    group_id: String,
    group_name: String?,
    status: Long?,
  ) -> T): Query<T> = Query(-1_301_432_203, arrayOf("pray_subject_posting"), driver, "Pray.sq",
      "selectAllSubjectPostings",
      "SELECT pray_subject_posting.subject_id, pray_subject_posting.group_id, pray_subject_posting.group_name, pray_subject_posting.status FROM pray_subject_posting ORDER BY rowid") {
      // Indices 0 and 1 (subject_id and group_id) are forced non-null with `!!`; group_name and
      // status may be null.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)
    )
  }

  /**
   * Wraps each posting row in Pray_subject_posting. It listens on pray_subject_posting, so
   * insertSubjectPosting and deleteSubjectPostings both cause it to run again.
   */
  public fun allSubjectPostings(): Query<Pray_subject_posting> = allSubjectPostingsQuery {
      subject_id, group_id, group_name, status ->
    Pray_subject_posting(
      subject_id,
      group_id,
      group_name,
      status
    )
  }

  /**
   * Returns every member row stored for one invite message id, in rowid order. The table has no
   * status column, so nothing is filtered beyond the id match.
   */
  public fun <T : Any> inviteMembersQuery(message_id: String, mapper: (
    message_id: String,
    user_id: String,
    nickname: String?,
    avatar_url: String?,
  ) -> T): Query<T> = InviteMembersQuery(message_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  /**
   * Returns a Query that can hold several rows: all members saved under message_id, each mapped to
   * Pray_invite_member.
   */
  public fun inviteMemberById(message_id: String): Query<Pray_invite_member> =
      inviteMembersQuery(message_id) { message_id, user_id, nickname, avatar_url ->
    Pray_invite_member(
      message_id,
      user_id,
      nickname,
      avatar_url
    )
  }

  /**
   * Lists the members of all invite messages in rowid order. deleteInviteMembers clears the whole
   * table, and listeners of this query are then told to run again.
   */
  public fun <T : Any> allInviteMembersQuery(mapper: (
    message_id: String,
    user_id: String,
    nickname: String?,
    avatar_url: String?,
  ) -> T): Query<T> = Query(1_254_306_184, arrayOf("pray_invite_member"), driver, "Pray.sq",
      "selectAllInviteMembers",
      "SELECT pray_invite_member.message_id, pray_invite_member.user_id, pray_invite_member.nickname, pray_invite_member.avatar_url FROM pray_invite_member ORDER BY rowid") {
      // message_id and user_id at indices 0 and 1 are asserted non-null; nickname and avatar_url
      // are read as nullable strings.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  /**
   * Maps the full invite-member list to Pray_invite_member rows, with no filtering or grouping by
   * message.
   */
  public fun inviteMembers(): Query<Pray_invite_member> = allInviteMembersQuery { message_id,
      user_id, nickname, avatar_url ->
    Pray_invite_member(
      message_id,
      user_id,
      nickname,
      avatar_url
    )
  }

  /**
   * Looks up one pending report by record_id, with no other filter. It yields no row once
   * deletePendingReport has removed that record.
   */
  public fun <T : Any> pendingReportQuery(record_id: String, mapper: (
    record_id: String,
    practice_id: String?,
    subject_id: String?,
    group_id: String?,
    pray_time: Long?,
    create_time: Long?,
    attempt_count: Long?,
    last_attempt_time: Long?,
  ) -> T): Query<T> = PendingReportQuery(record_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7)
    )
  }

  /**
   * Maps the single pending report row to Pray_room_report_pending, in SELECT column order.
   */
  public fun pendingReport(record_id: String): Query<Pray_room_report_pending> =
      pendingReportQuery(record_id) { record_id, practice_id, subject_id, group_id, pray_time,
      create_time, attempt_count, last_attempt_time ->
    Pray_room_report_pending(
      record_id,
      practice_id,
      subject_id,
      group_id,
      pray_time,
      create_time,
      attempt_count,
      last_attempt_time
    )
  }

  /**
   * Lists all pending reports, oldest create_time first. SQLite sorts NULL below every number, so
   * rows with a NULL create_time come first. Rows with equal times are ordered by record_id, which
   * keeps the order the same from one run to the next.
   */
  public fun <T : Any> pendingReportsQuery(mapper: (
    record_id: String,
    practice_id: String?,
    subject_id: String?,
    group_id: String?,
    pray_time: Long?,
    create_time: Long?,
    attempt_count: Long?,
    last_attempt_time: Long?,
  ) -> T): Query<T> = Query(1_072_038_465, arrayOf("pray_room_report_pending"),
      driver, "Pray.sq", "selectPendingReports",
      "SELECT pray_room_report_pending.record_id, pray_room_report_pending.practice_id, pray_room_report_pending.subject_id, pray_room_report_pending.group_id, pray_room_report_pending.pray_time, pray_room_report_pending.create_time, pray_room_report_pending.attempt_count, pray_room_report_pending.last_attempt_time FROM pray_room_report_pending ORDER BY create_time, record_id"
      ) {
      // Index 6 is attempt_count, the value updatePendingReportAttempt increments. Index 7 is
      // last_attempt_time, which that same update sets.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7)
    )
  }

  /**
   * Builds Pray_room_report_pending objects from the ordered list. A change from insert, update or
   * delete of a pending report makes it run again.
   */
  public fun pendingReports(): Query<Pray_room_report_pending> = pendingReportsQuery { record_id,
      practice_id, subject_id, group_id, pray_time, create_time, attempt_count, last_attempt_time ->
    Pray_room_report_pending(
      record_id,
      practice_id,
      subject_id,
      group_id,
      pray_time,
      create_time,
      attempt_count,
      last_attempt_time
    )
  }

  /**
   * Selects the progress entries for one group and subject pair, newest moment_time first. All
   * three key-like columns (group_id, subject_id, moment_id) are read with `!!`.
   */
  public fun <T : Any> wallProgressQuery(
    group_id: String,
    subject_id: String,
    mapper: (
      group_id: String,
      subject_id: String,
      moment_id: String,
      moment_text: String?,
      moment_time: Long?,
    ) -> T,
  ): Query<T> = WallProgressQuery(group_id, subject_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4)
    )
  }

  /**
   * Maps progress rows to Pray_wall_progress. Both ids must be given; there is no nullable form as
   * there is for the moment and word selections.
   */
  public fun wallProgress(group_id: String, subject_id: String): Query<Pray_wall_progress> =
      wallProgressQuery(group_id, subject_id) { group_id, subject_id, moment_id, moment_text,
      moment_time ->
    Pray_wall_progress(
      group_id,
      subject_id,
      moment_id,
      moment_text,
      moment_time
    )
  }

  /**
   * Lists every stored invite in rowid order, without a status filter, because the table's column
   * list has none.
   */
  public fun <T : Any> invitesQuery(mapper: (
    message_id: String,
    practice_id: String?,
    group_id: String?,
    group_name: String?,
    frame_family_id: String?,
    frame_id: String?,
    frame_name: String?,
    cadence: String?,
    end_time: Long?,
    member_count: Long?,
  ) -> T): Query<T> = Query(1_430_495_889, arrayOf("pray_invite"), driver, "Pray.sq",
      "selectInvites",
      "SELECT pray_invite.message_id, pray_invite.practice_id, pray_invite.group_id, pray_invite.group_name, pray_invite.frame_family_id, pray_invite.frame_id, pray_invite.frame_name, pray_invite.cadence, pray_invite.end_time, pray_invite.member_count FROM pray_invite ORDER BY rowid") {
      // Indices 0 to 7 are strings, and only index 0 (message_id) is asserted non-null. end_time
      // and member_count at indices 8 and 9 are read as nullable longs.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  /**
   * Maps each invite row to Pray_invite. deleteInvites and insertInvite both notify pray_invite,
   * so this query runs again after either.
   */
  public fun invites(): Query<Pray_invite> = invitesQuery { message_id, practice_id, group_id,
      group_name, frame_family_id, frame_id, frame_name, cadence, end_time, member_count ->
    Pray_invite(
      message_id,
      practice_id,
      group_id,
      group_name,
      frame_family_id,
      frame_id,
      frame_name,
      cadence,
      end_time,
      member_count
    )
  }

  /**
   * Lists the moments of one subject whose status is zero or above, oldest moment_time first with
   * moment_id as the tie-breaker. The parameter is nullable: a null value selects moments whose
   * subject_id is NULL, as the inner class builds the comparison for that case.
   */
  public fun <T : Any> subjectMomentsQuery(subject_id: String?, mapper: (
    moment_id: String,
    subject_id: String?,
    user_id: String?,
    nickname: String?,
    avatar_url: String?,
    moment_type: Long?,
    moment_text: String?,
    visibility: Long?,
    moment_time: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = SubjectMomentsQuery(subject_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10)
    )
  }

  /**
   * Maps each moment row to Pray_subject_moment, passing through the nullable subject_id the
   * caller asked for.
   */
  public fun subjectMoments(subject_id: String?): Query<Pray_subject_moment> =
      subjectMomentsQuery(subject_id) { moment_id, subject_id, user_id, nickname, avatar_url,
      moment_type, moment_text, visibility, moment_time, status, sync_key ->
    Pray_subject_moment(
      moment_id,
      subject_id,
      user_id,
      nickname,
      avatar_url,
      moment_type,
      moment_text,
      visibility,
      moment_time,
      status,
      sync_key
    )
  }

  /**
   * Lists one group's wall subjects whose status is zero or above, newest create_time first, with
   * ties ordered by subject_id. The 17 columns alternate between string and long getters, and the
   * order must match the SELECT list.
   */
  public fun <T : Any> wallSubjectsQuery(group_id: String, mapper: (
    group_id: String,
    subject_id: String,
    author_user_id: String?,
    author_nickname: String?,
    author_avatar_url: String?,
    subject_name: String?,
    subject_text: String?,
    end_type: Long?,
    answer_text: String?,
    answered_time: Long?,
    owner_dropped: Long?,
    has_praying: Long?,
    word_count: Long?,
    create_time: Long?,
    my_last_prayed_time: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = WallSubjectsQuery(group_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16)
    )
  }

  /**
   * Builds Pray_wall_subject rows for a group. It listens on pray_wall_subject, so
   * insertWallSubject for any group makes it run again.
   */
  public fun wallSubjectsByGroup(group_id: String): Query<Pray_wall_subject> =
      wallSubjectsQuery(group_id) { group_id, subject_id, author_user_id, author_nickname,
      author_avatar_url, subject_name, subject_text, end_type, answer_text, answered_time,
      owner_dropped, has_praying, word_count, create_time, my_last_prayed_time, status, sync_key ->
    Pray_wall_subject(
      group_id,
      subject_id,
      author_user_id,
      author_nickname,
      author_avatar_url,
      subject_name,
      subject_text,
      end_type,
      answer_text,
      answered_time,
      owner_dropped,
      has_praying,
      word_count,
      create_time,
      my_last_prayed_time,
      status,
      sync_key
    )
  }

  /**
   * Single-subject form of the wall selection: it matches both group_id and subject_id and keeps
   * the status >= 0 filter. It yields nothing for a subject whose stored status is negative.
   */
  public fun <T : Any> wallSubjectQuery(
    group_id: String,
    subject_id: String,
    mapper: (
      group_id: String,
      subject_id: String,
      author_user_id: String?,
      author_nickname: String?,
      author_avatar_url: String?,
      subject_name: String?,
      subject_text: String?,
      end_type: Long?,
      answer_text: String?,
      answered_time: Long?,
      owner_dropped: Long?,
      has_praying: Long?,
      word_count: Long?,
      create_time: Long?,
      my_last_prayed_time: Long?,
      status: Long?,
      sync_key: Long?,
    ) -> T,
  ): Query<T> = WallSubjectQuery(group_id, subject_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16)
    )
  }

  /**
   * Maps the single wall subject row to Pray_wall_subject, in the same argument order as
   * wallSubjectsByGroup.
   */
  public fun wallSubject(group_id: String, subject_id: String): Query<Pray_wall_subject> =
      wallSubjectQuery(group_id, subject_id) { group_id, subject_id, author_user_id,
      author_nickname, author_avatar_url, subject_name, subject_text, end_type, answer_text,
      answered_time, owner_dropped, has_praying, word_count, create_time, my_last_prayed_time,
      status, sync_key ->
    Pray_wall_subject(
      group_id,
      subject_id,
      author_user_id,
      author_nickname,
      author_avatar_url,
      subject_name,
      subject_text,
      end_type,
      answer_text,
      answered_time,
      owner_dropped,
      has_praying,
      word_count,
      create_time,
      my_last_prayed_time,
      status,
      sync_key
    )
  }

  /**
   * Lists reflections whose status is zero or above, newest create_time first with reflection_id
   * breaking ties. In descending order SQLite puts NULL create_time values last.
   */
  public fun <T : Any> reflectionsQuery(mapper: (
    reflection_id: String,
    way: Long?,
    reflection_text: String?,
    frame_id: String?,
    frame_name: String?,
    topic_l2_id: String?,
    topic_name: String?,
    brought_text: String?,
    bring_item_id: String?,
    about_text: String?,
    group_id: String?,
    group_name: String?,
    shared: Long?,
    create_time: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = Query(1_791_503_919, arrayOf("pray_reflection"), driver, "Pray.sq",
      "selectReflections",
      "SELECT pray_reflection.reflection_id, pray_reflection.way, pray_reflection.reflection_text, pray_reflection.frame_id, pray_reflection.frame_name, pray_reflection.topic_l2_id, pray_reflection.topic_name, pray_reflection.brought_text, pray_reflection.bring_item_id, pray_reflection.about_text, pray_reflection.group_id, pray_reflection.group_name, pray_reflection.shared, pray_reflection.create_time, pray_reflection.status, pray_reflection.sync_key FROM pray_reflection WHERE status >= 0 ORDER BY create_time DESC, reflection_id"
      ) {
      // way (index 1) and shared (index 12) are read as longs, while the text and id columns
      // between them are strings. Only reflection_id at index 0 is asserted non-null.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15)
    )
  }

  /**
   * Maps each reflection row to Pray_reflection. insertPracticeReflection writes the same table,
   * so a saved reflection makes this query run again.
   */
  public fun reflections(): Query<Pray_reflection> = reflectionsQuery { reflection_id, way,
      reflection_text, frame_id, frame_name, topic_l2_id, topic_name, brought_text, bring_item_id,
      about_text, group_id, group_name, shared, create_time, status, sync_key ->
    Pray_reflection(
      reflection_id,
      way,
      reflection_text,
      frame_id,
      frame_name,
      topic_l2_id,
      topic_name,
      brought_text,
      bring_item_id,
      about_text,
      group_id,
      group_name,
      shared,
      create_time,
      status,
      sync_key
    )
  }

  /**
   * Looks up one reflection by id, with the status >= 0 filter, so a reflection marked with a
   * negative status is not found here.
   */
  public fun <T : Any> reflectionQuery(reflection_id: String, mapper: (
    reflection_id: String,
    way: Long?,
    reflection_text: String?,
    frame_id: String?,
    frame_name: String?,
    topic_l2_id: String?,
    topic_name: String?,
    brought_text: String?,
    bring_item_id: String?,
    about_text: String?,
    group_id: String?,
    group_name: String?,
    shared: Long?,
    create_time: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = ReflectionQuery(reflection_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15)
    )
  }

  /**
   * Maps the single reflection row to Pray_reflection with the same 16-column order as
   * reflections().
   */
  public fun reflectionById(reflection_id: String): Query<Pray_reflection> =
      reflectionQuery(reflection_id) { reflection_id, way, reflection_text, frame_id, frame_name,
      topic_l2_id, topic_name, brought_text, bring_item_id, about_text, group_id, group_name,
      shared, create_time, status, sync_key ->
    Pray_reflection(
      reflection_id,
      way,
      reflection_text,
      frame_id,
      frame_name,
      topic_l2_id,
      topic_name,
      brought_text,
      bring_item_id,
      about_text,
      group_id,
      group_name,
      shared,
      create_time,
      status,
      sync_key
    )
  }

  /**
   * Reads only last_sync_key for one data_type, data_id and language triple, which are the same
   * three values insertSyncInfo writes.
   */
  public fun <T : Any> syncKeyQuery(
    data_type: Long,
    data_id: String,
    language: String,
    mapper: (last_sync_key: Long?) -> T,
  ): Query<T> = SyncKeyQuery(data_type, data_id, language) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Wraps the key in SelectSyncKey. Two empty cases differ: with no matching row the query returns
   * no row, while a row whose last_sync_key is NULL gives SelectSyncKey(null).
   */
  public fun syncKey(
    data_type: Long,
    data_id: String,
    language: String,
  ): Query<SelectSyncKey> = syncKeyQuery(data_type, data_id, language) { last_sync_key ->
    SelectSyncKey(last_sync_key)
  }

  /**
   * Lists the postings of one subject in rowid order, with no status filter, so postings with any
   * status value are returned.
   */
  public fun <T : Any> subjectPostingsQuery(subject_id: String, mapper: (
    subject_id: String,
    group_id: String,
    group_name: String?,
    status: Long?,
  ) -> T): Query<T> = SubjectPostingsQuery(subject_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)
    )
  }

  /**
   * Maps one subject's postings to Pray_subject_posting. The rows go away only through
   * deleteSubjectPostings for that subject.
   */
  public fun subjectPostings(subject_id: String): Query<Pray_subject_posting> =
      subjectPostingsQuery(subject_id) { subject_id, group_id, group_name, status ->
    Pray_subject_posting(
      subject_id,
      group_id,
      group_name,
      status
    )
  }

  /**
   * Lists a subject's words whose status is zero or above, newest create_time first with word_id
   * as tie-breaker. Like the moments selection, it accepts a null subject_id, which matches words
   * stored without a subject.
   */
  public fun <T : Any> subjectWordsQuery(subject_id: String?, mapper: (
    word_id: String,
    subject_id: String?,
    group_id: String?,
    user_id: String?,
    nickname: String?,
    avatar_url: String?,
    word_text: String?,
    create_time: Long?,
    status: Long?,
    sync_key: Long?,
  ) -> T): Query<T> = SubjectWordsQuery(subject_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  /**
   * Maps each word row to Pray_subject_word with the ten columns in SELECT order.
   */
  public fun subjectWords(subject_id: String?): Query<Pray_subject_word> =
      subjectWordsQuery(subject_id) { word_id, subject_id, group_id, user_id, nickname, avatar_url,
      word_text, create_time, status, sync_key ->
    Pray_subject_word(
      word_id,
      subject_id,
      group_id,
      user_id,
      nickname,
      avatar_url,
      word_text,
      create_time,
      status,
      sync_key
    )
  }

  /**
   * Reads one subject's 22 columns by id. latest_progress_time is the last column, at index 21.
   * The string getters sit at indices 0 to 5, 8, 13, 14 and 18, and the rest are longs.
   */
  public fun <T : Any> subjectQuery(subject_id: String, mapper: (
    subject_id: String,
    author_user_id: String?,
    author_nickname: String?,
    author_avatar_url: String?,
    subject_name: String?,
    subject_text: String?,
    item_kind: Long?,
    end_type: Long?,
    answer_text: String?,
    answered_time: Long?,
    item_status: Long?,
    in_list: Long?,
    join_source: Long?,
    source_group_id: String?,
    source_group_name: String?,
    last_prayed_time: Long?,
    since_time: Long?,
    has_progress: Long?,
    origin_state: String?,
    status: Long?,
    sync_key: Long?,
    latest_progress_time: Long?,
  ) -> T): Query<T> = SubjectQuery(subject_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * Maps the single subject row to Pray_subject. It is empty when the subject is absent or its
   * status is below zero or NULL.
   */
  public fun subjectById(subject_id: String): Query<Pray_subject> = subjectQuery(subject_id) {
      subject_id, author_user_id, author_nickname, author_avatar_url, subject_name, subject_text,
      item_kind, end_type, answer_text, answered_time, item_status, in_list, join_source,
      source_group_id, source_group_name, last_prayed_time, since_time, has_progress, origin_state,
      status, sync_key, latest_progress_time ->
    Pray_subject(
      subject_id,
      author_user_id,
      author_nickname,
      author_avatar_url,
      subject_name,
      subject_text,
      item_kind,
      end_type,
      answer_text,
      answered_time,
      item_status,
      in_list,
      join_source,
      source_group_id,
      source_group_name,
      last_prayed_time,
      since_time,
      has_progress,
      origin_state,
      status,
      sync_key,
      latest_progress_time
    )
  }

  /**
   * Lists all subjects whose status is zero or above, with no ORDER BY, so callers that need an
   * order must sort the rows themselves.
   */
  public fun <T : Any> subjectsQuery(mapper: (
    subject_id: String,
    author_user_id: String?,
    author_nickname: String?,
    author_avatar_url: String?,
    subject_name: String?,
    subject_text: String?,
    item_kind: Long?,
    end_type: Long?,
    answer_text: String?,
    answered_time: Long?,
    item_status: Long?,
    in_list: Long?,
    join_source: Long?,
    source_group_id: String?,
    source_group_name: String?,
    last_prayed_time: Long?,
    since_time: Long?,
    has_progress: Long?,
    origin_state: String?,
    status: Long?,
    sync_key: Long?,
    latest_progress_time: Long?,
  ) -> T): Query<T> = Query(-1_305_583_200, arrayOf("pray_subject"), driver, "Pray.sq",
      "selectSubjects",
      "SELECT pray_subject.subject_id, pray_subject.author_user_id, pray_subject.author_nickname, pray_subject.author_avatar_url, pray_subject.subject_name, pray_subject.subject_text, pray_subject.item_kind, pray_subject.end_type, pray_subject.answer_text, pray_subject.answered_time, pray_subject.item_status, pray_subject.in_list, pray_subject.join_source, pray_subject.source_group_id, pray_subject.source_group_name, pray_subject.last_prayed_time, pray_subject.since_time, pray_subject.has_progress, pray_subject.origin_state, pray_subject.status, pray_subject.sync_key, pray_subject.latest_progress_time FROM pray_subject WHERE status >= 0") {
      // The cursor reads mirror the subjectQuery mapper exactly. A column added to the table needs
      // the SELECT list, these indices and the Pray_subject arguments changed together.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * Maps each subject row to Pray_subject. Any insertSubject call makes this query run again.
   */
  public fun subjects(): Query<Pray_subject> = subjectsQuery { subject_id, author_user_id,
      author_nickname, author_avatar_url, subject_name, subject_text, item_kind, end_type,
      answer_text, answered_time, item_status, in_list, join_source, source_group_id,
      source_group_name, last_prayed_time, since_time, has_progress, origin_state, status, sync_key,
      latest_progress_time ->
    Pray_subject(
      subject_id,
      author_user_id,
      author_nickname,
      author_avatar_url,
      subject_name,
      subject_text,
      item_kind,
      end_type,
      answer_text,
      answered_time,
      item_status,
      in_list,
      join_source,
      source_group_id,
      source_group_name,
      last_prayed_time,
      since_time,
      has_progress,
      origin_state,
      status,
      sync_key,
      latest_progress_time
    )
  }

  /**
   * Writes a whole practice row. With INSERT OR REPLACE, a row that conflicts on a key is deleted
   * first, so every column takes the argument's value, including nulls.
   */
  public fun insertPractice(pray_practice: Pray_practice): QueryResult<Long> {
    // The 25 passed to execute is the parameter count and must equal both the number of
    // placeholders and the number of binds below. trimMargin removes the leading `|` margin from
    // the raw string before the SQL reaches the driver.
    val result = driver.execute(1_666_028_359,
        """
        |INSERT OR REPLACE INTO pray_practice (practice_id, participation_id, practice_type, frame_family_id, frame_id, frame_name, language, current_topic_id, current_topic_name, cadence, start_time, end_time, closed_time, day_count, timezone_offset, last_prayed_time, practice_status, group_id, group_name, role_type, join_source, join_time, member_status, status, sync_key) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 25) {
          // Bind indices are zero-based and follow the column list order, so index 0 goes to
          // practice_id and index 24 to sync_key. The driver runs this binder on the prepared
          // statement before executing it.
          bindString(0, pray_practice.practice_id)
          bindLong(1, pray_practice.participation_id)
          bindLong(2, pray_practice.practice_type)
          bindString(3, pray_practice.frame_family_id)
          bindString(4, pray_practice.frame_id)
          bindString(5, pray_practice.frame_name)
          bindString(6, pray_practice.language)
          bindString(7, pray_practice.current_topic_id)
          bindString(8, pray_practice.current_topic_name)
          bindString(9, pray_practice.cadence)
          bindLong(10, pray_practice.start_time)
          bindLong(11, pray_practice.end_time)
          bindLong(12, pray_practice.closed_time)
          bindLong(13, pray_practice.day_count)
          bindLong(14, pray_practice.timezone_offset)
          bindLong(15, pray_practice.last_prayed_time)
          bindLong(16, pray_practice.practice_status)
          bindString(17, pray_practice.group_id)
          bindString(18, pray_practice.group_name)
          bindLong(19, pray_practice.role_type)
          bindLong(20, pray_practice.join_source)
          bindLong(21, pray_practice.join_time)
          bindLong(22, pray_practice.member_status)
          bindLong(23, pray_practice.status)
          bindLong(24, pray_practice.sync_key)
        }
    // Runs after the statement, with the same identifier, and emits the table name so every live
    // query registered on pray_practice runs again. If execute throws, this line is not reached
    // and no listener is told. Inside a transaction, SQLDelight holds these notifications until
    // commit.
    notifyQueries(1_666_028_359) { emit ->
      emit("pray_practice")
    }
    // Returns the driver's QueryResult for the statement unchanged to the caller.
    return result
  }

  /**
   * Replaces a member row on conflict. Only pray_practice_member listeners are notified, so
   * practice selections do not run again for a member write.
   */
  public fun insertPracticeMember(pray_practice_member: Pray_practice_member): QueryResult<Long> {
    val result = driver.execute(1_586_837_697,
        """
        |INSERT OR REPLACE INTO pray_practice_member (practice_id, user_id, nickname, avatar_url, role_type, join_source, join_time, member_status, status, sync_key) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(0, pray_practice_member.practice_id)
          bindString(1, pray_practice_member.user_id)
          bindString(2, pray_practice_member.nickname)
          bindString(3, pray_practice_member.avatar_url)
          bindLong(4, pray_practice_member.role_type)
          bindLong(5, pray_practice_member.join_source)
          bindLong(6, pray_practice_member.join_time)
          bindLong(7, pray_practice_member.member_status)
          bindLong(8, pray_practice_member.status)
          bindLong(9, pray_practice_member.sync_key)
        }
    notifyQueries(1_586_837_697) { emit ->
      emit("pray_practice_member")
    }
    return result
  }

  /**
   * Stores one posting with the four columns bound in order. A conflicting row is replaced and
   * gets a new rowid, which moves it in the rowid-ordered posting lists.
   */
  public fun insertSubjectPosting(pray_subject_posting: Pray_subject_posting): QueryResult<Long> {
    val result = driver.execute(1_924_504_972,
        """INSERT OR REPLACE INTO pray_subject_posting (subject_id, group_id, group_name, status) VALUES (?, ?, ?, ?)""",
        4) {
          bindString(0, pray_subject_posting.subject_id)
          bindString(1, pray_subject_posting.group_id)
          bindString(2, pray_subject_posting.group_name)
          bindLong(3, pray_subject_posting.status)
        }
    notifyQueries(1_924_504_972) { emit ->
      emit("pray_subject_posting")
    }
    return result
  }

  /**
   * Deletes every posting of one subject. When this is followed by insertSubjectPosting calls
   * inside one transaction, listeners are notified only at commit and never see the empty state in
   * between.
   */
  public fun deleteSubjectPostings(subject_id: String): QueryResult<Long> {
    val result = driver.execute(1_248_841_525,
        """DELETE FROM pray_subject_posting WHERE subject_id = ?""", 1) {
          bindString(0, subject_id)
        }
    notifyQueries(1_248_841_525) { emit ->
      emit("pray_subject_posting")
    }
    return result
  }

  /**
   * Stores one invite member and notifies pray_invite_member, which both member selections listen
   * on.
   */
  public fun insertInviteMember(pray_invite_member: Pray_invite_member): QueryResult<Long> {
    val result = driver.execute(961_302_937,
        """INSERT OR REPLACE INTO pray_invite_member (message_id, user_id, nickname, avatar_url) VALUES (?, ?, ?, ?)""",
        4) {
          bindString(0, pray_invite_member.message_id)
          bindString(1, pray_invite_member.user_id)
          bindString(2, pray_invite_member.nickname)
          bindString(3, pray_invite_member.avatar_url)
        }
    notifyQueries(961_302_937) { emit ->
      emit("pray_invite_member")
    }
    return result
  }

  /**
   * Has no WHERE clause, so it clears members of all invite messages. It passes 0 parameters and
   * no binder.
   */
  public fun deleteInviteMembers(): QueryResult<Long> {
    val result = driver.execute(-1_129_757_641, """DELETE FROM pray_invite_member""", 0)
    notifyQueries(-1_129_757_641) { emit ->
      emit("pray_invite_member")
    }
    return result
  }

  /**
   * Stores one moment with 11 bound values. moment_type and visibility are bound as longs, and
   * moment_text as a string between them.
   */
  public fun insertSubjectMoment(pray_subject_moment: Pray_subject_moment): QueryResult<Long> {
    val result = driver.execute(1_564_379_072,
        """
        |INSERT OR REPLACE INTO pray_subject_moment (moment_id, subject_id, user_id, nickname, avatar_url, moment_type, moment_text, visibility, moment_time, status, sync_key) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindString(0, pray_subject_moment.moment_id)
          bindString(1, pray_subject_moment.subject_id)
          bindString(2, pray_subject_moment.user_id)
          bindString(3, pray_subject_moment.nickname)
          bindString(4, pray_subject_moment.avatar_url)
          bindLong(5, pray_subject_moment.moment_type)
          bindString(6, pray_subject_moment.moment_text)
          bindLong(7, pray_subject_moment.visibility)
          bindLong(8, pray_subject_moment.moment_time)
          bindLong(9, pray_subject_moment.status)
          bindLong(10, pray_subject_moment.sync_key)
        }
    notifyQueries(1_564_379_072) { emit ->
      emit("pray_subject_moment")
    }
    return result
  }

  /**
   * Uses INSERT OR IGNORE, unlike the other writes. If the row conflicts with an existing one on a
   * key, the stored row is kept, together with its attempt_count and last_attempt_time. The notify
   * below still runs even when nothing was inserted.
   */
  public fun insertPendingReport(pray_room_report_pending: Pray_room_report_pending): QueryResult<Long> {
    val result = driver.execute(-1_696_363_605,
        """
        |INSERT OR IGNORE INTO pray_room_report_pending (record_id, practice_id, subject_id, group_id, pray_time, create_time, attempt_count, last_attempt_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindString(0, pray_room_report_pending.record_id)
          bindString(1, pray_room_report_pending.practice_id)
          bindString(2, pray_room_report_pending.subject_id)
          bindString(3, pray_room_report_pending.group_id)
          bindLong(4, pray_room_report_pending.pray_time)
          bindLong(5, pray_room_report_pending.create_time)
          bindLong(6, pray_room_report_pending.attempt_count)
          bindLong(7, pray_room_report_pending.last_attempt_time)
        }
    notifyQueries(-1_696_363_605) { emit ->
      emit("pray_room_report_pending")
    }
    return result
  }

  /**
   * Counts a delivery attempt for one record. COALESCE treats a NULL count as 0: NULL becomes 1,
   * and 2 becomes 3. An unknown record_id changes no row, but listeners are still notified.
   */
  public fun updatePendingReportAttempt(last_attempt_time: Long?, record_id: String):
      QueryResult<Long> {
    val result = driver.execute(403_506_316,
        """
        |UPDATE pray_room_report_pending
        |SET attempt_count = COALESCE(attempt_count, 0) + 1, last_attempt_time = ?
        |WHERE record_id = ?
        """.trimMargin(), 2) {
          // The bind order follows the placeholders as they appear in the SQL: the SET value at
          // index 0 comes before the WHERE record_id at index 1.
          bindLong(0, last_attempt_time)
          bindString(1, record_id)
        }
    notifyQueries(403_506_316) { emit ->
      emit("pray_room_report_pending")
    }
    return result
  }

  /**
   * Removes one pending report by record_id. After this, pendingReport for that id returns no row.
   */
  public fun deletePendingReport(record_id: String): QueryResult<Long> {
    val result = driver.execute(-1_608_314_845,
        """DELETE FROM pray_room_report_pending WHERE record_id = ?""", 1) {
          bindString(0, record_id)
        }
    notifyQueries(-1_608_314_845) { emit ->
      emit("pray_room_report_pending")
    }
    return result
  }

  /**
   * Stores a progress entry for a group and subject pair, replacing a conflicting row in full.
   */
  public fun insertWallProgress(pray_wall_progress: Pray_wall_progress): QueryResult<Long> {
    val result = driver.execute(-1_786_829_651,
        """INSERT OR REPLACE INTO pray_wall_progress (group_id, subject_id, moment_id, moment_text, moment_time) VALUES (?, ?, ?, ?, ?)""",
        5) {
          bindString(0, pray_wall_progress.group_id)
          bindString(1, pray_wall_progress.subject_id)
          bindString(2, pray_wall_progress.moment_id)
          bindString(3, pray_wall_progress.moment_text)
          bindLong(4, pray_wall_progress.moment_time)
        }
    notifyQueries(-1_786_829_651) { emit ->
      emit("pray_wall_progress")
    }
    return result
  }

  /**
   * Deletes every progress entry of one group and subject pair, binding group_id at index 0 and
   * subject_id at index 1 in WHERE-clause order.
   */
  public fun deleteWallProgress(group_id: String, subject_id: String): QueryResult<Long> {
    val result = driver.execute(-2_017_588_065,
        """DELETE FROM pray_wall_progress WHERE group_id = ? AND subject_id = ?""", 2) {
          bindString(0, group_id)
          bindString(1, subject_id)
        }
    notifyQueries(-2_017_588_065) { emit ->
      emit("pray_wall_progress")
    }
    return result
  }

  /**
   * Writes a full wall subject row with 17 bound values. Both wall selections listen on
   * pray_wall_subject and run again afterwards.
   */
  public fun insertWallSubject(pray_wall_subject: Pray_wall_subject): QueryResult<Long> {
    val result = driver.execute(579_061_366,
        """
        |INSERT OR REPLACE INTO pray_wall_subject (group_id, subject_id, author_user_id, author_nickname, author_avatar_url, subject_name, subject_text, end_type, answer_text, answered_time, owner_dropped, has_praying, word_count, create_time, my_last_prayed_time, status, sync_key) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 17) {
          bindString(0, pray_wall_subject.group_id)
          bindString(1, pray_wall_subject.subject_id)
          bindString(2, pray_wall_subject.author_user_id)
          bindString(3, pray_wall_subject.author_nickname)
          bindString(4, pray_wall_subject.author_avatar_url)
          bindString(5, pray_wall_subject.subject_name)
          bindString(6, pray_wall_subject.subject_text)
          bindLong(7, pray_wall_subject.end_type)
          bindString(8, pray_wall_subject.answer_text)
          bindLong(9, pray_wall_subject.answered_time)
          bindLong(10, pray_wall_subject.owner_dropped)
          bindLong(11, pray_wall_subject.has_praying)
          bindLong(12, pray_wall_subject.word_count)
          bindLong(13, pray_wall_subject.create_time)
          bindLong(14, pray_wall_subject.my_last_prayed_time)
          bindLong(15, pray_wall_subject.status)
          bindLong(16, pray_wall_subject.sync_key)
        }
    notifyQueries(579_061_366) { emit ->
      emit("pray_wall_subject")
    }
    return result
  }

  /**
   * Stores one invite, with end_time and member_count bound as longs at indices 8 and 9.
   */
  public fun insertInvite(pray_invite: Pray_invite): QueryResult<Long> {
    val result = driver.execute(-132_239_841,
        """
        |INSERT OR REPLACE INTO pray_invite (message_id, practice_id, group_id, group_name, frame_family_id, frame_id, frame_name, cadence, end_time, member_count) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(0, pray_invite.message_id)
          bindString(1, pray_invite.practice_id)
          bindString(2, pray_invite.group_id)
          bindString(3, pray_invite.group_name)
          bindString(4, pray_invite.frame_family_id)
          bindString(5, pray_invite.frame_id)
          bindString(6, pray_invite.frame_name)
          bindString(7, pray_invite.cadence)
          bindLong(8, pray_invite.end_time)
          bindLong(9, pray_invite.member_count)
        }
    notifyQueries(-132_239_841) { emit ->
      emit("pray_invite")
    }
    return result
  }

  /**
   * Clears every invite. Member rows in pray_invite_member are left in place; deleteInviteMembers
   * removes those.
   */
  public fun deleteInvites(): QueryResult<Long> {
    val result = driver.execute(1_541_712_433, """DELETE FROM pray_invite""", 0)
    notifyQueries(1_541_712_433) { emit ->
      emit("pray_invite")
    }
    return result
  }

  /**
   * Writes to pray_reflection, the table that reflections, reflectionById and reflectionsBySyncKey
   * read, replacing any conflicting row.
   */
  public fun insertPracticeReflection(pray_reflection: Pray_reflection): QueryResult<Long> {
    val result = driver.execute(-253_252_809,
        """
        |INSERT OR REPLACE INTO pray_reflection (reflection_id, way, reflection_text, frame_id, frame_name, topic_l2_id, topic_name, brought_text, bring_item_id, about_text, group_id, group_name, shared, create_time, status, sync_key) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 16) {
          bindString(0, pray_reflection.reflection_id)
          bindLong(1, pray_reflection.way)
          bindString(2, pray_reflection.reflection_text)
          bindString(3, pray_reflection.frame_id)
          bindString(4, pray_reflection.frame_name)
          bindString(5, pray_reflection.topic_l2_id)
          bindString(6, pray_reflection.topic_name)
          bindString(7, pray_reflection.brought_text)
          bindString(8, pray_reflection.bring_item_id)
          bindString(9, pray_reflection.about_text)
          bindString(10, pray_reflection.group_id)
          bindString(11, pray_reflection.group_name)
          bindLong(12, pray_reflection.shared)
          bindLong(13, pray_reflection.create_time)
          bindLong(14, pray_reflection.status)
          bindLong(15, pray_reflection.sync_key)
        }
    notifyQueries(-253_252_809) { emit ->
      emit("pray_reflection")
    }
    return result
  }

  /**
   * Writes all 22 subject columns. The bind indices match subjectQuery's cursor indices one for
   * one, so index 21 is latest_progress_time in both.
   */
  public fun insertSubject(pray_subject: Pray_subject): QueryResult<Long> {
    val result = driver.execute(1_694_880_160,
        """
        |INSERT OR REPLACE INTO pray_subject (subject_id, author_user_id, author_nickname, author_avatar_url, subject_name, subject_text, item_kind, end_type, answer_text, answered_time, item_status, in_list, join_source, source_group_id, source_group_name, last_prayed_time, since_time, has_progress, origin_state, status, sync_key, latest_progress_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 22) {
          bindString(0, pray_subject.subject_id)
          bindString(1, pray_subject.author_user_id)
          bindString(2, pray_subject.author_nickname)
          bindString(3, pray_subject.author_avatar_url)
          bindString(4, pray_subject.subject_name)
          bindString(5, pray_subject.subject_text)
          bindLong(6, pray_subject.item_kind)
          bindLong(7, pray_subject.end_type)
          bindString(8, pray_subject.answer_text)
          bindLong(9, pray_subject.answered_time)
          bindLong(10, pray_subject.item_status)
          bindLong(11, pray_subject.in_list)
          bindLong(12, pray_subject.join_source)
          bindString(13, pray_subject.source_group_id)
          bindString(14, pray_subject.source_group_name)
          bindLong(15, pray_subject.last_prayed_time)
          bindLong(16, pray_subject.since_time)
          bindLong(17, pray_subject.has_progress)
          bindString(18, pray_subject.origin_state)
          bindLong(19, pray_subject.status)
          bindLong(20, pray_subject.sync_key)
          bindLong(21, pray_subject.latest_progress_time)
        }
    notifyQueries(1_694_880_160) { emit ->
      emit("pray_subject")
    }
    return result
  }

  /**
   * Stores a word. The subject_id may be null, which the subjectWords selection reaches with its
   * IS comparison.
   */
  public fun insertSubjectWord(pray_subject_word: Pray_subject_word): QueryResult<Long> {
    val result = driver.execute(-458_408_758,
        """
        |INSERT OR REPLACE INTO pray_subject_word (word_id, subject_id, group_id, user_id, nickname, avatar_url, word_text, create_time, status, sync_key) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(0, pray_subject_word.word_id)
          bindString(1, pray_subject_word.subject_id)
          bindString(2, pray_subject_word.group_id)
          bindString(3, pray_subject_word.user_id)
          bindString(4, pray_subject_word.nickname)
          bindString(5, pray_subject_word.avatar_url)
          bindString(6, pray_subject_word.word_text)
          bindLong(7, pray_subject_word.create_time)
          bindLong(8, pray_subject_word.status)
          bindLong(9, pray_subject_word.sync_key)
        }
    notifyQueries(-458_408_758) { emit ->
      emit("pray_subject_word")
    }
    return result
  }

  /**
   * Stores the sync key under the same three values syncKey filters on: data_type, data_id and
   * language. A conflicting row is replaced, so the latest write wins.
   */
  public fun insertSyncInfo(pray_sync_info: Pray_sync_info): QueryResult<Long> {
    val result = driver.execute(1_820_245_560,
        """INSERT OR REPLACE INTO pray_sync_info (data_type, data_id, language, last_sync_key, last_update_time) VALUES (?, ?, ?, ?, ?)""",
        5) {
          bindLong(0, pray_sync_info.data_type)
          bindString(1, pray_sync_info.data_id)
          bindString(2, pray_sync_info.language)
          bindLong(3, pray_sync_info.last_sync_key)
          bindLong(4, pray_sync_info.last_update_time)
        }
    notifyQueries(1_820_245_560) { emit ->
      emit("pray_sync_info")
    }
    return result
  }

  /**
   * The subjects, practices and reflections whose sync_key is [sync_key], removed ones too (no status
   * filter): with 0, the rows changed on this device since the server last sent them.
   */
  public fun subjectsBySyncKey(sync_key: Long): Query<Pray_subject> = BySyncKeyQuery("pray_subject", -1_305_583_201,
      "SELECT pray_subject.subject_id, pray_subject.author_user_id, pray_subject.author_nickname, pray_subject.author_avatar_url, pray_subject.subject_name, pray_subject.subject_text, pray_subject.item_kind, pray_subject.end_type, pray_subject.answer_text, pray_subject.answered_time, pray_subject.item_status, pray_subject.in_list, pray_subject.join_source, pray_subject.source_group_id, pray_subject.source_group_name, pray_subject.last_prayed_time, pray_subject.since_time, pray_subject.has_progress, pray_subject.origin_state, pray_subject.status, pray_subject.sync_key, pray_subject.latest_progress_time FROM pray_subject WHERE sync_key = ?", sync_key) { c ->
    Pray_subject(c.getString(0)!!, c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getLong(6), c.getLong(7), c.getString(8), c.getLong(9), c.getLong(10), c.getLong(11), c.getLong(12), c.getString(13), c.getString(14), c.getLong(15), c.getLong(16), c.getLong(17), c.getString(18), c.getLong(19), c.getLong(20), c.getLong(21))
  }

  /**
   * Same columns and Pray_practice mapping as practices(), but selected by sync_key with no status
   * filter. The mapper builds the row straight from the cursor instead of going through a generic
   * mapper overload.
   */
  public fun practicesBySyncKey(sync_key: Long): Query<Pray_practice> = BySyncKeyQuery("pray_practice", 1_596_633_312,
      "SELECT pray_practice.practice_id, pray_practice.participation_id, pray_practice.practice_type, pray_practice.frame_family_id, pray_practice.frame_id, pray_practice.frame_name, pray_practice.language, pray_practice.current_topic_id, pray_practice.current_topic_name, pray_practice.cadence, pray_practice.start_time, pray_practice.end_time, pray_practice.closed_time, pray_practice.day_count, pray_practice.timezone_offset, pray_practice.last_prayed_time, pray_practice.practice_status, pray_practice.group_id, pray_practice.group_name, pray_practice.role_type, pray_practice.join_source, pray_practice.join_time, pray_practice.member_status, pray_practice.status, pray_practice.sync_key FROM pray_practice WHERE sync_key = ?", sync_key) { c ->
    Pray_practice(c.getString(0)!!, c.getLong(1), c.getLong(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getLong(10), c.getLong(11), c.getLong(12), c.getLong(13), c.getLong(14), c.getLong(15), c.getLong(16), c.getString(17), c.getString(18), c.getLong(19), c.getLong(20), c.getLong(21), c.getLong(22), c.getLong(23), c.getLong(24))
  }

  /**
   * Reflection form of the sync-key selection. It has no ORDER BY, unlike reflections(), so rows
   * come back in whatever order SQLite returns them.
   */
  public fun reflectionsBySyncKey(sync_key: Long): Query<Pray_reflection> = BySyncKeyQuery("pray_reflection", 1_791_503_920,
      "SELECT pray_reflection.reflection_id, pray_reflection.way, pray_reflection.reflection_text, pray_reflection.frame_id, pray_reflection.frame_name, pray_reflection.topic_l2_id, pray_reflection.topic_name, pray_reflection.brought_text, pray_reflection.bring_item_id, pray_reflection.about_text, pray_reflection.group_id, pray_reflection.group_name, pray_reflection.shared, pray_reflection.create_time, pray_reflection.status, pray_reflection.sync_key FROM pray_reflection WHERE sync_key = ?", sync_key) { c ->
    Pray_reflection(c.getString(0)!!, c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getLong(12), c.getLong(13), c.getLong(14), c.getLong(15))
  }

  /**
   * Backs the BySyncKey selections: [table]'s rows whose sync_key is bound, listening on [table].
   */
  private inner class BySyncKeyQuery<out T : Any>(
    private val table: String,
    private val identifier: Int,
    private val sql: String,
    public val syncKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the table given to the constructor, so each of the three sync-key selections
     * runs again only when its own table is written.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener(table, listener = listener)
    }

    /**
     * Must name the same table as addListener, or the listener would stay registered after
     * removal.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener(table, listener = listener)
    }

    /**
     * Binds syncKey as the only parameter. The identifier comes from the caller, and the driver
     * uses it to cache the prepared statement, so each sync-key selection passes its own number.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier, sql, mapper, 1) {
      bindLong(0, syncKey)
    }

    /**
     * The label includes the table. For example, "pray_practice" gives
     * "Pray.sq:select_pray_practice_bySyncKey".
     */
    override fun toString(): String = "Pray.sq:select_${table}_bySyncKey"
  }

  /**
   * Holds the id for the unfiltered practice lookup. The base Query keeps the row mapper, and each
   * execute binds practiceId again.
   */
  private inner class PracticeRowQuery<out T : Any>(
    public val practiceId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the whole pray_practice table, because notifications carry only table names: a
     * write to any practice wakes this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_practice", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_practice", listener = listener)
    }

    /**
     * Matches practice_id only, with no status condition. This is the one difference from
     * PracticeQuery's SQL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_061_259_046,
            """SELECT pray_practice.practice_id, pray_practice.participation_id, pray_practice.practice_type, pray_practice.frame_family_id, pray_practice.frame_id, pray_practice.frame_name, pray_practice.language, pray_practice.current_topic_id, pray_practice.current_topic_name, pray_practice.cadence, pray_practice.start_time, pray_practice.end_time, pray_practice.closed_time, pray_practice.day_count, pray_practice.timezone_offset, pray_practice.last_prayed_time, pray_practice.practice_status, pray_practice.group_id, pray_practice.group_name, pray_practice.role_type, pray_practice.join_source, pray_practice.join_time, pray_practice.member_status, pray_practice.status, pray_practice.sync_key FROM pray_practice WHERE practice_id = ?""",
            mapper, 1) {
      bindString(0, practiceId)
    }

    override fun toString(): String = "Pray.sq:selectPracticeRow"
  }

  /**
   * Holds the id for the practice lookup that also requires status >= 0.
   */
  private inner class PracticeQuery<out T : Any>(
    public val practiceId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_practice", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_practice", listener = listener)
    }

    /**
     * Binds practiceId at index 0. A row with a negative or NULL status is not returned.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-641_232_364,
            """SELECT pray_practice.practice_id, pray_practice.participation_id, pray_practice.practice_type, pray_practice.frame_family_id, pray_practice.frame_id, pray_practice.frame_name, pray_practice.language, pray_practice.current_topic_id, pray_practice.current_topic_name, pray_practice.cadence, pray_practice.start_time, pray_practice.end_time, pray_practice.closed_time, pray_practice.day_count, pray_practice.timezone_offset, pray_practice.last_prayed_time, pray_practice.practice_status, pray_practice.group_id, pray_practice.group_name, pray_practice.role_type, pray_practice.join_source, pray_practice.join_time, pray_practice.member_status, pray_practice.status, pray_practice.sync_key FROM pray_practice WHERE practice_id = ? AND status >= 0""",
            mapper, 1) {
      bindString(0, practiceId)
    }

    override fun toString(): String = "Pray.sq:selectPractice"
  }

  /**
   * Holds the practice id whose members are listed, with the same table-wide listener pattern as
   * the other inner queries.
   */
  private inner class PracticeMembersQuery<out T : Any>(
    public val practiceId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_practice_member", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_practice_member", listener = listener)
    }

    /**
     * Filters members by practice_id and status >= 0, with one bound parameter.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(223_285_349,
            """SELECT pray_practice_member.practice_id, pray_practice_member.user_id, pray_practice_member.nickname, pray_practice_member.avatar_url, pray_practice_member.role_type, pray_practice_member.join_source, pray_practice_member.join_time, pray_practice_member.member_status, pray_practice_member.status, pray_practice_member.sync_key FROM pray_practice_member WHERE practice_id = ? AND status >= 0""",
            mapper, 1) {
      bindString(0, practiceId)
    }

    override fun toString(): String = "Pray.sq:selectPracticeMembers"
  }

  /**
   * Holds the message id for the per-invite member list.
   */
  private inner class InviteMembersQuery<out T : Any>(
    public val messageId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_invite_member", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_invite_member", listener = listener)
    }

    /**
     * Matches message_id and keeps insertion order through ORDER BY rowid.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_757_121_385,
            """SELECT pray_invite_member.message_id, pray_invite_member.user_id, pray_invite_member.nickname, pray_invite_member.avatar_url FROM pray_invite_member WHERE message_id = ? ORDER BY rowid""",
            mapper, 1) {
      bindString(0, messageId)
    }

    override fun toString(): String = "Pray.sq:selectInviteMembers"
  }

  /**
   * Holds the record id for the single pending report lookup.
   */
  private inner class PendingReportQuery<out T : Any>(
    public val recordId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_room_report_pending", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_room_report_pending", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-242_512_782,
            """SELECT pray_room_report_pending.record_id, pray_room_report_pending.practice_id, pray_room_report_pending.subject_id, pray_room_report_pending.group_id, pray_room_report_pending.pray_time, pray_room_report_pending.create_time, pray_room_report_pending.attempt_count, pray_room_report_pending.last_attempt_time FROM pray_room_report_pending WHERE record_id = ?""",
            mapper, 1) {
      bindString(0, recordId)
    }

    override fun toString(): String = "Pray.sq:selectPendingReport"
  }

  /**
   * Holds both keys of the progress lookup.
   */
  private inner class WallProgressQuery<out T : Any>(
    public val groupId: String,
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_wall_progress", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_wall_progress", listener = listener)
    }

    /**
     * Takes two parameters, bound in WHERE order: groupId first, then subjectId. Results come
     * newest moment_time first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(104_680_048,
            """SELECT pray_wall_progress.group_id, pray_wall_progress.subject_id, pray_wall_progress.moment_id, pray_wall_progress.moment_text, pray_wall_progress.moment_time FROM pray_wall_progress WHERE group_id = ? AND subject_id = ? ORDER BY moment_time DESC""",
            mapper, 2) {
      bindString(0, groupId)
      bindString(1, subjectId)
    }

    override fun toString(): String = "Pray.sq:selectWallProgress"
  }

  /**
   * Holds a nullable subject id, and the SQL is rebuilt on each execute according to whether it is
   * null.
   */
  private inner class SubjectWordsQuery<out T : Any>(
    public val subjectId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_subject_word", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_subject_word", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // A null subject_id can only be matched with IS, so the SQL varies and is not cached.
      return driver.executeQuery(null,
          """SELECT pray_subject_word.word_id, pray_subject_word.subject_id, pray_subject_word.group_id, pray_subject_word.user_id, pray_subject_word.nickname, pray_subject_word.avatar_url, pray_subject_word.word_text, pray_subject_word.create_time, pray_subject_word.status, pray_subject_word.sync_key FROM pray_subject_word WHERE subject_id ${ if (subjectId == null) "IS" else "=" } ? AND status >= 0 ORDER BY create_time DESC, word_id""",
          mapper, 1) {
        // Example: subjectId "s1" runs `WHERE subject_id = ?` with "s1" bound, while null runs
        // `WHERE subject_id IS ?` with NULL bound, which matches rows that have no subject.
        bindString(0, subjectId)
      }
    }

    override fun toString(): String = "Pray.sq:selectSubjectWords"
  }

  /**
   * Holds the id for the single-subject lookup.
   */
  private inner class SubjectQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_subject", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_subject", listener = listener)
    }

    /**
     * Filters by subject_id and status >= 0, so a subject stored with a negative status reads as
     * absent.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_897_547_059,
            """SELECT pray_subject.subject_id, pray_subject.author_user_id, pray_subject.author_nickname, pray_subject.author_avatar_url, pray_subject.subject_name, pray_subject.subject_text, pray_subject.item_kind, pray_subject.end_type, pray_subject.answer_text, pray_subject.answered_time, pray_subject.item_status, pray_subject.in_list, pray_subject.join_source, pray_subject.source_group_id, pray_subject.source_group_name, pray_subject.last_prayed_time, pray_subject.since_time, pray_subject.has_progress, pray_subject.origin_state, pray_subject.status, pray_subject.sync_key, pray_subject.latest_progress_time FROM pray_subject WHERE subject_id = ? AND status >= 0""",
            mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Pray.sq:selectSubject"
  }

  /**
   * Holds the subject id whose postings are listed.
   */
  private inner class SubjectPostingsQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_subject_posting", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_subject_posting", listener = listener)
    }

    /**
     * Has no status condition and orders by rowid, the same order allSubjectPostings uses.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-475_368_508,
            """SELECT pray_subject_posting.subject_id, pray_subject_posting.group_id, pray_subject_posting.group_name, pray_subject_posting.status FROM pray_subject_posting WHERE subject_id = ? ORDER BY rowid""",
            mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Pray.sq:selectSubjectPostings"
  }

  /**
   * Holds the three values that together pick one sync-info row.
   */
  private inner class SyncKeyQuery<out T : Any>(
    public val dataType: Long,
    public val dataId: String,
    public val language: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_sync_info", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_sync_info", listener = listener)
    }

    /**
     * Binds three parameters in WHERE order: dataType as a long, then dataId and language as
     * strings.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_022_912_459,
            """SELECT last_sync_key FROM pray_sync_info WHERE data_type = ? AND data_id = ? AND language = ?""",
            mapper, 3) {
      bindLong(0, dataType)
      bindString(1, dataId)
      bindString(2, language)
    }

    override fun toString(): String = "Pray.sq:selectSyncKey"
  }

  /**
   * Holds the id for the single reflection lookup.
   */
  private inner class ReflectionQuery<out T : Any>(
    public val reflectionId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_reflection", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_reflection", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_327_682_876,
            """SELECT pray_reflection.reflection_id, pray_reflection.way, pray_reflection.reflection_text, pray_reflection.frame_id, pray_reflection.frame_name, pray_reflection.topic_l2_id, pray_reflection.topic_name, pray_reflection.brought_text, pray_reflection.bring_item_id, pray_reflection.about_text, pray_reflection.group_id, pray_reflection.group_name, pray_reflection.shared, pray_reflection.create_time, pray_reflection.status, pray_reflection.sync_key FROM pray_reflection WHERE reflection_id = ? AND status >= 0""",
            mapper, 1) {
      bindString(0, reflectionId)
    }

    override fun toString(): String = "Pray.sq:selectReflection"
  }

  /**
   * Holds the group and subject ids of one wall subject.
   */
  private inner class WallSubjectQuery<out T : Any>(
    public val groupId: String,
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_wall_subject", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_wall_subject", listener = listener)
    }

    /**
     * Requires both ids and status >= 0, bound as groupId and then subjectId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_631_467_657,
            """SELECT pray_wall_subject.group_id, pray_wall_subject.subject_id, pray_wall_subject.author_user_id, pray_wall_subject.author_nickname, pray_wall_subject.author_avatar_url, pray_wall_subject.subject_name, pray_wall_subject.subject_text, pray_wall_subject.end_type, pray_wall_subject.answer_text, pray_wall_subject.answered_time, pray_wall_subject.owner_dropped, pray_wall_subject.has_praying, pray_wall_subject.word_count, pray_wall_subject.create_time, pray_wall_subject.my_last_prayed_time, pray_wall_subject.status, pray_wall_subject.sync_key FROM pray_wall_subject WHERE group_id = ? AND subject_id = ? AND status >= 0""",
            mapper, 2) {
      bindString(0, groupId)
      bindString(1, subjectId)
    }

    override fun toString(): String = "Pray.sq:selectWallSubject"
  }

  /**
   * Holds the group id whose wall subjects are listed.
   */
  private inner class WallSubjectsQuery<out T : Any>(
    public val groupId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_wall_subject", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_wall_subject", listener = listener)
    }

    /**
     * Binds groupId only and orders by create_time DESC, then subject_id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-964_110_070,
            """SELECT pray_wall_subject.group_id, pray_wall_subject.subject_id, pray_wall_subject.author_user_id, pray_wall_subject.author_nickname, pray_wall_subject.author_avatar_url, pray_wall_subject.subject_name, pray_wall_subject.subject_text, pray_wall_subject.end_type, pray_wall_subject.answer_text, pray_wall_subject.answered_time, pray_wall_subject.owner_dropped, pray_wall_subject.has_praying, pray_wall_subject.word_count, pray_wall_subject.create_time, pray_wall_subject.my_last_prayed_time, pray_wall_subject.status, pray_wall_subject.sync_key FROM pray_wall_subject WHERE group_id = ? AND status >= 0 ORDER BY create_time DESC, subject_id""",
            mapper, 1) {
      bindString(0, groupId)
    }

    override fun toString(): String = "Pray.sq:selectWallSubjects"
  }

  /**
   * Holds a nullable subject id, handled like SubjectWordsQuery's.
   */
  private inner class SubjectMomentsQuery<out T : Any>(
    public val subjectId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("pray_subject_moment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("pray_subject_moment", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // A null subject_id can only be matched with IS, so the SQL varies and is not cached.
      return driver.executeQuery(null,
          """SELECT pray_subject_moment.moment_id, pray_subject_moment.subject_id, pray_subject_moment.user_id, pray_subject_moment.nickname, pray_subject_moment.avatar_url, pray_subject_moment.moment_type, pray_subject_moment.moment_text, pray_subject_moment.visibility, pray_subject_moment.moment_time, pray_subject_moment.status, pray_subject_moment.sync_key FROM pray_subject_moment WHERE subject_id ${ if (subjectId == null) "IS" else "=" } ? AND status >= 0 ORDER BY moment_time, moment_id""",
          mapper, 1) {
        // Binds null as SQL NULL when subjectId is null, which pairs with the IS form of the
        // comparison built just above.
        bindString(0, subjectId)
      }
    }

    override fun toString(): String = "Pray.sq:selectSubjectMoments"
  }
}
