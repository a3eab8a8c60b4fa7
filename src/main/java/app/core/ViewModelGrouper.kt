/*
 * Maps started plans and today's prayer practices to the PracticeGroup action open to the current
 * user, or to null when none applies. buildPracticeStates runs each prayer item through
 * createPracticeState and keys the results with PracticeKeys.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.PrayRoleType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.StartedPlanUserStatus
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayPracticeKind
import com.beltelix.app.wedevotebible.model.TodayRowState

// ── Practice state classification ──────────────────

object ViewModelGrouper {
    fun createPlanState(
        plan: StartedPlanEntity?,
        myUserId: String,
    ): PracticeGroup? {
        if (plan == null || plan.instanceId.isEmpty()) return null
        // Personal plans skip the status check entirely.
        if (plan.participantType == PlanParticipantType.Personal) {
            return PracticeGroup.PersonalPlan(plan)
        }
        // Users who are awaiting approval, rejected or removed get no action. Any other status
        // yields EndGroupPlan for the creator and LeavePlan for everyone else.
        return when (plan.status.userStatus) {
            StartedPlanUserStatus.WaitingApprove,
            StartedPlanUserStatus.Rejected,
            StartedPlanUserStatus.Removed,
            -> null
            else -> {
                // An empty myUserId never counts as the creator, even if the creator's id is also
                // empty.
                val isCreator = myUserId.isNotEmpty() &&
                    plan.creator.userId == myUserId
                if (isCreator) {
                    PracticeGroup.EndGroupPlan(plan)
                } else {
                    PracticeGroup.LeavePlan(plan)
                }
            }
        }
    }

    fun createPracticeState(
        practiceId: String,
        isGroup: Boolean,
        isJoined: Boolean,
        isEnded: Boolean,
        isStarter: Boolean,
    ): PracticeGroup? {
        // For example, a non-ended solo practice gives EndPrayer whatever the other flags are,
        // while a group practice with isStarter and isJoined both false gives null.
        if (practiceId.isEmpty() || isEnded) return null
        if (!isGroup) return PracticeGroup.EndPrayer(practiceId)
        return if (isStarter) {
            PracticeGroup.EndGroupPrayer(practiceId)
        } else if (isJoined) {
            PracticeGroup.LeaveCycle(practiceId)
        } else {
            null
        }
    }

    fun buildPracticeStates(items: List<TodayPracticeItem>): Map<String, PracticeGroup> {
        return items.mapNotNull { item ->
            val p = item.practice ?: return@mapNotNull null
            // Items without a practice, or not of kind Prayer, are dropped from the map.
            if (item.kind != TodayPracticeKind.Prayer) return@mapNotNull null
            val isGroup = p.practiceTypeEnum == PrayPracticeType.Group
            // isJoined is fixed to true, so group non-leaders get LeaveCycle. isStarter needs both
            // the Group type and the Leader role.
            val state = createPracticeState(
                practiceId = p.practiceId,
                isGroup = isGroup,
                isJoined = true,
                isEnded = item.state == TodayRowState.Ended,
                isStarter = isGroup && isLeader(p),
            )
            // Null states are dropped, and with duplicate keys toMap keeps the last item's state.
            state?.let { PracticeKeys.keyFor(item) to it }
        }.toMap()
    }

    fun isLeader(practice: PrayPracticeEntity?): Boolean {
        return practice?.roleTypeEnum == PrayRoleType.Leader
    }
}
