package app.core

/** The row of the first commit's PrayInvite, under the name the queries call. */
typealias Pray_invite = PrayInvite

/** Rows that PrayQueries maps its results into, one property per selected column. */
data class Pray_invite_member(
    val message_id: String,
    val user_id: String,
    val nickname: String?,
    val avatar_url: String?,
)

data class Pray_practice_member(
    val practice_id: String,
    val user_id: String,
    val nickname: String?,
    val avatar_url: String?,
    val role_type: Long?,
    val join_source: Long?,
    val join_time: Long?,
    val member_status: Long?,
    val status: Long?,
    val sync_key: Long?,
)

data class Pray_reflection(
    val reflection_id: String,
    val way: Long?,
    val reflection_text: String?,
    val frame_id: String?,
    val frame_name: String?,
    val topic_l2_id: String?,
    val topic_name: String?,
    val brought_text: String?,
    val bring_item_id: String?,
    val about_text: String?,
    val group_id: String?,
    val group_name: String?,
    val shared: Long?,
    val create_time: Long?,
    val status: Long?,
    val sync_key: Long?,
)

data class Pray_subject_moment(
    val moment_id: String,
    val subject_id: String?,
    val user_id: String?,
    val nickname: String?,
    val avatar_url: String?,
    val moment_type: Long?,
    val moment_text: String?,
    val visibility: Long?,
    val moment_time: Long?,
    val status: Long?,
    val sync_key: Long?,
)

/** The row of the first commit's PraySubjectPosting, under the name the queries call. */
typealias Pray_subject_posting = PraySubjectPosting

data class Pray_wall_progress(
    val group_id: String,
    val subject_id: String,
    val moment_id: String,
    val moment_text: String?,
    val moment_time: Long?,
)

data class Pray_wall_subject(
    val group_id: String,
    val subject_id: String,
    val author_user_id: String?,
    val author_nickname: String?,
    val author_avatar_url: String?,
    val subject_name: String?,
    val subject_text: String?,
    val end_type: Long?,
    val answer_text: String?,
    val answered_time: Long?,
    val owner_dropped: Long?,
    val has_praying: Long?,
    val word_count: Long?,
    val create_time: Long?,
    val my_last_prayed_time: Long?,
    val status: Long?,
    val sync_key: Long?,
)

data class SelectSyncKey(
    val last_sync_key: Long?,
)
