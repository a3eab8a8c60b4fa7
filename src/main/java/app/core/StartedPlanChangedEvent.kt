package app.core

/** Posted on EventBus when a started plan's users or the user's status in it changed. */
data class StartedPlanChangedEvent(val instanceId: String)
