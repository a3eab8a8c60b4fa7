package app.core

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.beltelix.app.wedevotebible.constants.SystemParameterType

/** The human check (Cloudflare Turnstile) a mobile registration asks for when the server's parameter turns it on. */
fun isHumanVerificationEnabled(): Boolean =
    ServiceLocator.settingsStore?.getSystemParameter(SystemParameterType.EnableMobileCloudflareVerification) == "1"

/** What the check's page reports: the token it issued, or its error. */
interface CloudflareCallback {
    fun onTokenReceived(token: String)
    fun onErrorReceived(errorMsg: String)
}

/** Loads the Turnstile widget into [webView]; its callbacks come back on the activity's main thread. */
@SuppressLint("SetJavaScriptEnabled")
fun loadTurnstile(webView: WebView, activity: Activity, callback: CloudflareCallback) {
    webView.settings.javaScriptEnabled = true
    webView.addJavascriptInterface(object {
        @JavascriptInterface
        fun onToken(token: String) = activity.runOnUiThread { callback.onTokenReceived(token) }

        @JavascriptInterface
        fun onError(error: String) = activity.runOnUiThread { callback.onErrorReceived(error) }
    }, "TurnstileBridge")
    val page = "<html><head><script src=\"https://challenges.cloudflare.com/turnstile/v0/api.js\" async defer></script></head><body>" +
        "<div class=\"cf-turnstile\" data-callback=\"ok\" data-error-callback=\"fail\"></div>" +
        "<script>function ok(t){TurnstileBridge.onToken(t)} function fail(e){TurnstileBridge.onError(String(e))}</script></body></html>"
    webView.loadDataWithBaseURL("https://challenges.cloudflare.com", page, "text/html", "UTF-8", null)
}
