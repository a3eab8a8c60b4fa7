/*
 * Ends a prayer practice in two steps: it prepares a handle, returning null if there is none, then
 * finishes it.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayEndPracticeOutcome
import java.util.concurrent.CancellationException

internal suspend fun prepareAndCommitPrayerEnd(
    prayBl: PrayRepository,
    practiceId: String
): PrayEndPracticeOutcome? {
    val handle = prayBl.prepareEndPractice(practiceId) ?: return null
    return try {
        prayBl.finishEndPractice(handle)
    } catch (e: CancellationException) {
        // Release the prepared end when the commit gets cancelled.
        prayBl.cancelEndPractice(handle)
        // Rethrowing lets the coroutine cancellation continue to propagate to the caller.
        throw e
    }
}
