/*
 * Orders subjects by sinceTime descending, newest first, because b is compared against a.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity

class SubjectSinceAltComparator : Comparator<PraySubjectEntity> {
    override fun compare(a: PraySubjectEntity, b: PraySubjectEntity): Int = compareValues(b.sinceTime, a.sinceTime)
}
