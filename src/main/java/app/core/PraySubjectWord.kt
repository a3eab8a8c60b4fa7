/*
 * Data record whose word_id is its only non-null field; every other field is nullable.
 */
package app.core

data class Pray_subject_word(
    val word_id: String,
    val subject_id: String?,
    val group_id: String?,
    val user_id: String?,
    val nickname: String?,
    val avatar_url: String?,
    val word_text: String?,
    val create_time: Long?,
    val status: Long?,
    val sync_key: Long?
)
