package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity

/** One prayer item's detail page: the item, its moments and words; [showSpinner] while signed in, [subjectVisible] while still fetching it. */
data class PrayerDetailState(
    val subjectId: String = "",
    val groupId: String = "",
    val showSpinner: Boolean = false,
    val subjectVisible: Boolean = false,
    val subject: PraySubjectEntity? = null,
    val moments: List<PraySubjectMomentEntity> = emptyList(),
    val words: List<PraySubjectWordEntity> = emptyList(),
) {
    val isAnswered: Boolean get() = (subject?.endType ?: 0) > PraySubjectEndType.None.value
    /** Another's request that has ended opens onto the group's grace page instead of taking words. */
    val showGraceDoor: Boolean get() = isAnswered && subject?.isMine == false
    val hasPrayed: Boolean get() = (subject?.lastPrayedTime ?: 0L) * 1000L >= java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
    val wordCount: Int get() = words.size
    val notFound: Boolean get() = showSpinner && !subjectVisible && subject == null
    /** Nothing on this device is public: a signed-out user gets the sign-in prompt. */
    val isPublicAccess: Boolean get() = false
}
