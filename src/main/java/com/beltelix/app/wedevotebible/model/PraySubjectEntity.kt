/*
 * Holds one prayer subject with raw integer and string codes, each converted to an enum on every
 * read via fromValue, where unmatched codes become Unknown. Derived properties choose the prayer
 * room group and the groups the subject is listed under.
 */
package com.beltelix.app.wedevotebible.model

data class PraySubjectEntity(
    val subjectId: String,
    val authorUserId: String,
    val authorNickname: String,
    val authorAvatarUrl: String,
    val subjectName: String,
    val subjectText: String,
    val itemKind: Int,
    val endType: Int,
    val answerText: String,
    val answeredTime: Long,
    val itemStatus: Int,
    val inList: Boolean,
    val joinSource: Int,
    val sourceGroupId: String,
    val sourceGroupName: String,
    val lastPrayedTime: Long,
    val sinceTime: Long,
    val hasProgress: Boolean,
    val originState: String,
    val postings: List<PraySubjectPostingEntity>,
    val isMine: Boolean,
    val latestProgressTime: Long = 0L
) {
    val originStateEnum: PraySubjectOriginState
        get() = PraySubjectOriginState.fromValue(originState)

    val endTypeEnum: PraySubjectEndType
        get() = PraySubjectEndType.fromValue(endType)

    val itemStatusEnum: PraySubjectItemStatus
        get() = PraySubjectItemStatus.fromValue(itemStatus)

    val joinSourceEnum: PraySubjectJoinSource
        get() = PraySubjectJoinSource.fromValue(joinSource)

    /**
     * True only for the Own and Live origin states; it also sets the live flag of the fallback
     * posting that listedGroups builds.
     */
    val isOriginLive: Boolean
        get() = originStateEnum == PraySubjectOriginState.Own || originStateEnum == PraySubjectOriginState.Live

    /**
     * The user's own subjects get an empty group id; others use the group they were joined from.
     */
    val prayRoomGroupId: String
        get() = if (isMine) "" else sourceGroupId

    val listedGroups: List<PraySubjectPostingEntity>
        get() {
            // Keeps the first live posting per groupId, so duplicates collapse: live postings A,
            // A, B give A, B.
            val liveGroups = postings.filter { it.isLive }.distinctBy { it.groupId }
            if (liveGroups.isNotEmpty()) return liveGroups
            // Fall back to the source group when no live posting exists
            if (sourceGroupId.isNotEmpty()) {
                return listOf(
                    PraySubjectPostingEntity(
                        sourceGroupId,
                        sourceGroupName,
                        isOriginLive
                    )
                )
            }
            return emptyList()
        }
}
