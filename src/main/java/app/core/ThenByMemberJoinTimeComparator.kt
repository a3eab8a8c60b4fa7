/*
 * Wraps a member comparator and orders its ties by joinTime ascending. For example, two
 * non-leaders under MemberLeaderFirstComparator sort with the earlier joiner first.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeMemberEntity

class ThenByMemberJoinTimeComparator(
    private val comparator: Comparator<PrayPracticeMemberEntity>,
) : Comparator<PrayPracticeMemberEntity> {
    override fun compare(a: PrayPracticeMemberEntity, b: PrayPracticeMemberEntity): Int {
        val primary = comparator.compare(a, b)
        if (primary != 0) return primary
        return compareValues(a.joinTime, b.joinTime)
    }
}
