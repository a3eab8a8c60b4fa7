/*
 * Orders timeline days by day descending, latest first, by comparing b's day with a's.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeTimelineDayEntity

class TimelineDayComparator : Comparator<PrayPracticeTimelineDayEntity> {
    override fun compare(a: PrayPracticeTimelineDayEntity, b: PrayPracticeTimelineDayEntity): Int =
        compareValues(b.day, a.day)
}
