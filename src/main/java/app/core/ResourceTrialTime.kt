/*
 * Holds optional trial start and end times, printed by toString under snake_case labels.
 */
package app.core

data class ResourceTrialTime(
    val trialStartTime: Long?,
    val trialEndTime: Long?,
) {
    override fun toString(): String =
        "SelectResourceTrialTime(" +
          "trial_start_time=$trialStartTime, " +
          "trial_end_time=$trialEndTime)"
}
