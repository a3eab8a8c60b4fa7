package app.core

import android.content.Context
import android.view.View
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.widget.R

/**
 * The prayer screens' confirmations: the app's alert dialog (CommAlertDialog, as
 * DialogHelper.showAlertDialog builds it; DialogHelper is not in the build yet). [onConfirm] runs
 * on the end button only; the test tags go to the message, start and end views.
 */
object PrayerDialogs {
    fun confirm(
        context: Context,
        title: String = "",
        message: String,
        confirmText: String,
        cancelText: String = Strings.buttonTitleCancel,
        tags: List<String>? = null,
        onCancel: () -> Unit = {},
        onConfirm: () -> Unit,
    ) {
        val dialog = CommAlertDialog.newBuilder(context)
            .setTitle(title)
            .setTitleHidden(title.isEmpty())
            .setMessage(message)
            .setStartText(cancelText)
            .setEndText(confirmText)
            .setOnViewClickListener { _, _, which ->
                when (which) {
                    1 -> onCancel()
                    2 -> onConfirm()
                }
            }
            .build()
        dialog.show()
        if (tags != null) {
            listOf(R.id.dialog_alert_message_container_layout, R.id.dialog_alert_left_Button, R.id.dialog_alert_right_Button)
                .zip(tags) { id, tag -> dialog.findViewById<View>(id)?.contentDescription = tag }
        }
    }
}
