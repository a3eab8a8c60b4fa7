/*
 * Three statuses for a plan day: none, planned or done.
 */
package com.beltelix.app.wedevotebible.model

enum class PlanDayStatus {
    None,
    Planned,
    Done
}
