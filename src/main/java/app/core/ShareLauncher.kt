package app.core

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/** Shares a text through the system's share sheet (type: what is shared, for the caller's records). */
class ShareLauncher(private val context: Context, private val text: String, private val type: Any) {
    private var file: File? = null

    /** Shares the app's package [apk]. */
    constructor(context: Context, apk: File) : this(context, apk.name, Analytics.SHARE_APK_FILE) { file = apk }

    /** Shares the package file, or else the text. */
    fun start() {
        val apk = file ?: return show()
        val send = Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk))
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun show() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Shares [bitmap] as a PNG picture through the system's share sheet (the flags are the caller's). */
    fun shareBitmap(bitmap: Bitmap, saveFirst: Boolean, closeAfter: Boolean) {
        dismiss()
        val file = File(context.cacheDir, "share/share_app.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private var loading: LoadingDialog? = null

    /** A waiting dialog while the picture is made; the share sheet or [dismiss] closes it. */
    fun showLoading() { loading = LoadingDialog(context).apply { show() } }

    /** The share sheet is the system's: only the waiting dialog closes. */
    fun dismiss() { loading?.dismiss(); loading = null }
}
