/*
 * Enumerates a today row's status; Ended makes pendingCompletion false whatever the practice says.
 */
package com.beltelix.app.wedevotebible.model

enum class TodayRowState {
    Todo,
    Done,
    Rest,
    Ended,
    Pending,
    Unknown
}
