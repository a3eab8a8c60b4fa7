package app.core

import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeDetailEntity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeMemberEntity
import com.beltelix.app.wedevotebible.model.PrayUserBriefEntity

/** A group's prayer practice page (GroupPrayerPracticeActivity, GroupPrayerPracticeViewModel): the practice as kept here and in its detail, its frame, members, who prayed today, the timeline pages and the menu. */
data class PracticeUiState(
    val isRefreshing: Boolean = true,
    val hasError: Boolean = false,
    val practice: PrayPracticeEntity? = null,
    val groupPractice: PrayGroupPracticeEntity? = null,
    val detail: PrayGroupPracticeDetailEntity? = null,
    val frame: PrayFrameEntity? = null,
    val members: List<PrayPracticeMemberEntity> = emptyList(),
    val users: List<PrayUserBriefEntity> = emptyList(),
    val groupName: String = "",
    val isFullFeatures: Boolean = false,
    val isMenuVisible: Boolean = false,
    val isLoading: Boolean = false,
    val joining: Boolean = false,
    val timelinePage: Int = 1,
    val timelineHasMore: Boolean = false,
    val isTimelineLoading: Boolean = false,
    val timelineError: Boolean = false,
    val timelineItems: List<PrayTimelineDay> = emptyList(),
) {
    val name: String get() = detail?.frameName ?: groupPractice?.frameName ?: practice?.frameName.orEmpty()
    val cadence: String get() = detail?.cadence ?: groupPractice?.cadence ?: practice?.cadence.orEmpty()
    val startTime: Long get() = detail?.startTime ?: groupPractice?.startTime ?: practice?.startTime ?: 0L
    val endTime: Long get() = detail?.endTime ?: groupPractice?.endTime ?: practice?.endTime ?: 0L
    val closedTime: Long get() = detail?.closedTime ?: practice?.closedTime ?: 0L
    val scheduledTime: Long get() = startTime
    val dayCount: Int get() = detail?.dayCount ?: groupPractice?.dayCount ?: practice?.dayCount ?: 0
    val isStarted: Boolean get() = startTime in 1..System.currentTimeMillis() / 1000
    val isJoined: Boolean get() = detail?.isJoined ?: groupPractice?.isJoined ?: false
    val canJoin: Boolean get() = !isJoined && !joining
    val prayedUsers: List<PrayUserBriefEntity> get() = users
    val hasData: Boolean get() = detail != null || groupPractice != null || practice != null
    val isLoaded: Boolean get() = !isRefreshing
    val isLoadFailed: Boolean get() = hasError
    val hasTimeline: Boolean get() = isFullFeatures
    val timelineDays: List<PrayTimelineDay> get() = timelineItems
    val isLoadingMore: Boolean get() = isTimelineLoading
    val isLoadMoreFailed: Boolean get() = timelineError
    val hasMore: Boolean get() = timelineHasMore
    /** A timeline never loaded (no days, no more pages known) is loaded again on the next change. */
    val timelineStale: Boolean get() = timelineItems.isEmpty() && !isTimelineLoading

    fun hasPrayedToday(userId: String): Boolean = users.any { it.userId == userId }

    fun isOutOfPeriod(nowSeconds: Long): Boolean = nowSeconds < startTime || (endTime > 0L && nowSeconds > endTime)

    /** The prayer room for the practice, once it is kept here. */
    fun buildLaunch(practiceId: String, groupId: String): PrayerRoomLaunch? =
        practice?.takeIf { it.practiceId == practiceId && it.groupId == groupId }?.let { PrayerRoomLaunch.fromPractice(it) }

    /** Its starter ends the practice for the group; another member leaves it; someone not in it has no menu. */
    fun menuActionFor(practiceId: String): PracticeGroup? = when {
        !isJoined -> null
        detail?.createUserId == SignInState.userId() -> PracticeGroup.EndGroupPrayer(practiceId)
        else -> PracticeGroup.LeaveCycle(practiceId)
    }

    fun afterJoin(): PracticeUiState = copy(joining = false)

    fun startRefreshing(): PracticeUiState = copy(isRefreshing = true, hasError = false)

    fun mergeLocal(local: PracticeUiState): PracticeUiState = copy(
        isRefreshing = false, practice = local.practice, groupPractice = local.groupPractice, frame = local.frame ?: frame,
        members = local.members, users = local.users, groupName = local.groupName, isFullFeatures = local.isFullFeatures,
    )
}

fun showOutOfPeriodToast(startTime: Long, endTime: Long) =
    ToastUtils.show(String.format(LiveStrings.outOfPeriodFormat(), formatPrayDate(startTime), formatPrayDate(endTime)), false)
