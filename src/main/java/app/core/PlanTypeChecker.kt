package app.core

object PlanTypeChecker {
    /**
     * Treats a plan id as standard unless StringPrefixUtils reports that it starts with
     * "CUSTOMPLAN".
     */
    fun isStandardPlan(planId: String) = !StringPrefixUtils.startsWith(planId, "CUSTOMPLAN", true)
}
