/*
 * Orders group practices by startTime descending, latest first, because b is compared against a.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity

class GroupPracticeStartComparator : Comparator<PrayGroupPracticeEntity> {
    override fun compare(a: PrayGroupPracticeEntity, b: PrayGroupPracticeEntity): Int = compareValues(b.startTime, a.startTime)
}
