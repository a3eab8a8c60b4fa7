/*
 * Immutable record of one user's membership in a practice, keyed by practice and user ids. All
 * other fields may be null.
 */
package app.core

data class PrayPracticeMember(
    val practiceId: String,
    val userId: String,
    val nickname: String?,
    val avatarUrl: String?,
    val roleType: Long?,
    val joinSource: Long?,
    val joinTime: Long?,
    val memberStatus: Long?,
    val status: Long?,
    val syncKey: Long?
) {
    /**
     * Prints the snake_case field names inside Pray_practice_member(...) instead of the default
     * data class format. Nickname and avatar URL are included.
     */
    override fun toString(): String =
        "Pray_practice_member(practice_id=$practiceId, user_id=$userId, nickname=$nickname, avatar_url=$avatarUrl" +
            ", role_type=$roleType, join_source=$joinSource, join_time=$joinTime, member_status=$memberStatus" +
            ", status=$status, sync_key=$syncKey)"
}
