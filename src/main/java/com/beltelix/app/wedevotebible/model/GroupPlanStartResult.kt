/*
 * Result of starting a group plan.
 */
package com.beltelix.app.wedevotebible.model

data class GroupPlanStartResult(
    val groupId: String,
    val instanceId: String,
    val errorCode: Int
) {
    /**
     * Success needs errorCode 0 and a non-empty instanceId.
     */
    fun isSuccess(): Boolean = errorCode == 0 && instanceId.isNotEmpty()
}
