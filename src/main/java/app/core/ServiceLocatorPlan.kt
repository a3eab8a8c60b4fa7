package app.core

// The plan members of ServiceLocator: the reading-plan store over plan.db and group_plan.db.

val ServiceLocator.groupPlanBl: LocalPlanStore
    get() = LocalPlanStore(DatabaseInitializer.instance.driver("plan.db"), DatabaseInitializer.instance.driver("group_plan.db"))
