/*
 * Pure decision rules for a group prayer practice that combine a server detail, a locally stored
 * practice and a listed entry. Server data wins when it is present and not stale. Local state
 * fills the gaps, and a local Quit status overrides everything in isJoined. Same-day checks bucket
 * timestamps with the detail's own timezone offset.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayGroupPracticeDetailEntity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayMemberStatus
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeMemberEntity
import com.beltelix.app.wedevotebible.model.PrayRoleType
import com.beltelix.app.wedevotebible.model.PrayUserBriefEntity

object PrayPracticeChecks {

    fun canEnd(
        detail: PrayGroupPracticeDetailEntity?,
        local: PrayPracticeEntity?,
    ): Boolean {
        // A non-null server canEnd decides outright. Only without it does the local Leader role
        // grant ending.
        detail?.canEnd?.let { return it }
        return local?.roleTypeEnum == PrayRoleType.Leader
    }

    fun isFetchedOnSameDay(
        detail: PrayGroupPracticeDetailEntity,
        nowSeconds: Long,
    ): Boolean {
        // Both times go through the detail's offset, so the same-day check follows that timezone,
        // not the device's.
        val offset = detail.timezoneOffset
        return startOfDaySeconds(detail.fetchTime, offset) == startOfDaySeconds(nowSeconds, offset)
    }

    fun isJoined(
        detail: PrayGroupPracticeDetailEntity?,
        isStale: Boolean,
        local: PrayPracticeEntity?,
        listed: PrayGroupPracticeEntity?,
    ): Boolean {
        // Precedence: local Quit wins, then fresh detail, then local Normal or listed membership,
        // and last the stale detail.
        if (local?.memberStatusEnum == PrayMemberStatus.Quit) return false
        if (detail != null && !isStale) return detail.isJoined
        if (
            local?.memberStatusEnum == PrayMemberStatus.Normal ||
            listed?.isJoined == true
        ) {
            return true
        }
        return detail?.isJoined ?: false
    }

    fun intersectPracticedToday(
        practicedToday: List<PrayUserBriefEntity>,
        roster: List<PrayPracticeMemberEntity>,
    ): List<PrayUserBriefEntity> {
        val rosterIds = roster.mapTo(hashSetOf()) { it.userId }
        // Drops blank ids and users not on the roster; distinctBy then keeps the first entry for
        // each userId.
        val filtered = practicedToday.filter { it.userId.isNotEmpty() && it.userId in rosterIds }

        return filtered
            .distinctBy { it.userId }
    }

    fun mergePracticedToday(
        detail: PrayGroupPracticeDetailEntity?,
        isStale: Boolean,
        local: List<PrayUserBriefEntity>,
        nowSeconds: Long,
    ): List<PrayUserBriefEntity> {
        // Without a usable detail from the same day, only the local list is trusted.
        if (
            detail == null ||
            detail.isPresenceUnknown ||
            !isFetchedOnSameDay(detail, nowSeconds)
        ) {
            return local
        }
        if (!isStale) return detail.practicedTodayUsers

        // When stale, the remote list comes first and local users it lacks are appended, so no one
        // appears twice by id.
        val remoteIds = detail.practicedTodayUsers.mapTo(hashSetOf()) { it.userId }
        val additions = local.filter { it.userId !in remoteIds }

        return detail.practicedTodayUsers + additions
    }
}
