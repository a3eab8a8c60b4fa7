package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity

/** Prayer Tab · 单条祷告详情页的 UI 状态容器。 */
data class PrayerItemDetailUiState(
    val subjectId: String,
    val wallGroupId: String = "",
    val isLogin: Boolean = false,
    val loading: Boolean = true,
    val subject: PraySubjectEntity? = null,
    val moments: List<PraySubjectMomentEntity> = emptyList(),
    val words: List<PraySubjectWordEntity> = emptyList(),
) {
    /**
     * A missing subject counts as not ended and never prayed.
     */
    val isEnded: Boolean get() = (subject?.endType ?: 0) > 0
    val hasPrayed: Boolean get() = (subject?.lastPrayedTime ?: 0L) > 0L
    val isLoading: Boolean get() = loading
    /**
     * This is true only after loading ends without a subject, so the initial state shows loading,
     * not empty.
     */
    val isEmpty: Boolean get() = !loading && subject == null
    val wordCount: Int get() = words.size
    /** Another's request that has ended opens onto the group's grace page instead of taking words. */
    val showGraceDoor: Boolean get() = isEnded && subject?.isMine == false
    /** Nothing on this device is public: a signed-out user gets the sign-in prompt. */
    val isPublicAccess: Boolean get() = false
}
