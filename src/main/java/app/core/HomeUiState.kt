package app.core

import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.TodayPracticeItem

/**
 * What the prayer home shows: the user's practices ([items]) with each one's end or leave action
 * ([groups], by PracticeKeys.keyFor), the ended ones' count ([todayCount]), the frames, and the
 * counts of praying items and reflections.
 */
data class HomeUiState(
    val loggedIn: Boolean = false,
    val loading: Boolean = false,
    val failed: Boolean = false,
    val items: List<TodayPracticeItem> = emptyList(),
    val todayCount: Int = 0,
    val frames: List<PrayFrameEntity> = emptyList(),
    val frameFailed: Boolean = false,
    val prayingCount: Int = 0,
    val replyCount: Int = 0,
    val hasUnseenProgress: Boolean = false,
    val groups: Map<String, PracticeGroup> = emptyMap(),
)
