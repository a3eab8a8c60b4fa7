/*
 * An immutable record for a subject. subject_id is the only non-null field. Kinds, statuses, flags
 * and times are nullable Longs, and names, text and URLs are nullable Strings. As a data class, it
 * gets field-wise equals, hashCode and copy.
 */
package app.core

data class Pray_subject(
    val subject_id: String,
    val author_user_id: String?,
    val author_nickname: String?,
    val author_avatar_url: String?,
    val subject_name: String?,
    val subject_text: String?,
    val item_kind: Long?,
    val end_type: Long?,
    val answer_text: String?,
    val answered_time: Long?,
    val item_status: Long?,
    val in_list: Long?,
    val join_source: Long?,
    val source_group_id: String?,
    val source_group_name: String?,
    val last_prayed_time: Long?,
    val since_time: Long?,
    val has_progress: Long?,
    val origin_state: String?,
    val status: Long?,
    val sync_key: Long?,
    val latest_progress_time: Long?
)
