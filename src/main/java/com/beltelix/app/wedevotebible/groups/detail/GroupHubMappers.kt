package com.beltelix.app.wedevotebible.groups.detail

import app.core.HubStateCalculator
import app.core.HubStates
import app.core.PracticeGroup
import app.core.ViewModelGrouper
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupHubCounts
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity

// Pure mapping helpers for the group hub. No Android / Compose deps; the readers
// (isPrayerStarter, startedPlan) are passed in as lambdas.

/**
 * Builds the `(prayWallState, hubState)` pair from the same inputs.
 * [prayerOn] defaults to `true`.
 */
fun buildHubState(
    signedIn: Boolean,
    activeWall: List<PrayWallSubjectEntity>,
    localReadingReflectionCount: Int,
    hubCounts: GroupHubCounts?,
    prayerOn: Boolean = true,
): HubStates = HubStates(
    prayWallState = HubStateCalculator.prayWallState(signedIn, activeWall),
    hubState = HubStateCalculator.hubState(signedIn, localReadingReflectionCount, hubCounts, prayerOn),
)

/**
 * Maps each row's key to its mark; rows without a mark are left out.
 * Plan rows only get a mark once the activity is joined.
 */
fun buildRowMarks(
    rows: List<GroupHubRow>,
    isPrayerStarter: (String) -> Boolean,
    myUserId: String,
    startedPlan: (String) -> StartedPlanEntity?,
): Map<String, PracticeGroup> {
    // Pray rows are always marked as signed in with no prayed date, so the mark depends only on
    // joined and starter state.
    val vg = ViewModelGrouper
    return rows.mapNotNull { row ->
        val mark = when (row) {
            is GroupHubRow.Pray -> vg.prayRowMark(
                practiceId = row.practice.practiceId,
                signedIn = true,
                joined = row.practice.isJoined,
                prayedDate = false,
                isPrayerStarter = isPrayerStarter(row.practice.practiceId),
            )
            is GroupHubRow.Plan -> {
                val activity = row.activity
                // Unjoined plans yield null and are dropped, so callers treat a missing key as "no
                // mark".
                if (activity.isActivityJoined) {
                    vg.planRowMark(startedPlan(activity.activityId), myUserId)
                } else {
                    null
                }
            }
        }
        // Keys come from row.key(); if two rows share a key, the later row's mark replaces the
        // earlier one in toMap().
        if (mark != null) row.key() to mark else null
    }.toMap()
}

/**
 * Combines the rows in order: prayer rows first, then plans, keeping each
 * subset's existing order.
 */
fun combineRows(
    prayRows: List<GroupHubRow.Pray>,
    plans: List<GroupActivity>,
): List<GroupHubRow> {
    // For example, two prayer rows and one plan give [pray, pray, plan]; empty inputs give an
    // empty list.
    val out = mutableListOf<GroupHubRow>()
    out.addAll(prayRows)
    plans.mapTo(out) { GroupHubRow.Plan(it) }
    return out
}
