package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectText

internal object PrayerRowFactory {

    fun toUiModel(
        subject: PraySubjectEntity,
        isAnsweredFilter: Boolean,
        hasUnseenProgress: Boolean,
    ): PrayerListRow {
        // Only live postings count. Exactly one shows its group name, none falls back to
        // sourceGroupName, and several show an empty name.
        val activePostings = subject.postings.filter { it.isLive }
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
            lang = "",
        )
        return PrayerListRow(
            subjectId = subject.subjectId,
            isMine = subject.isMine,
            authorName = subject.authorNickname.trim().toString(),
            titleLine = body.title,
            bodyLine = body.body,
            groupName = displayGroupName,
            postingCount = activePostings.size,
            containsUnseenProgress = hasUnseenProgress && !isAnsweredFilter,
            isAnswered = isAnsweredFilter,
            endType = subject.endTypeEnum,
            answerPreview = subject.answerText.trim().toString(),
            displayDate = if (subject.answeredTime > 0L) subject.answeredTime else subject.sinceTime,
        )
    }
}
