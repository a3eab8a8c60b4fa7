package com.beltelix.app.wedevotebible.model

/** The user's standing in a started group plan; None when the plan is not a group's. */
enum class StartedPlanUserStatus {
    None,
    Normal,
    WaitingApprove,
    Rejected,
    Removed,
}
