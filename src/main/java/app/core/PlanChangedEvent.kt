package app.core

/** Posted when the group plan [planId] changed (members accepted or refused). */
class PlanChangedEvent(val planId: String)
