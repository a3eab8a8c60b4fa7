package app.core

/** Posted when plans were started or left, so the plan lists reload. */
class PlanListChangedEvent
