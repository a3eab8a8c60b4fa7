package app.core

import android.content.Intent
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.devotion.ADWebActivity
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import p67.fox.Client

/**
 * URL launcher that fetches a nonce and opens URLs through the login redirect URL,
 * passing the target URL as `forwardUrl`.
 *
 * The nonce is fetched asynchronously on [Dispatchers.IO]; the resulting URL is opened on the main thread.
 */
internal object Router {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Opens [url] in [ADWebActivity] when in-app browsing is enabled, otherwise in the external browser. */
    private fun openDestination(
        url: String,
        inAppTitle: String?,
    ) {
        // In-app browsing needs both a title and a PROXY_OVERRIDE entry that contains the current
        // client value. Otherwise the URL goes to the external launcher.
        if (inAppTitle != null && WebViewUtils.containsEntry(AppConfig.get("PROXY_OVERRIDE"), Client.currentValue())) {
            val intent = Intent(APP.getContext(), ADWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", inAppTitle)
            // Required because the activity is started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            APP.getContext().startActivity(intent)
            return
        }
        ToastUtils.launchUrl(url)
    }

    /** Safety layer: blocks root-domain URLs from reaching any launcher. */
    private fun openOrBlock(
        url: String,
        inAppTitle: String?,
        blockReason: String,
    ) {
        // This check runs only when the raw URL is opened without the redirect. The
        // redirect-wrapped URL goes straight to openDestination.
        if (WebViewUtils.isRootPath(url)) {
            EventTracker.logEvent("V2_Token_Url_Blocked", mapOf("Reason" to blockReason))
            ToastUtils.showToast(LocalizedStrings.messageInternalError, false)
        } else {
            openDestination(url, inAppTitle)
        }
    }

    private fun fetchNonceAndLaunch(
        url: String,
        inAppTitle: String?,
    ) {
        val loginRedirectUrl =
            ServiceLocator.getSystemParameterStore().getSystemParameter(SystemParameterType.LoginRedirectUrl)
        // With no redirect URL configured, the target is opened directly, still subject to the
        // root-path block.
        if (loginRedirectUrl.isEmpty()) {
            openOrBlock(url, inAppTitle, blockReason = "no_redirect_url")
            return
        }

        scope.launch(ErrorHandler.handler) {
            val nonceValue =
                try {
                    // Any throwable, or a result that is not successful, leaves nonceValue null
                    // and falls back to the blocked-or-direct path.
                    ServiceLocator.getSdk().settingsStore.fetchTokenNonce()
                } catch (e: Throwable) {
                    null
                }?.takeIf { it.isSuccess }?.nonce

            // Activity starts and toasts happen on the main thread, while the nonce fetch ran on
            // IO.
            withContext(Dispatchers.Main) {
                if (nonceValue == null) {
                    openOrBlock(url, inAppTitle, blockReason = "nonce_failed")
                } else {
                    val finalUrl =
                        loginRedirectUrl + "?nonce=" + nonceValue + "&forwardUrl=" + URLEncoder.encode(url, "UTF-8")
                    openDestination(finalUrl, inAppTitle)
                }
            }
        }
    }

    /** Launches [url] in the external browser. */
    @JvmStatic
    fun launch(url: String) {
        fetchNonceAndLaunch(url, inAppTitle = null)
    }

    /**
     * Launches [url] in [ADWebActivity] with [inAppTitle] as its title, or in the external browser
     * when in-app browsing isn't enabled.
     */
    @JvmStatic
    fun launchInApp(
        url: String,
        inAppTitle: String,
    ) {
        fetchNonceAndLaunch(url, inAppTitle)
    }
}
