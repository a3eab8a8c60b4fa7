package app.core

import android.os.Bundle
import com.beltelix.app.wedevotebible.model.GroupPlanStartResult

/** What starting one plan in several groups came to: how many started, how many failed and why. */
class GroupPlanStartSummary private constructor(private val results: List<GroupPlanStartResult>) {
    fun successCount(): Int = results.count { it.isSuccess() }

    fun failedCount(): Int = results.size - successCount()

    /** Every failure says the group already reads this plan. */
    fun isAlreadyStarted(): Boolean = failedCount() > 0 && results.filterNot { it.isSuccess() }.all { it.errorCode == ALREADY_STARTED }

    /** The first failure's code (-1 when none gave one). */
    fun errorCode(): Int = results.firstOrNull { !it.isSuccess() }?.errorCode?.takeIf { it != 0 } ?: -1

    companion object {
        /** The server's answer when the group already reads the plan. */
        const val ALREADY_STARTED = 409

        @JvmStatic
        fun from(results: List<GroupPlanStartResult>) = GroupPlanStartSummary(results)

        /** The plans screen opens on the group plans just started. */
        @JvmStatic
        fun toLaunchArguments(results: List<GroupPlanStartResult>, groupIds: List<String>) = Bundle().apply {
            putString("initialTab", "group")
            putStringArrayList("groupIds", ArrayList(groupIds))
            putStringArrayList("instanceIds", ArrayList(results.filter { it.isSuccess() }.map { it.instanceId }))
        }
    }
}
