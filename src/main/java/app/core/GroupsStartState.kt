package app.core

import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupMember

/**
 * What the groups page shows: the user's groups, the to-do rows of each group's card and the members of the
 * groups with full features (by group id), whether group messages or requests wait (the notifications dot),
 * and each group's unread feed count.
 */
data class GroupsStartState(
    val groups: List<Group> = emptyList(),
    val todos: Map<String, List<CardRow>> = emptyMap(),
    val groupMembers: Map<String, List<GroupMember>> = emptyMap(),
    val hasSubmittedTodos: Boolean = false,
    val unreadFeedCounts: Map<String, Int> = emptyMap(),
) {
    val cardRows: Map<String, List<CardRow>> get() = todos
    val isShowNotificationsDot: Boolean get() = hasSubmittedTodos
}
