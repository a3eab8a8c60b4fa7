package app.core

import android.content.Context
import android.webkit.WebView

open class JavascriptWebView(
    context: Context
) : WebView(context) {

    init {
        // Fully transparent background, so the host layout shows through the page.
        setBackgroundColor(0x00000000)
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
    }

    /**
     * Adds the JavascriptHandler object to the javascript context of this WebView as "Android"
     * (the name used in the HTML page JavaScript to access the handler).
     */
    open fun addJavascriptHandler(handler: JavascriptHandler) {
        // Page scripts reach the handler through window.Android.
        this.addJavascriptInterface(handler, "Android")
    }

    open fun appendUserAgent(userAgent: String) {
        // A null agent becomes empty, giving " [agent]"; each call appends again, so repeated
        // calls stack suffixes.
        settings.userAgentString = settings.userAgentString.orEmpty() + " [$userAgent]"
    }
}
