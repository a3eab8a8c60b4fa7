/*
 * Wraps a subject comparator and orders its ties by sinceTime descending, because b is compared
 * against a, so the newest subject comes first.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity

class ThenBySubjectSinceComparator(
    private val comparator: Comparator<PraySubjectEntity>,
) : Comparator<PraySubjectEntity> {
    override fun compare(a: PraySubjectEntity, b: PraySubjectEntity): Int {
        val primary = comparator.compare(a, b)
        if (primary != 0) return primary
        return compareValues(b.sinceTime, a.sinceTime)
    }
}
