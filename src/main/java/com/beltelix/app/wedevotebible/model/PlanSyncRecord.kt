/*
 * Pairs a plan with its cloud sync record so the two travel together.
 */
package com.beltelix.app.wedevotebible.model

data class PlanSyncRecord(
    val cloud: CloudSyncRecord,
    val plan: PlanItem
)
