package app.core

import android.content.Context
import com.ralterix.lib.dialog.CommAlertDialog

/** A message dialog (the lib's CommAlertDialog): cancel at the start, confirm at the end, another choice in the middle; empty texts hide their buttons. */
class LoginExpiredDialog(context: Context, title: String?, message: String?, confirm: String?, cancel: String?, other: String?) {

    interface LoginExpiredListener {
        fun onConfirm()
        fun onDismiss()
        fun onCancel()
    }

    private var listener: LoginExpiredListener? = null

    private val dialog = CommAlertDialog.newBuilder(context)
        .setTitle(title).setTitleHidden(title.isNullOrEmpty()).setMessage(message)
        .setStartText(cancel).setMiddleText(other).setEndText(confirm)
        .setOnViewClickListener { _, _, which ->
            when (which) {
                1 -> listener?.onCancel()
                2 -> listener?.onConfirm()
            }
        }
        .build()

    fun setListener(listener: LoginExpiredListener) {
        this.listener = listener
    }

    fun show() {
        dialog.setOnDismissListener { listener?.onDismiss() }
        dialog.show()
    }
}
