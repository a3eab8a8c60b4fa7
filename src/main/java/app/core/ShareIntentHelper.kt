package app.core

import android.content.Context

/** Shares a text through the system's share sheet (ShareLauncher's). */
object ShareIntentHelper {
    fun share(context: Context, text: String) = ShareLauncher(context, text, "text/plain").show()
}
