/*
 * Delegates group-message clearing, listing and counting to ServiceLocator.groupBl, with completed
 * and issue messages always included.
 */
package app.core

import com.beltelix.app.wedevotebible.model.GroupMessage

object GroupMessageStore {

    fun clearGroupMessages() {
        ServiceLocator.groupBl.clearGroupMessages(includeCompleted = true, includeIssues = true)
    }

    fun getGroupMessages(): List<GroupMessage> =
            ServiceLocator.groupBl.getGroupMessages(null, null, isCompleted = true, isIssue = true)

    fun countGroupMessages(): Int =
            ServiceLocator.groupBl.countGroupMessages(includeCompleted = true, includeIssues = true)
}
