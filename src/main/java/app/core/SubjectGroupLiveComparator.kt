/*
 * Ranks subjects for one group: live postings first, then non-live postings, then subjects whose
 * end type is not None.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectEntity

class SubjectGroupLiveComparator(private val groupId: String) : Comparator<PraySubjectEntity> {
    override fun compare(a: PraySubjectEntity, b: PraySubjectEntity): Int {
        fun rank(subject: PraySubjectEntity): Int {
            if (subject.endTypeEnum != PraySubjectEndType.None) return 2
            // first throws NoSuchElementException if an unended subject has no posting for
            // groupId, so each such subject needs one.
            val posting = subject.postings.first { it.groupId == groupId }
            return if (posting.isLive) 0 else 1
        }
        return compareValues(rank(a), rank(b))
    }
}
