/*
 * Displays one system notification passed as JSON in the launching intent's "sysMessage" extra.
 * onCreate binds the WebView and share view before calling loadMessage, which needs both.
 * loadMessage parses the entity, tries to mark it read, records analytics, renders title,
 * timestamp and body as HTML, and stores the link that onClick passes to ShareLauncher.
 */
package com.beltelix.app.wedevotebible.user

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.core.Analytics
import app.core.ShareLauncher
import app.core.AppLogger
import app.core.DateUtil
import app.core.IdUtil
import app.core.JsonUtils
import app.core.ServiceLocator
import app.core.messageService
import app.core.Strings
import app.core.ToastUtils
import app.core.WebViewUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.SystemNotificationEntity

class MessageDetailActivity : RootActivity(), View.OnClickListener {

    private lateinit var contentWebView: WebView
    private lateinit var messageShareTextView : TextView
    /**
     * Filled by loadMessage; the share view is only made visible when this is non-empty and
     * sharing is enabled.
     */
    private var shareLink = ""

    private fun loadMessage() {
        // Get the system notification object
        val json = intent.getStringExtra("sysMessage")
        if (json == null) return

        try {
            // Parse the JSON into a notification entity
            val system = JsonUtils.fromJson(json, SystemNotificationEntity::class.java)

            // Mark the notification as read
            try {
                // Failures are logged and swallowed, so a read-marking error does not stop the
                // message from rendering.
                ServiceLocator.messageService().
                        markSystemMessagesRead(IdUtil.toIdList(system.notificationId))
            } catch (e: Throwable) {
                AppLogger.error("Failed to mark System Messages as read of id ${system.notificationId}", e,
                    "MessageDetailActivity")
            }

            Analytics.trackNotificationRead(system.notificationId.toString())

            WebViewUtils.setup(contentWebView, this)

            val title = "<p class=\"title\" >${system.title}</p>"
            // createTime is treated as seconds and converted to milliseconds, e.g. 60 becomes
            // 60000.
            val ts = "<p class=\"subtitle\" >${DateUtil.formatDateTime(system.createTime * 1000)}</p>"
            val content = "$title$ts${system.content}"

            // Load the message HTML into the WebView
            WebViewUtils.loadHtmlContent(
                contentWebView, content)

            // Update to share link
            shareLink = system.shareLink
            // Both conditions must hold: a flag of 1 with an empty link leaves the share view
            // unchanged.
            if (system.isShareEnabled == 1 && shareLink.isNotEmpty()) {
                messageShareTextView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            AppLogger.error("Failed to parse to Object with JSON $json", e, "MessageDetailActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When launchLoading returns true, setup stops before any view is bound.
        if (launchLoading()) return

        setContentView(R.layout.activity_message_content_layout)

        val webView = WebViewUtils.obtainWebView(findViewById<View>(R.id.activity_message_detail_content_WebView))
        // Without a WebView nothing can be shown, so the user gets an error toast and the activity
        // closes.
        if (webView == null) {
            ToastUtils.show(Strings.messageInternalError(), false)
            finish()
            return
        }

        contentWebView = webView

        // Must run before the listener is set, because messageShareTextView is lateinit.
        initShareView()
        messageShareTextView.setOnClickListener(this)
        loadMessage()
    }

    fun initShareView() {
        messageShareTextView = findViewById<TextView>(R.id.message_share_textView).also {
            it.text = Strings.buttonTitleShare()
        }
    }

    override fun onClick(v: View) {
        if (v === messageShareTextView) {
            val link = shareLink
            ShareLauncher(this, link,
                Analytics.SHARE_SOURCE_MESSAGE
            ).start()
        }
    }

    companion object
}
