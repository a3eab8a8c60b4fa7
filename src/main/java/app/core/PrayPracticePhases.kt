package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticePhase
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus

/** Where a practice stands at [nowSeconds]: closed or past its end is ended, before its start not started. */
object PrayPracticePhases {
    fun phase(practice: PrayPracticeEntity, nowSeconds: Long): PrayPracticePhase = when {
        practice.practiceStatusEnum == PrayPracticeStatus.Closed -> PrayPracticePhase.Ended
        practice.endTime > 0L && nowSeconds > practice.endTime -> PrayPracticePhase.Ended
        nowSeconds < practice.startTime -> PrayPracticePhase.NotStarted
        else -> PrayPracticePhase.Ongoing
    }
}
