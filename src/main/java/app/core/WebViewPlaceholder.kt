package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/** Puts a WebView made by [create] where [placeholder] stands in its parent (same id and layout). */
fun WebViewUtils.replacePlaceholder(placeholder: View, create: (Context) -> WebView): WebView {
    val webView = create(placeholder.context)
    webView.id = placeholder.id
    val parent = placeholder.parent as? ViewGroup ?: return webView
    val index = parent.indexOfChild(placeholder)
    parent.removeViewAt(index)
    parent.addView(webView, index, placeholder.layoutParams)
    return webView
}
