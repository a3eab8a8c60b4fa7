package app.core

import android.content.Context

/** The app's small confirm dialogs, on CommAlertDialog. */
object WtDialogs {
    /** Asks [title]/[content] with cancel and OK; [onConfirm] runs when OK (the end button, tag 2) is tapped. */
    @JvmStatic
    fun showAlertDialog(context: Context, title: String, content: String, onConfirm: () -> Unit) =
        PrayerDialogs.confirm(context, title, content, LocalizedStrings.buttonTitleSure(), onConfirm = onConfirm)
}
