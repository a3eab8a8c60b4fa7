package app.core

/** Posted when a started plan changed (its instance id; empty when a new one replaced it). */
class PlanInstanceEvent(val instanceId: String)
