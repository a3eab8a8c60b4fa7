package app.core

/** How a plan is started from its detail: alone, read together with anyone, or with one's group (the start screen's "PlanType"). */
enum class PlanStartType(val value: Int) { ByMyself(0), SharedPlan(1), GroupPlan(2) }
