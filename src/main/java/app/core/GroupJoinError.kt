package app.core

/** Why a group cannot be joined, as the join calls' status codes tell it. */
enum class GroupJoinError { InviteCodeNotFound, NotAcceptingMembers, AlreadyMember, GroupFull, GroupDeleted }

/** The join outcome of [statusCode]; null when it is no group-join error. */
fun toGroupJoinError(statusCode: Int): GroupJoinError? = when (statusCode) {
    1601 -> GroupJoinError.NotAcceptingMembers
    1604 -> GroupJoinError.GroupFull
    1603 -> GroupJoinError.AlreadyMember
    1614 -> GroupJoinError.GroupDeleted
    1742 -> GroupJoinError.InviteCodeNotFound
    else -> null
}
