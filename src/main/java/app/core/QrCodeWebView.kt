/*
 * Embeds a WebView that loads a URL into Compose through a view binding, with a close toolbar and
 * a progress bar. A remembered MutableStateFlow is passed to the web view client as its loading
 * flag and collected as state, so its changes reach the update lambda, which can hide the progress
 * bar. The toolbar close button and the client's QR code error handler both call onClose.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.stripe.android.paymentsheet.R
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
internal fun QrCodeWebView(
    url: String,
    clientSecret: String,
    onClose: () -> Unit
) {
    val isLoading = remember { MutableStateFlow(false) }
    val isLoadingState = isLoading.collectAsState()

    // Keyed on every captured value, and the parent and attachToParent arguments go unused.
    val createWebView = remember(url, clientSecret, onClose, isLoading) {
        { inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean ->
            QrCodeWebViewBinding.inflate(inflater).apply {
                toolbar.setNavigationIcon(R.drawable.stripe_ic_paymentsheet_close)
                toolbar.setNavigationOnClickListener { onClose() }
                toolbar.setNavigationContentDescription(R.string.stripe_paymentsheet_close)
                // No approve URL is given, so the approve redirect callback does nothing.
                webView.webViewClient = QrCodeWebViewClient(
                    logger = Logger.getInstance(false),
                    isLoading = isLoading,
                    clientSecret = clientSecret,
                    approveUrl = null,
                    startApproveRedirect = { /* no-op */ },
                    qrCodeErrorHandler = { onClose() }
                )
                webView.loadUrl(url)
            }
        }
    }

    // Empties the container, then destroys the WebView when the view is released.
    val releaseWebView = { binding: QrCodeWebViewBinding ->
        binding.container.removeAllViews()
        binding.webView.destroy()
    }

    val updateWebView = remember(isLoadingState) {
        { binding: QrCodeWebViewBinding ->
            if (isLoadingState.value) {
                // Only hides the bar, and nothing here makes it visible again.
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    AndroidViewBinding(
        createWebView,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("qr_code_web_view"),
        onRelease = releaseWebView,
        update = updateWebView
    )
}
