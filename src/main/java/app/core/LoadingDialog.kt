package app.core

import android.content.Context

/**
 * The app's "please wait" dialog: the library's LoadingDialog (spinning frames and a message) with the message given
 * at construction; [setLoadingText] changes it while shown.
 */
class LoadingDialog @JvmOverloads constructor(context: Context, message: String? = null) :
    com.ralterix.lib.tools.dialog.loadingdialog.LoadingDialog(context) {

    init {
        setMessage(message)
    }

    /** Prepares the dialog for its first show: no cancelling by an outside touch. */
    fun initDialog(): LoadingDialog {
        setCanceledOnTouchOutside(false)
        return this
    }

    fun setLoadingText(msg: String?): LoadingDialog = apply { setMessage(msg) }
}
