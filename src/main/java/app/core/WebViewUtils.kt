package app.core

import android.content.Context
import android.webkit.WebView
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
}
