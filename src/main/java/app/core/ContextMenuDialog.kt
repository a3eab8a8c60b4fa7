package app.core

import android.app.Activity
import android.content.Intent

/** A text's context menu: copy the text or share it; [source] names the screen it was opened from. */
class ContextMenuDialog(private val activity: Activity, private val content: String, val source: String) {
    fun show() = ListDialog(activity, "", content).apply {
        setItems(listOf(Strings.copyButtonTitle, LocalizedStrings.buttonTitleShare)) {
            dismiss()
            if (it == 0) ToastUtils.copyText(content)
            else activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content), null))
        }
    }.show()
}
