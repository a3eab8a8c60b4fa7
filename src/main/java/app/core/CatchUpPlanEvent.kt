package app.core

import com.beltelix.app.wedevotebible.model.PlanDetailEntity

/** Posted when the reader caught up a plan day: the day to select. */
class CatchUpPlanEvent(val detail: PlanDetailEntity)
