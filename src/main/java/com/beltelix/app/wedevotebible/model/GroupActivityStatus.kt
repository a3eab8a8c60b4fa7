package com.beltelix.app.wedevotebible.model

/** A group activity's state as its activityStatus number holds it (the order of StartedPlanStatus); others are None. */
enum class GroupActivityStatus(val value: Int) {
    None(0),
    WaitingRunning(1),
    Running(2),
    Cancelled(3),
    Finished(4);

    companion object {
        fun contentOf(value: Int): GroupActivityStatus = entries.firstOrNull { it.value == value } ?: None
    }
}
