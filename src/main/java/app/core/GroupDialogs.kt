package app.core

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.beltelix.app.wedevotebible.model.GroupMessage

/** The join-request answers: a confirmation, then the store lets the asker in or turns the request down; [onDone] after. */
object GroupDialogs {
    fun showAcceptJoinRequestDialog(activity: Activity, request: GroupMessage, onDone: () -> Unit) =
        DialogHelper.showAlertDialog(activity, message = LocalizedStrings.labelConfirmAcceptApplication(), endButtonText = LocalizedStrings.agreePlanButton) {
            answer(activity, "Failed to agree to the join request", onDone) { ServiceLocator.groupBl.agreeRequestToJoinGroup(request.groupId, listOfNotNull(request.sendUserId)) }
        }

    fun showRejectJoinRequestDialog(activity: Activity, request: GroupMessage, testTags: DialogHelper.NormalDialogTestTags, onDone: () -> Unit) =
        DialogHelper.showAlertDialog(activity, message = LocalizedStrings.labelConfirmDeclineApplication, endButtonText = Strings.planShareRefuse, testTags = testTags) {
            answer(activity, "Failed to refuse the join request", onDone) { ServiceLocator.groupBl.refuseRequestToJoinGroup(request.groupId, listOfNotNull(request.sendUserId)) }
        }

    private fun answer(activity: Activity, errorLog: String, onDone: () -> Unit, task: () -> Unit) =
        CoroutineUtils.coroutineTask(activity, (activity as LifecycleOwner).lifecycleScope, { task() }, errorLog, "GroupDialogs", showLoading = true, onSuccess = { onDone() })
}
