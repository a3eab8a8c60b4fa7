package app.core

import android.app.Activity

/** The custom plan editor's helpers: leaving an edited plan asks first. */
object PlanRangeUtils {
    @JvmStatic
    fun showExitConfirm(activity: Activity) {
        val builder = ActionDialogBuilder(Strings.systemInformationTitle, Strings.messageConfirmDiscardEditedContent)
        builder.setPositiveListener { activity.finish() }
        ActionDialog(activity, builder).show()
    }
}
