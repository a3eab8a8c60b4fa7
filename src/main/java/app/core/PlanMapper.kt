/*
 * Builds per-user storage paths from the SDK configuration and turns database cursor rows into
 * plan records. getGroupPlanPath appends a file name to the folder chosen by getUserRootPath, and
 * groupByDay splits detail records into runs by day. The two cursor extensions read columns by
 * position, so they depend on the column order of the query that fills the cursor.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PlanDetailEntity

val PLAN_TABLE_NAMES = setOf("started_plan", "started_plan_detail", "plan_user", "plan_message")

fun getUserRootPath(sdkConfig: SdkConfig, userId: String?): String {
    // An explicit userId, even an empty one, takes precedence over the account's id.
    val effectiveUserId = userId ?: sdkConfig.account().userId()
    // Trailing slashes and backslashes are stripped so the join adds exactly one separator, e.g.
    // root "/data/" with user "u1" gives "/data/Users/u1/".
    val rootPath = sdkConfig.storage().rootPath().trimEnd('/', '\\')
    return when {
        // Empty or "Anonymous" users share the bare Users folder instead of getting a subfolder.
        effectiveUserId.isEmpty() || effectiveUserId == "Anonymous" -> "$rootPath/Users/"
        else -> "$rootPath/Users/$effectiveUserId/"
    }
}

fun getGroupPlanPath(sdkConfig: SdkConfig, userId: String? = null): String {
    return getUserRootPath(sdkConfig, userId) + "groupplan.wd"
}

/** Splits a flat list of PlanDetailEntity into runs of consecutive entries sharing the same dayId. */
fun groupByDay(details: List<PlanDetailEntity>): List<List<PlanDetailEntity>> {
    if (details.isEmpty()) return emptyList()

    val grouped = mutableListOf<List<PlanDetailEntity>>()
    var currentDay = details.first().dayId
    var currentGroup = mutableListOf<PlanDetailEntity>()

    for (detail in details) {
        // Only a change from the previous record's dayId starts a new run, so dayIds [1,1,2,1]
        // give [[1,1],[2],[1]], not two groups.
        if (detail.dayId != currentDay) {
            if (currentGroup.isNotEmpty()) {
                grouped.add(currentGroup)
                currentGroup = mutableListOf()
            }
            currentDay = detail.dayId
        }
        currentGroup.add(detail)
    }

    // The loop adds a run only when the next one begins, so the last run is added here.
    if (currentGroup.isNotEmpty()) {
        grouped.add(currentGroup)
    }

    return grouped
}

fun SqlCursor.toPlanEntity(): PlanEntity {
    // Columns 0 to 21 are read by index and a NULL takes the default shown, e.g. NULL endday gives
    // 1 and NULL planStatus gives 2; isactive is true for any nonzero value, needUpdateDb only for
    // exactly 1.
    return PlanEntity(
        planid = getString(0) ?: "",
        comment = getString(1) ?: "",
        groupplanid = getString(2) ?: "",
        userid = getString(3) ?: "",
        isactive = (getLong(4) ?: 0L) != 0L,
        endday = getLong(5)?.toInt() ?: 1,
        planStatus = getLong(6)?.toInt() ?: 2,
        ts = getLong(7) ?: 0L,
        startedat = getLong(8) ?: 0L,
        isreminder = getLong(9)?.toInt() ?: 0,
        remindertime = getString(10) ?: "",
        reminderapp = getString(11) ?: "",
        reminderemail = getString(12) ?: "",
        remindertext = getString(13) ?: "",
        dayofweek = getLong(14)?.toInt() ?: 0,
        remindersubject = getString(15) ?: "",
        remindercommand = getString(16) ?: "",
        remindercommandid = getString(17) ?: "",
        repeatfrequency = getString(18) ?: "",
        rank = getLong(19)?.toInt() ?: 0,
        needUpdateDb = getLong(20)?.let { it == 1L } ?: false,
        totaldaysplanned = getLong(21)?.toInt() ?: 0
    )
}

fun SqlCursor.toPlanDetail(): PlanDetailEntity {
    return PlanDetailFactory.create(
        planid = getString(0) ?: "",
        dayId = getLong(1)?.toInt() ?: 0,
        comment = getString(2) ?: "",
        position = getLong(3)?.toInt() ?: 0,
        reference = getString(4) ?: "",
        highlightText = getString(5) ?: "",
        think = getString(6) ?: "",
        plan = getString(7) ?: "",
        bk = getLong(8) ?: 0L,
        ch = getLong(9) ?: 0L
    )
}
