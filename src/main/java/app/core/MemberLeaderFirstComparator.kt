/*
 * Sorts members with the Leader role ahead of everyone else, and treats all other pairs as equal.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeMemberEntity
import com.beltelix.app.wedevotebible.model.PrayRoleType

class MemberLeaderFirstComparator : Comparator<PrayPracticeMemberEntity> {
    /**
     * b's flag is compared first, so a leader a against a non-leader b gives compareValues(false,
     * true) = -1, and a sorts first.
     */
    override fun compare(a: PrayPracticeMemberEntity, b: PrayPracticeMemberEntity): Int =
        compareValues(b.roleTypeEnum == PrayRoleType.Leader, a.roleTypeEnum == PrayRoleType.Leader)
}
