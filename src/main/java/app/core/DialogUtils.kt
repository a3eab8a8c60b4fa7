package app.core

import android.app.Activity
import android.app.AlertDialog

/** Plain message dialogs the deep links show. */
object DialogUtils {
    fun showPlanStatusDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
