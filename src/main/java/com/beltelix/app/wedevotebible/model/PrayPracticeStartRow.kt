package com.beltelix.app.wedevotebible.model

/**
 * One group's outcome for a multi-group practice start.
 *
 * [errorCode] 200 with a non-empty [practiceId] means success; -2 means the outcome is uncertain.
 */
data class PrayPracticeStartRow(
    val groupId: String,
    val practiceId: String,
    val errorCode: Int,
) {
    /**
     * A 200 code with an empty practiceId still counts as not successful.
     */
    val isSuccess: Boolean
        get() = practiceId.isNotEmpty() && errorCode == 200

    /**
     * Uncertainty is checked by code alone, so -2 wins regardless of practiceId.
     */
    val isUncertain: Boolean
        get() = errorCode == -2
}
