/*
 * Converts plan type and plan id values between the local string form and the server form.
 */
package app.core

object PlanIds {
    /**
     * Any type other than exactly "SYSPLAN" maps to 2.
     */
    fun typeCode(localType: String): Int = if (localType == "SYSPLAN") 1 else 2

    fun typeName(serverType: Int): String = if (serverType == 1) "SYSPLAN" else "CUSTOMPLAN"

    /**
     * Calls the package-level normalizePlanId, not this object's method below.
     */
    fun toLocalPlanId(serverPlanId: String): String = app.core.normalizePlanId(serverPlanId)

    fun normalizePlanId(localPlanId: String): String {
        // For example, "SYSPLAN_7" gives "7"; ids without the prefix come back unchanged.
        return if (localPlanId.startsWith("SYSPLAN")) localPlanId.substringAfter('_') else localPlanId
    }

    fun afterUnderscore(planId: String): String = planId.substringAfter('_')
}
