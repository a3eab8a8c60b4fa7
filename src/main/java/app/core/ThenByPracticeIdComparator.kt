/*
 * Wraps a practice comparator and breaks its ties by practiceId ascending. The wrapped
 * comparator's result always wins when it is non-zero.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity

class ThenByPracticeIdComparator(
    private val comparator: Comparator<PrayPracticeEntity>,
) : Comparator<PrayPracticeEntity> {
    override fun compare(a: PrayPracticeEntity, b: PrayPracticeEntity): Int {
        val primary = comparator.compare(a, b)
        if (primary != 0) return primary
        return compareValues(a.practiceId, b.practiceId)
    }
}
