package app.core

import com.beltelix.app.wedevotebible.model.Group

/**
 * What the groups page shows: the user's groups, the to-do rows of each group's card and its
 * unread feed count (by group id), and whether the notifications dot is lit.
 */
data class GroupsStartState(
    val groups: List<Group> = emptyList(),
    val cardRows: Map<String, List<CardRow>> = emptyMap(),
    val unreadFeedCounts: Map<String, Int> = emptyMap(),
    val isShowNotificationsDot: Boolean = false,
)
