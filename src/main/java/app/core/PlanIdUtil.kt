package app.core

/** Whether a link's plan reference is a plan id (a plan on this device has it) rather than a plan key. */
object PlanIdUtil {
    fun isPlanId(value: String): Boolean = value.isNotEmpty() && ServiceLocator.groupPlanBl.findPlan(value) != null
}
