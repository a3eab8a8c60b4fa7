package app.core

/** Which groups a sync covers: all of them at once, or [firstGroupId] on its own before [groupIds]. */
data class GroupSyncPlan(val syncAll: Boolean, val firstGroupId: String?, val groupIds: List<String>)
