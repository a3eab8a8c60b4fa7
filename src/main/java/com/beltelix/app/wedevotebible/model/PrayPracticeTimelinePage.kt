package com.beltelix.app.wedevotebible.model

/** One page of practice timeline days. */
data class PrayPracticeTimelinePage(
    val days: List<PrayPracticeTimelineDayEntity>,
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val practiceId: String = "",
    val fetchTime: Long = 0L,
    val historyState: GroupFeedHistoryState = GroupFeedHistoryState.Complete,
    val knownSinceSeconds: Long = 0L,
)
