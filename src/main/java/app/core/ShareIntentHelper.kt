package app.core

import android.content.Context

/** Shares a text through the system's share sheet (ApkInstaller's). */
object ShareIntentHelper {
    fun share(context: Context, text: String) = ApkInstaller(context, text, "text/plain").show()
}
