package app.core

import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.UserActivityEntity
import com.beltelix.app.wedevotebible.model.UserActivityType

/** The reader's started plans (plan.db) and the plan activities the practices page lists for them. */
object UserActivityMapper {
    fun startedPlans(): List<StartedPlanEntity> = ServiceLocator.groupPlanBl.getStartedPlans(true, 0)

    fun buildActivities(plans: List<StartedPlanEntity>): List<UserActivityEntity> = plans.map {
        UserActivityEntity(
            activityId = it.instanceId, activityType = UserActivityType.Plan.value, activityName = it.plan.planName,
            groupId = it.groupId, planStartTime = it.startTime / 1000,
            planType = (if (it.participantType == PlanParticipantType.Personal) PlanType.Personal else PlanType.Group).value,
        )
    }
}
