package app.core

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.lib.api.R

/**
 * The app's "please wait" dialog: the library's progress layout (spinning frames and a message)
 * with the message given at construction; [setLoadingText] changes it while shown.
 */
class LoadingDialog @JvmOverloads constructor(context: Context, message: String? = null) :
    Dialog(context, R.style.progressStyle) {

    private val progressImage: ImageView
    private val messageView: TextView

    init {
        setContentView(R.layout.dialog_progress)
        progressImage = findViewById(R.id.loading_progress_ImageView)!!
        messageView = findViewById(R.id.loading_message_TextView)!!
        window?.attributes?.let { param ->
            param.dimAmount = 0.5f
            param.alpha = 0.7f
            param.gravity = Gravity.CENTER
        }
        setMessage(message)
    }

    /** Prepares the dialog for its first show: no cancelling by an outside touch. */
    fun initDialog(): LoadingDialog {
        setCanceledOnTouchOutside(false)
        return this
    }

    /** Shows [msg] under the spinner; an empty one takes no room. */
    fun setMessage(msg: String?): LoadingDialog {
        if (msg.isNullOrEmpty()) {
            messageView.visibility = View.GONE
        } else {
            messageView.text = msg
            messageView.visibility = View.VISIBLE
        }
        return this
    }

    fun setLoadingText(msg: String?): LoadingDialog = setMessage(msg)

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        (progressImage.background as? AnimationDrawable)?.start()
    }
}
