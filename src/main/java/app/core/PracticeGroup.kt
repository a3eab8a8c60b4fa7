package app.core

import com.beltelix.app.wedevotebible.model.StartedPlanEntity

/** The end or leave action a practices row offers: on a started plan, or on a prayer practice. */
sealed class PracticeGroup {
    sealed class Plan(private val plan: StartedPlanEntity) : PracticeGroup() { fun instance(): StartedPlanEntity = plan }
    sealed class Prayer(private val id: String) : PracticeGroup() { fun practiceId(): String = id }
    class PersonalPlan(plan: StartedPlanEntity) : Plan(plan)
    class LeavePlan(plan: StartedPlanEntity) : Plan(plan)
    class EndGroupPlan(plan: StartedPlanEntity) : Plan(plan)
    class EndPrayer(practiceId: String) : Prayer(practiceId)
    class LeaveCycle(practiceId: String) : Prayer(practiceId)
    class EndGroupPrayer(practiceId: String) : Prayer(practiceId)
}
