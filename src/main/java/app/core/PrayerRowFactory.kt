/*
 * Builds one list row from a prayer subject. Group data comes only from live postings, and empty
 * text or a missing answer time fall back to other fields.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectText

internal object PrayerRowFactory {

    fun toUiModel(
        subject: PraySubjectEntity,
        isAnsweredFilter: Boolean,
        hasUnseenProgress: Boolean,
    ): PrayerListRow {
        val activePostings = subject.postings.filter { it.isLive }
        // One live posting shows its group name, and none falls back to the source group. Two or
        // more give an empty badge, and their count goes to sharedGroupCount.
        val displayGroupName = if (activePostings.size == 1) {
            activePostings.first().groupName
        } else {
            if (activePostings.isEmpty()) {
                subject.sourceGroupName
            } else {
                ""
            }
        }
        val body = PraySubjectText.listLinesOf(
            subjectText = subject.subjectText.takeIf { !it.isBlank() } ?: subject.subjectName,
            isMine = subject.isMine,
            authorNickname = subject.authorNickname,
        )
        return PrayerListRow(
            subjectId = subject.subjectId,
            isMine = subject.isMine,
            authorNickname = subject.authorNickname.trim().toString(),
            title = body.title,
            body = body.body,
            badgeGroupName = displayGroupName,
            sharedGroupCount = activePostings.size,
            hasUnseenProgress = hasUnseenProgress && !isAnsweredFilter,
            isAnswered = isAnsweredFilter,
            endType = subject.endTypeEnum,
            answerText = subject.answerText.trim().toString(),
            answeredTime = if (subject.answeredTime > 0L) subject.answeredTime else subject.sinceTime,
        )
    }
}
