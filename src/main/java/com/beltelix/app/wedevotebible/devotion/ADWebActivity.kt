/*
 * Shows one web page named by the intent extras, either a "url" or an inline "htmlContent", in a
 * WebView. It also provides a top bar, an optional close button, a panel shown when there is no
 * network, and handling for APK downloads started from the page. onCreate runs initViews, then
 * setupViews, and setupViews calls loadContent only when the network is available. loadContent
 * attaches the page callbacks and, through initDownloadController, the download listener. As a
 * result, downloadController stays null when content was never loaded, which is why onResume and
 * onDestroy reach it only through safe calls.
 */
package com.beltelix.app.wedevotebible.devotion

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.DownloadHelper
import app.core.LanguageUtils
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.Strings
import app.core.ToastUtils
import app.core.ViewUtils
import app.core.WebViewUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.util.Locale

class ADWebActivity : RootActivity(), View.OnClickListener {
    private lateinit var webView: WebView
    private lateinit var progressBar: View
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var closeView: TextView
    private lateinit var rootLinearLayout: LinearLayout
    private lateinit var noNetworkLinearLayout: LinearLayout
    private lateinit var downloadDialog: LoadingDialog
    private var downloadController: DownloadHelper.ApkDownloader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() is true no layout is set and no lateinit view is assigned, so
        // onDestroy runs the same check before touching any of them.
        if (launchLoading()) return
        setContentView(R.layout.activity_ad_web_layout)
        initViews()
        setupViews()
    }

    override fun onDestroy() {
        if (launchLoading()) {
            super.onDestroy()
            return
        }
        // Teardown order: stop the downloader, close its dialog, then destroy the WebView, all
        // before super.onDestroy().
        downloadController?.reset()
        if (downloadDialog.isShowing) {
            downloadDialog.dismiss()
        }
        webView.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground and does nothing when no download controller was
        // created.
        downloadController?.installPending()
    }

    fun initViews() {
        webView = findViewById(R.id.ad_web_content_WebView)
        progressBar = findViewById(R.id.ad_web_ProgressBar)
        titleLayout = findViewById(R.id.ad_web_TitleLayout)
        closeView = findViewById(R.id.ad_web_close_View)
        rootLinearLayout = findViewById(R.id.ad_web_root_LinearLayout)
        noNetworkLinearLayout = findViewById(R.id.ad_web_no_network_LinearLayout)

        val textView: TextView = findViewById(R.id.ad_web_no_network_TextView)
        textView.text = LocalizedStrings.messageNoConnection
    }

    fun setupViews() {
        downloadDialog = LoadingDialog(this)
        // The extra defaults to false, so the close button shows unless the caller asks to hide
        // it.
        val hideCloseButton = intent.getBooleanExtra("hideCloseButton", false)
        if (hideCloseButton) {
            closeView.visibility = View.GONE
        } else {
            closeView.text = Strings.buttonTitleClose
        }

        // Arabic display flips the whole root layout to right-to-left; every other language gets
        // an explicit left-to-right direction.
        if (LanguageUtils.isArabicDisplay()) {
            ViewUtils.setLayoutDirection(
                rootLinearLayout,
                View.LAYOUT_DIRECTION_RTL
            )
        } else {
            ViewUtils.setLayoutDirection(
                rootLinearLayout,
                View.LAYOUT_DIRECTION_LTR
            )
        }
        titleLayout.backTextView.setOnClickListener(this)
        closeView.setOnClickListener(this)

        val title = intent.getStringExtra("title")
        if (title != null) {
            titleLayout.setTitle(title)
        }

        // Without a network the WebView is hidden and loadContent never runs, so there is no page
        // load and no download listener.
        if (NetworkUtils.isNetworkAvailable(this)) {
            noNetworkLinearLayout.visibility = View.GONE
            webView.visibility = View.VISIBLE
            loadContent()
        } else {
            noNetworkLinearLayout.visibility = View.VISIBLE
            webView.visibility = View.GONE
        }
    }

    fun loadContent() {
        WebViewUtils.attachCallbacks(webView, this, object : WebViewUtils.WebViewCallback {
            override fun onPageStarted() {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished() {
                progressBar.visibility = View.GONE
            }

            override fun onBibleLinkClick(url: String) {}
            override fun onChannelClick() {}
            override fun onCopyrightClick() {}
        })

        initDownloadController()

        // A "url" extra wins: if both extras are present, only the URL loads. If neither is
        // present, the WebView stays empty.
        val url = intent.getStringExtra("url")
        if (url != null) {
            // The load waits for the proxy-sync callback, and the guard skips it if the activity
            // is already finishing or destroyed by then.
            WebViewUtils.syncProxySettings {
                if (!isFinishing && !isDestroyed) {
                    webView.loadUrl(url)
                }
            }
            return
        }

        val htmlContent = intent.getStringExtra("htmlContent")
        if (htmlContent != null) {
            WebViewUtils.loadHtmlContent(webView, htmlContent)
        }
    }

    fun initDownloadController() {
        downloadController = WebViewUtils.setupDownloadListener(webView, this, object : DownloadHelper.ApkDownloadListener {
            override fun onStart() {
                downloadDialog.show()
            }

            override fun onProgress(percent: Int) {
                // Progress that arrives after the dialog has been dismissed is dropped instead of
                // reopening or updating it.
                if (!downloadDialog.isShowing) return
                // Locale.US keeps the number in ASCII digits whatever the device locale, so a
                // percent of 42 is inserted into downloadProgress as "42".
                downloadDialog.setMessage(
                    String.format(Locale.US, LocalizedStrings.downloadApkProgress, percent)
                )
            }

            override fun onComplete() {
                if (downloadDialog.isShowing) {
                    downloadDialog.dismiss()
                }
                ToastUtils.showToast(LocalizedStrings.downloadFinish, false)
            }

            override fun onError(errorCode: Int) {
                // An empty message is passed, so only the error code identifies the failure.
                ToastUtils.showError("", errorCode)
                if (downloadDialog.isShowing) {
                    downloadDialog.dismiss()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v) {
            // The title back button steps back through the page history first and only leaves when
            // there is none, while the close button always leaves at once.
            titleLayout.backTextView -> {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    onBackPressed()
                }
            }
            closeView -> {
                onBackPressed()
            }
        }
    }

    override fun dispatchBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // Runs only when the WebView has no history left, just before the default back
            // handling.
            LanguageUtils.restartWithLanguage(this, LanguageUtils.resolveLanguageCode())
            super.dispatchBackPressed()
        }
    }
}
