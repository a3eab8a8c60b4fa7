package app.core

/**
 * What a plan or deep-link action asks of the screen that hosts it. The main screen switches its
 * tabs ([selectNavigation], [selectDevotionTab], [openLanguageSelection]); the reading screen
 * shows a plan's days ([applyReadMode], [openPlanDay], [startPlan]) and its plan bar asks for a
 * start ([onStartPlanRequested]). A host overrides what it handles; the rest does nothing.
 */
interface PlanListener {
    /** Shows main-screen tab [tab] (0 bible, 1 practices, 2 audio, 3 mine, 4 groups). */
    fun selectNavigation(tab: Int) {}

    /** Shows tab [tab] inside the devotion (audio) page. */
    fun selectDevotionTab(tab: Int) {}

    /** Opens the devotion content-language choice. */
    fun openLanguageSelection() {}

    fun onStartPlanRequested() {}

    fun applyReadMode() {}

    fun openPlanDay(position: Int) {}

    fun startPlan(executePlanEntity: PlanReadArgs) {}

    /** The plan complete dialog's continue: the reader goes on with the plan's next readings. */
    fun onPlanUpdated(plan: ExecutePlanEntity) = startPlan(PlanReadArgs().apply { details = plan.dayEntities; index = plan.currentIndex; entity = plan.startedPlan })

    fun onDismissed() {}
}
