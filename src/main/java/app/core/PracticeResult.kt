package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity

/** What a today row's tap does for a prayer practice: nothing, or open it before or after its time. */
sealed class PracticeResult {
    object None : PracticeResult()
    data class Upcoming(val practice: PrayPracticeEntity) : PracticeResult()
    data class Past(val practice: PrayPracticeEntity) : PracticeResult()
}
