package app.core

/** A group's activity was joined and its page opened: pages showing the group's activities reload it. */
data class NavigationEvent(val groupId: String, val activityId: String)
