/*
 * Maps plan ids to a PREFIX_suffix form and then to a lowercase .wd file path under the Plans
 * folder.
 */
package app.core

/**
 * Text before a marker is dropped and SYSPLAN is checked first, e.g. "xSYSPLAN12" gives
 * "SYSPLAN_12", "CUSTOMPLAN7" gives "CUSTOMPLAN_7", and "42" gives "SYSPLAN_42".
 */
internal fun normalizePlanId(planId: String): String {
    if (planId.contains('_')) return planId

    val sysIndex = planId.indexOf("SYSPLAN")
    if (sysIndex >= 0) {
        return "SYSPLAN_${planId.substring(sysIndex + 7)}"
    }

    val customIndex = planId.indexOf("CUSTOMPLAN")
    if (customIndex >= 0) {
        return "CUSTOMPLAN_${planId.substring(customIndex + 10)}"
    }

    return "SYSPLAN_$planId"
}

internal fun planFilePath(sdkConfig: SdkConfig, planId: String): String {
    val normalizedId = normalizePlanId(planId).lowercase()
    // Trailing slashes are trimmed so the joined path has no doubled separator.
    val plansDir = sdkConfig.fileSystem().rootDir().trimEnd('/', '\\')
    return "$plansDir/Plans/$normalizedId.wd"
}
