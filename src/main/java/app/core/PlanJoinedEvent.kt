package app.core

/** Posted when the user joined the group plan [instanceId]. */
class PlanJoinedEvent(val instanceId: String)
