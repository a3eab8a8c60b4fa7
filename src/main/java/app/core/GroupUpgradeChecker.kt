package app.core

import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.StartedPlanUserStatus

/** Whether a plan read together outside any group may be upgraded to a group. */
object GroupUpgradeChecker {
    fun canUpgrade(plan: StartedPlanEntity): Boolean = plan.participantType == PlanParticipantType.Group &&
        plan.groupId.isEmpty() && !plan.upgradeToGroup && plan.status.userStatus == StartedPlanUserStatus.Normal &&
        plan.creator.userId == ServiceLocator.sessionBl().currentUserId()
}
