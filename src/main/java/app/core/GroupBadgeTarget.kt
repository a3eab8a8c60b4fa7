package app.core

/** Where tapping a practice's group badge leads: the group's id, or nowhere for a personal practice. */
object GroupBadgeTarget {
    fun resolve(isGroup: Boolean, groupId: String): String? = if (isGroup && groupId.isNotEmpty()) groupId else null
}
