package app.core

/** Why a group cannot be joined, as the join calls' status codes tell it. */
enum class GroupJoinError { InviteCodeNotFound, NotAcceptingMembers, AlreadyMember, GroupFull, GroupDeleted }
