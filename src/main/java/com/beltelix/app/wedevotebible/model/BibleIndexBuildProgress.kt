/*
 * Reports one stage of an index build for a resource; a negative current marks failure, and both
 * derived values check it.
 */
package com.beltelix.app.wedevotebible.model

data class BibleIndexBuildProgress(
    val resourceId: String,
    val stage: BibleIndexStage,
    val total: Int,
    val current: Int
) {
    val failed: Boolean
        get() = current < 0

    /**
     * For example, current 3 of total 8 gives 37, because toInt truncates 37.5; zero total or
     * failure gives 0.
     */
    val stagePercent: Int
        get() = if (total > 0 && current >= 0) {
            (current.toDouble() / total * 100).toInt().coerceIn(0, 100)
        } else {
            0
        }

    fun updatesWaitingUi(awaitedStage: BibleIndexStage): Boolean =
        stage == awaitedStage && total > 0 && current >= 0
}
