/*
 * Lets a WebView's text selection toolbar copy and share through app code. Every ActionMode
 * callback handed to startActionMode is wrapped, and the Callback2 type is kept when present so
 * the toolbar can still ask for content bounds. Copy and share clicks run JavaScript to read the
 * selection and decode the JSON result. Then, on the UI queue, they either copy the text or pass
 * it with the host Activity to onSelectionShare, and finish the mode. Any other item goes to the
 * original callback.
 */
package com.beltelix.app.wedevotebible.devotion

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import app.core.ContextUtils
import app.core.Strings
import app.core.ToastUtils
import app.core.WebViewUtils
import app.core.LocalizedStrings
import app.core.replacePlaceholder
import org.json.JSONTokener

/**
 * 接管文本选择 ActionMode 中“复制/分享”菜单项的 `WebView`。
 *
 * 通过 JS 取出当前 selection 的文字，由本类完成复制，或交给 [onSelectionShare] 分享。
 */
class SelectionShareWebView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr) {

    /**
     * When this is unset, share clicks still close the action mode, but nothing is shared.
     */
    var onSelectionShare: ((Activity, String) -> Unit)? = null

    companion object {
        fun fromPlaceholder(placeholder: View): SelectionShareWebView {
            // The factory builds the view from the Context that the helper supplies, and the cast
            // expects the helper to return that new view.
            return WebViewUtils.replacePlaceholder(placeholder) { SelectionShareWebView(it) } as SelectionShareWebView
        }
    }

    /** 将 ActionMode callback 接管，拦截 Android 内置分享/复制的默认行为。 */
    private class ActionModeCallbackWrapper(
        private val callback: ActionMode.Callback,
        private val webView: SelectionShareWebView,
    ) : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return callback.onCreateActionMode(mode, menu)
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return callback.onPrepareActionMode(mode, menu)
        }

        /**
         * Only this method departs from plain forwarding: clicks go through handleActionItem, with
         * the original callback as the fallback.
         */
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return webView.handleActionItem(mode, item, callback)
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            callback.onDestroyActionMode(mode)
        }
    }

    /** [ActionMode.Callback2] 的包装器，多实现一次几何矩形回调并转发原逻辑。 */
    private class ActionModeCallback2Wrapper(
        private val callback: ActionMode.Callback,
        private val webView: SelectionShareWebView,
    ) : ActionMode.Callback2() {

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return callback.onCreateActionMode(mode, menu)
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return callback.onPrepareActionMode(mode, menu)
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return webView.handleActionItem(mode, item, callback)
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            callback.onDestroyActionMode(mode)
        }

        /**
         * The cast holds because wrapCallback creates this wrapper only for callbacks that are
         * Callback2.
         */
        override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
            (callback as ActionMode.Callback2).onGetContentRect(mode, view, outRect)
        }
    }

    /** 将 JSON 字符串字面量解码为普通 String；若失败返回空串。 */
    private fun decodeJsonString(encoded: String?): String {
        // A missing result or the literal null gives an empty string, as does any value that is
        // not a JSON string, such as a number.
        if (encoded == null || encoded == "null") return ""
        return try {
            val value = JSONTokener(encoded).nextValue()
            (value as? String) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** 通过闭包异步执行 JS 取出当前 selection 文字，回调后自行清理 ActionMode。 */
    private fun getSelectedText(mode: ActionMode?, block: (String) -> Unit) {
        // evaluateJavascript returns its result asynchronously as a JSON value, so the text is
        // decoded in the callback. post queues the work on the view's thread, and the mode is
        // finished after the block, so the toolbar closes even when the text is blank.
        evaluateJavascript("window.getSelection().toString()") { encoded ->
            post {
                val text = decodeJsonString(encoded)
                block(text)
                mode?.finish()
            }
        }
    }

    /**
     * 处理 ActionMode menu item 回调：若命中 Copy / Share 由本类处理；否则原样委派给内置实现。
     */
    private fun handleActionItem(mode: ActionMode?, item: MenuItem?, delegate: ActionMode.Callback): Boolean {
        // Returning true marks copy and share as handled, so the wrapped callback never sees them.
        return when {
            isCopyItem(item) -> {
                getSelectedText(mode, ::copyText)
                true
            }
            isShareItem(item) -> {
                getSelectedText(mode, this::shareText)
                true
            }
            else -> delegate.onActionItemClicked(mode, item)
        }
    }

    private fun isCopyItem(item: MenuItem?): Boolean {
        if (item == null) return false
        if (item.itemId == android.R.id.copy) return true
        // Without a matching id, the title is compared with the platform copy label and with the
        // app's own copy title; a null title counts as no match.
        val title = item.title?.toString() ?: return false
        return title == context.getString(android.R.string.copy) || title == Strings.copyButtonTitle
    }

    private fun isShareItem(item: MenuItem?): Boolean {
        if (item == null) return false
        if (item.itemId == android.R.id.shareText) return true
        val title = item.title?.toString() ?: return false
        // Share titles are matched against LocalizedStrings, not against Strings as copy titles
        // are.
        return title == LocalizedStrings.buttonTitleShare
    }

    private fun wrapCallback(callback: ActionMode.Callback): ActionMode.Callback {
        // Keeping Callback2 preserves onGetContentRect, which wrapping it as a plain Callback
        // would drop.
        return if (callback is ActionMode.Callback2) {
            ActionModeCallback2Wrapper(callback, this)
        } else {
            ActionModeCallbackWrapper(callback, this)
        }
    }

    /**
     * Both overloads wrap the callback, so typed floating modes are intercepted too.
     */
    override fun startActionMode(callback: ActionMode.Callback): ActionMode? {
        return super.startActionMode(wrapCallback(callback))
    }

    override fun startActionMode(callback: ActionMode.Callback, type: Int): ActionMode? {
        return super.startActionMode(wrapCallback(callback), type)
    }
}

private fun copyText(text: String) {
    // Blank text shows the messageSelect toast instead of copying.
    if (text.isBlank()) ToastUtils.show(Strings.messageSelect, false) else ToastUtils.copyToClipboard(text)
}

/** 取 Activity 后把文字交给 [SelectionShareWebView.onSelectionShare]；空白文本只提示后直接返回。 */
private fun SelectionShareWebView.shareText(text: String) {
    if (text.isBlank()) { ToastUtils.show(Strings.messageSelect, false); return }
    // Returns silently when the context does not resolve to an Activity.
    val activity = ContextUtils.findActivity(context) ?: return
    onSelectionShare?.invoke(activity, text)
}
