/*
 * Holds one trial's resource id, sequence number, start and end times, status and sync key.
 */
package com.beltelix.app.wedevotebible.model

data class TrialItem(
    val resourceId: String = "",
    val trialSequence: Int = 0,
    val trialStartTime: Long = 0,
    val trialEndTime: Long = 0,
    val status: Int = 0,
    val syncKey: Long = 0
)
