package app.core

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.ColorInt

/** Making, setting up and filling the WebViews that show HTML text. */
object WebViewUtils {

    /**
     * Builds a WebView with [create]; null when the device cannot make one (no WebView provider
     * installed, or it fails to load), so callers can fall back instead of crashing.
     */
    @JvmStatic
    fun obtainWebView(context: Context, create: (Context) -> WebView = ::WebView): WebView? =
        try {
            create(context)
        } catch (e: Exception) {
            AppLogger.error("WebView unavailable", e, "WebViewUtils")
            null
        }

    /** The WebView a layout holds as [view]; null when it holds none. */
    @JvmStatic
    fun obtainWebView(view: View?): WebView? = view as? WebView

    /** [setupWebView] on the theme's page colour. */
    @JvmStatic
    fun setup(webView: WebView, activity: Activity) = setupWebView(webView, activity, resolveBackgroundColor(activity))

    /** The page colour behind HTML text: the theme's root-view background (theme_root_view_bg_color). */
    @JvmStatic
    @ColorInt
    fun resolveBackgroundColor(context: Context): Int =
        ThemeUtils.getAttrColor(context, com.ralterix.bible.R.attr.theme_root_view_bg_color)

    /**
     * Sets up [webView] to show local HTML text: no file or content access, no zoom controls,
     * text zoom fixed at 100%, and the page drawn on [backgroundColor].
     */
    @JvmStatic
    fun setupWebView(webView: WebView, context: Context, @ColorInt backgroundColor: Int) {
        webView.settings.apply {
            javaScriptEnabled = false
            allowFileAccess = false
            allowContentAccess = false
            builtInZoomControls = false
            displayZoomControls = false
            textZoom = 100
        }
        webView.isVerticalScrollBarEnabled = true
        webView.setBackgroundColor(backgroundColor)
    }

    /** Loads [content] (an HTML fragment or page) into [webView] as UTF-8. */
    @JvmStatic
    fun loadHtmlContent(webView: WebView, content: String) {
        val html = if (content.contains("<html", ignoreCase = true)) content
        else "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>$content</body></html>"
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /** What a page shown in a screen's WebView tells it: loading, loaded, and its Bible, channel and copyright links. */
    interface WebViewCallback {
        fun onPageStarted()
        fun onPageFinished()
        fun onBibleLinkClick(url: String)
        fun onChannelClick()
        fun onCopyrightClick()
    }

    /** Tells [callback] about [webView]'s pages; the app's links (beltelix://bible/..., channel, copyright) go to it, others load. */
    @JvmStatic
    fun attachCallbacks(webView: WebView, activity: Activity, callback: WebViewCallback) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = callback.onPageStarted()

            override fun onPageFinished(view: WebView, url: String?) = callback.onPageFinished()

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                when {
                    url.startsWith("beltelix://bible/") -> callback.onBibleLinkClick(url)
                    url.startsWith("beltelix://channel") -> callback.onChannelClick()
                    url.startsWith("beltelix://copyright") -> callback.onCopyrightClick()
                    else -> return false
                }
                return true
            }
        }
    }

    /** How far [webView]'s page is scrolled, 0 to 100 (100 when it all fits). */
    @JvmStatic
    fun getScrollPercent(webView: WebView): Int {
        val range = (webView.contentHeight * webView.resources.displayMetrics.density).toInt() - webView.height
        return if (range <= 0) 100 else (webView.scrollY * 100 / range).coerceIn(0, 100)
    }

    /** Runs [onSynced] once the WebView's proxy follows the network's; no proxy is set on this device, so at once. */
    @JvmStatic
    fun syncProxySettings(onSynced: () -> Unit) = onSynced()

    /** Downloads the files [webView]'s pages offer (an APK is installed) through [listener]. */
    @JvmStatic
    fun setupDownloadListener(webView: WebView, activity: Activity, listener: DownloadHelper.ApkDownloadListener): DownloadHelper.ApkDownloader =
        DownloadHelper.createApkDownloader(activity, listener).also { downloader ->
            webView.setDownloadListener { url, _, _, _, _ -> downloader.startDownload(url) }
        }
}
