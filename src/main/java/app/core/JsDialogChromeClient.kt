/*
 * WebChromeClient that copies console message text to the logger's debug output and answers
 * JavaScript confirm() prompts with a native alert dialog.
 */
package app.core

import android.app.Activity
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.stripe.android.R

/**
 * Shows JS confirm dialogs and forwards each [ConsoleMessage] to the logger.
 */
class JsDialogChromeClient(
    private val activity: Activity,
    private val logger: StorageHandle,
) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null message or null text is skipped, and the superclass still decides the return
        // value.
        consoleMessage?.message()?.let { logger.debug(it) }
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        AlertDialog.Builder(activity, R.style.StripeAlertDialogStyle)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                result?.confirm()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                result?.cancel()
            }
            .create()
            .show()
        // Returning true tells the WebView the prompt is handled here. The OK button resolves the
        // JsResult with confirm and the Cancel button resolves it with cancel.
        return true
    }
}
