/*
 * Immutable row model for one reading or prayer entry in a today list, holding display, owner,
 * schedule and state data.
 */
package com.beltelix.app.wedevotebible.model

data class TodayPracticeItem(
    val kind: TodayPracticeKind,
    val id: String,
    val title: String,
    val coverUrl: String,
    val isGroup: Boolean,
    val groupId: String,
    val ownerName: String,
    val ownerAvatarUrl: String,
    val sortTime: Long,
    val state: TodayRowState,
    val dayIndex: Int,
    val totalDays: Int,
    val endTime: Long,
    val subtitle: String,
    val readingActivityId: String,
    val personalPlanInstanceId: String,
    val practiceId: String,
    val practice: PrayPracticeEntity?,
    val isShared: Boolean = false,
    val isPastLastDay: Boolean = false,
    val ownerAvatarBackground: Int = 0
) {
    /**
     * True only when the row has not ended and its practice reports Pending today; a null practice
     * gives false.
     */
    val pendingCompletion: Boolean get() = state != TodayRowState.Ended && practice?.todayState == com.beltelix.app.wedevotebible.model.PrayTodayState.Pending
}
