package app.core

import android.content.Context
import com.ralterix.lib.dialog.CommAlertDialog

/** The app's small confirm dialogs, on CommAlertDialog. */
object WtDialogs {
    /** Asks [title]/[content] with cancel and OK; [onConfirm] runs when OK (the end button, tag 2) is tapped. */
    @JvmStatic
    fun showAlertDialog(context: Context, title: String, content: String, onConfirm: () -> Unit) {
        CommAlertDialog.newBuilder(context)
            .setTitle(title)
            .setMessage(content)
            .setStartText(Strings.buttonTitleCancel)
            .setEndText(LocalizedStrings.buttonTitleSure())
            .setOnViewClickListener { _, _, which -> if (which == 2) onConfirm() }
            .build()
            .show()
    }
}
