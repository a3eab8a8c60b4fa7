/*
 * Converts a prayer-wall subject into the app's subject entity and picks which entity to show: a
 * cached list entry when usable, otherwise one fetched from the wall.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectOriginState
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

/**
 * Pray count, urgency, update time and city are reset to zero or empty, while accessMode and
 * markedByMe follow isMine.
 */
fun PrayWallSubjectEntity.toPraySubject(): PraySubjectEntity =
    PraySubjectEntity(
        subjectId = subjectId,
        ownerUserId = authorUserId,
        ownerNickname = authorNickname,
        avatarUrl = authorAvatarUrl,
        subjectName = subjectName,
        subjectText = subjectText,
        prayCount = 0,
        endType = endType,
        answerText = answerText,
        endTime = answeredTime,
        isUrgent = 0,
        isAnonymous = false,
        serverUpdatedAt = 0,
        bookBelong = groupId,
        cityBelong = "",
        lastMorePraiseTime = myLastPrayedTime,
        lastMoreContent = 0L,
        hasMorePrayerRecord = progresses.isNotEmpty(),
        accessMode = if (isMine) {
            PraySubjectOriginState.Own.value
        } else {
            PraySubjectOriginState.Live.value
        },
        members = emptyList(),
        markedByMe = isMine,
    )

/**
 * 解析当前需要展示/操作的 subject：优先用列表缓存；否则在 groupId 非空时从 wall 获取。
 */
fun resolveSubject(
    listed: PraySubjectEntity?,
    groupId: String,
    wall: () -> PrayWallSubjectEntity?,
): PraySubjectEntity? {
    // A cached entry is kept if it is in the list or belongs to someone else, so the user's own
    // entry outside the list falls through.
    listed?.takeIf { it.inList || !it.isMine }?.let { return it }
    if (groupId.isEmpty()) return null
    return wall()?.toPraySubject()
}
