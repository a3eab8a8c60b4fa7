package app.core

import com.beltelix.app.wedevotebible.model.PlanDetailEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity

/** A started plan's day being read: the plan, the day's readings and the one shown now. */
class ExecutePlanEntity(
    var startedPlan: StartedPlanEntity,
    var dayEntities: ArrayList<PlanDetailEntity>,
    var currentIndex: Int = 0,
)
