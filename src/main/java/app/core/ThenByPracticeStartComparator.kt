/*
 * Wraps a practice comparator and orders its ties by startTime ascending. For example, two Group
 * practices then sort with the earliest start first.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity

class ThenByPracticeStartComparator(
    private val comparator: Comparator<PrayPracticeEntity>,
) : Comparator<PrayPracticeEntity> {
    override fun compare(a: PrayPracticeEntity, b: PrayPracticeEntity): Int {
        val primary = comparator.compare(a, b)
        if (primary != 0) return primary
        return compareValues(a.startTime, b.startTime)
    }
}
