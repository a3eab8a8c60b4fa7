package app.core

import android.content.Context
import android.content.Intent

/** Shares a text through the system's share sheet (type: what is shared, for the caller's records). */
class ApkInstaller(private val context: Context, private val text: String, private val type: Any) {
    fun show() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
