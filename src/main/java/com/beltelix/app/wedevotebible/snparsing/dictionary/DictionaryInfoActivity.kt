/*
 * Shows a dictionary's information web page and lets the user try, read or get that dictionary
 * resource. The page URL and resource id come from the intent's "content" extra, which is split
 * into lines of the form "url=..." and "resourceId=...". onCreate builds the views and listeners,
 * parses the extra, then loads the page, and the page loads only if the network is up at that
 * moment. onResume reads the resource status into editions, which sets which buttons are shown and
 * which action a check click takes. Clicks go through KmmPlatHelper.showGuide before
 * handleCheckAction or the get dialog runs.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.AppDispatchers
import app.core.EpisodePlayer as KmmPlatHelper
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.ReadingTracker
import app.core.ResourceGetDialog
import app.core.ServiceLocator
import app.core.logEvent
import app.core.userResourceBl
import app.core.StringFormatUtils
import app.core.ToastUtils
import app.core.WebViewUtils
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class DictionaryInfoActivity : RootActivity(), View.OnClickListener {

    private lateinit var webView: WebView
    private lateinit var webViewProgressBar: View
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var noNetworkLayout: LinearLayout
    private lateinit var checkView: TextView
    private lateinit var tryInfoLayout: View
    private lateinit var getInfoTextView: TextView
    private lateinit var getTextView: TextView
    /**
     * Status code from getResourceStatus: -1 offers a trial, 0 hides the check action, and 1 and 2
     * lead to reading or getting. It stays -1 until refreshCheckState runs with a non-empty
     * resourceId.
     */
    private var editions = -1
    private var resourceId = ""

    private var url = ""

    private lateinit var processDialog: LoadingDialog

    open fun initViews() {
        webView = findViewById(R.id.dict_info_WebView)
        webViewProgressBar = findViewById(R.id.dict_info_WebView_ProgressBar)
        titleLayout = findViewById(R.id.dict_info_TitleLayout)
        checkView = findViewById(R.id.dict_check_TextView)
        tryInfoLayout = findViewById(R.id.dict_try_info_layout)
        titleLayout.setTitle(LocalizedStrings.dictionaryInfoTitle)
        checkView.text = LocalizedStrings.labelGetDictionary

        getInfoTextView = findViewById(R.id.dict_info_TextView)
        getInfoTextView.text = LocalizedStrings.messageTryInfo
        getTextView = findViewById(R.id.dict_get_TextView)
        getTextView.text = LocalizedStrings.labelGetDirectly

        // 无网络
        noNetworkLayout = findViewById(R.id.dict_info_no_network_LinearLayout)
        val noNetText = findViewById<TextView>(R.id.dict_info_no_network_TextView)
        noNetText.text = LocalizedStrings.messageNoConnection
    }

    /**
     * parseIntentExtras must run before loadWebPage, since it sets the url that loadWebPage uses.
     */
    private fun initListeners() {
        processDialog = LoadingDialog(this, LocalizedStrings.messageLoadingContent())
        titleLayout.backTextView.setOnClickListener(this)
        checkView.setOnClickListener(this)
        getTextView.setOnClickListener(this)
        getInfoTextView.setOnClickListener(this)
        parseIntentExtras()
        loadWebPage()
    }

    private fun parseIntentExtras() {
        // Without the extra, url and resourceId stay empty, so no page is loaded and check clicks
        // do nothing.
        val content = intent.getStringExtra("content") ?: return
        val contents = content.split("\n")

        for (conStr in contents) {
            if (conStr.startsWith("url=")) {
                // Drops the 4-character "url=" prefix, so "url=abc" gives "abc" before the theme
                // query parameter is appended.
                var url = conStr.substring(4)
                url += StringFormatUtils.themeQueryParam()
                this@DictionaryInfoActivity.url = url
            } else if (conStr.startsWith("resourceId=")) {
                // 11 is the length of "resourceId=". If the key repeats, the last line wins.
                val resourceId = conStr.substring(11)
                this@DictionaryInfoActivity.resourceId = resourceId
            }
        }
    }

    private fun loadWebPage() {
        WebViewUtils.attachCallbacks(webView, this, object : WebViewUtils.WebViewCallback {

            override fun onChannelClick() {}

            override fun onCopyrightClick() {}

            override fun onBibleLinkClick(url: String) {}

            override fun onPageStarted() {
                webViewProgressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished() {
                webViewProgressBar.visibility = View.GONE
            }
        })

        // Connectivity is checked only here, so a network that comes back later does not reload
        // the page.
        if (NetworkUtils.isNetworkAvailable(this)) {
            noNetworkLayout.visibility = View.GONE
            webView.visibility = View.VISIBLE
            if (url.isNotEmpty()) { webView.loadUrl(url) }
        } else {
            // 无网络
            noNetworkLayout.visibility = View.VISIBLE
            webView.visibility = View.GONE
        }
    }

    /**
     * Runs on every resume, so the buttons reflect a trial started or a resource obtained on
     * another screen.
     */
    fun refreshCheckState() {
        if (resourceId.isNotEmpty()) {
            editions = ServiceLocator.userResourceBl().getResourceStatus(resourceId)
            if (editions == -1) {
                tryInfoLayout.visibility = View.VISIBLE
                checkView.text = LocalizedStrings.labelTryDictionary
            } else if (editions != 0) {
                tryInfoLayout.visibility = View.GONE
                checkView.text = LocalizedStrings.labelGetDictionary
            } else {
                tryInfoLayout.visibility = View.GONE
                checkView.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        if (v == titleLayout.backTextView) {
            onBackPressed()
        } else if (v == checkView) {
            // A check click with no resourceId does nothing, because handleCheckAction needs the
            // id for every branch.
            if (resourceId.isNotEmpty()) {
                KmmPlatHelper.showGuide(this@DictionaryInfoActivity) { handleCheckAction(this@DictionaryInfoActivity) }
            }
        } else if (v == getTextView || v == getInfoTextView) {
            KmmPlatHelper.showGuide(this@DictionaryInfoActivity) { showGetDialog(this@DictionaryInfoActivity) }
        }
    }

    fun showTryDialog() {
        CommAlertDialog.newBuilder(this)
            .setTitle(LocalizedStrings.labelTryDictionary)
            .setMessage(LocalizedStrings.greekDictTrialMessage)
            .setStartText(LocalizedStrings.dictionaryTrialStartButton)
            .setEndText(LocalizedStrings.buttonTitleCancel)
            .setOnViewClickListener { _, _, action ->
                if (action == 1) {
                    // Action 1 starts the trial, and action 2 only logs the cancel event.
                    startTry()
                } else if (action == 2) {
                    ReadingTracker.logEvent("V4_Dictionary_Try_Cancel", resourceId)
                }
            }
            .show()
    }

    fun startTry() {
        processDialog.show()
        // lifecycleScope cancels this coroutine if the activity is destroyed, so the result is
        // applied only while the screen exists.
        lifecycleScope.launch {
            // 在后台调度器上开通试用
            val nErrorCode = withContext(AppDispatchers.io) {
                ServiceLocator.userResourceBl().trialResource(resourceId)
            }

            // The dialog may already be gone, so it is dismissed only while it is still showing.
            if (processDialog.isShowing) {
                processDialog.dismiss()
            }

            // Zero means success. Any other code is shown as an error and keeps the user on this
            // screen.
            if (nErrorCode != 0) {
                ToastUtils.showErrorCode(this@DictionaryInfoActivity, nErrorCode)
            } else {
                ToastUtils.showToast(LocalizedStrings.dictionaryTrialStartButton, false)
                ReadingTracker.logEvent("V4_Dictionary_Try_Done", resourceId)
                // After a successful trial the screen closes instead of refreshing its own status.
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_dict_info_layout)

        initViews()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        refreshCheckState()
    }

    companion object {
        /**
         * Dispatches on the editions value read at the last resume: -1 logs a start event and
         * offers the trial, 0 does nothing, 1 opens DictionaryReadActivity at "MAT.1" with the id
         * and status, and 2 shows the get dialog. Any other value falls through silently because
         * the when has no else branch.
         */
        private fun handleCheckAction(activity: DictionaryInfoActivity) {
            when (activity.editions) {
                -1 -> {
                    ReadingTracker.logEvent("V4_Dictionary_Try_Start", activity.resourceId)
                    activity.showTryDialog()
                }
                0 -> {}
                1 -> {
                    val intent = Intent()
                    intent.setClass(activity, DictionaryReadActivity::class.java)
                    intent.putExtra("ChapterUsfm", "MAT.1")
                    intent.putExtra("ResourceId", activity.resourceId)
                    intent.putExtra("Editions", activity.editions)
                    activity.startActivity(intent)
                }
                2 -> {
                    ResourceGetDialog(activity, activity.resourceId).show()
                }
            }
        }

        /**
         * Opens the same dialog as editions 2, but without checking resourceId, so it can run with
         * an empty id.
         */
        private fun showGetDialog(activity: DictionaryInfoActivity) {
            ResourceGetDialog(activity, activity.resourceId).show()
        }
    }
}
