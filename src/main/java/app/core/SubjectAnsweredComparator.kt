/*
 * Orders subjects by answeredTime descending, so the most recently answered come first.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity

class SubjectAnsweredComparator : Comparator<PraySubjectEntity> {
    override fun compare(a: PraySubjectEntity, b: PraySubjectEntity): Int = compareValues(b.answeredTime, a.answeredTime)
}
