/*
 * Sorts practices of type Group ahead of other types. Two groups or two non-groups compare equal.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeType

class PracticeGroupFirstComparator : Comparator<PrayPracticeEntity> {
    /**
     * The flags are reversed because true ranks above false, so a Group a against a non-group b
     * gives -1.
     */
    override fun compare(a: PrayPracticeEntity, b: PrayPracticeEntity): Int =
        compareValues(b.practiceTypeEnum == PrayPracticeType.Group, a.practiceTypeEnum == PrayPracticeType.Group)
}
