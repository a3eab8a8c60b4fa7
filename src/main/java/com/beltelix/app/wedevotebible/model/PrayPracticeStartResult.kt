/*
 * Partitions one practice start's per-group rows into succeeded, failed and uncertain lists,
 * recomputed by filtering on each read.
 */
package com.beltelix.app.wedevotebible.model

/** Aggregate result of starting a practice for multiple groups. */
data class PrayPracticeStartResult(
    val startTime: Long,
    val endTime: Long,
    val days: Int,
    val rows: List<PrayPracticeStartRow>,
) {
    val succeeded: List<PrayPracticeStartRow>
        get() = rows.filter { it.isSuccess }

    /**
     * Failed excludes uncertain rows, so the three lists never overlap.
     */
    val failed: List<PrayPracticeStartRow>
        get() = rows.filter { !it.isSuccess && !it.isUncertain }

    val uncertain: List<PrayPracticeStartRow>
        get() = rows.filter { it.isUncertain }
}
