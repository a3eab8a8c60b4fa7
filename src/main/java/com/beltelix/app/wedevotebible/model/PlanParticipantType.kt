package com.beltelix.app.wedevotebible.model

/** Whether a started plan is followed alone or with a group. */
enum class PlanParticipantType {
    Group,
    Personal,
}
