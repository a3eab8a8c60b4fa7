/*
 * Shows the current devotional episode in a SelectionShareWebView, with an ArticleContentBottom
 * that loads episodes, tracks the channel, toggles favorites and shares selected text. onCreate
 * swaps the layout placeholder for the WebView and closes with a toast if that fails. It then
 * resolves the background colour and text size, builds the bottom bar with a refresh callback,
 * attaches the WebView callbacks and triggers the first load through applyTextZoom. Every load
 * shows progressDlg first and relies on onPageFinished to dismiss it and reveal the bottom layout.
 * Changing the text size through the "more" options dialog runs the same reload path.
 */
package com.beltelix.app.wedevotebible.devotion

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.BibleLinks
import app.core.BreadOptionDialog
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.ReadingTracker
import app.core.ServiceLocator
import app.core.TextSizeDialog
import app.core.TextSizeHelper
import app.core.ThemeUtils
import app.core.Strings
import app.core.ToastUtils
import app.core.WebViewUtils
import app.core.database
import app.core.toJson
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.devotion.dailyVerse.BreadDetailActivity
import com.beltelix.app.wedevotebible.devotion.dailyVerse.CopyrightDetailActivity

class ArticleContentActivity : RootActivity(), View.OnClickListener {
    private lateinit var contentWebView: SelectionShareWebView

    private lateinit var moreTextView: TextView
    private lateinit var scrollView: DevotionTextScrollView
    private lateinit var bottomLayout: LinearLayout

    private lateinit var progressDlg: LoadingDialog
    private lateinit var contentBottom: ArticleContentBottom

    /**
     * Resolved once in onCreate and shared by the scroll view, the bottom layout and the WebView
     * setup.
     */
    private var backgroundColor = 0
    /**
     * Holds the stored size from TextSizeHelper, which is multiplied by 5 to give the WebView text
     * zoom percentage.
     */
    private var textSize = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_devotion_content_layout)

        val nullableWebView = SelectionShareWebView.fromPlaceholder(
            findViewById(R.id.article_content_webview),
        )
        // If the placeholder cannot become a SelectionShareWebView, the activity finishes before
        // contentWebView is assigned, and onDestroy checks isInitialized for this case.
        if (nullableWebView == null) {
            ToastUtils.showToast(Strings.messageInternalError(), false)
            finish()
            return
        }
        contentWebView = nullableWebView

        initViews()
        // This must come before applyBackgroundColor and setupWebView because both read it.
        backgroundColor = WebViewUtils.resolveBackgroundColor(this)
        applyBackgroundColor()

        progressDlg = LoadingDialog(this, LocalizedStrings.messageLoadingContent())
        textSize = TextSizeHelper.loadTextSize()
        // The refresh callback reloads the episode with the loading dialog showing and then
        // updates the bottom controls.
        contentBottom = ArticleContentBottom(this) { refreshContent(this) }
        // When no channel is loaded, an empty channel name is logged.
        ReadingTracker.logChannelView(contentBottom.loadChannel()?.channelName.orEmpty(), "devotion_text")
        setupWebView()
        bindSelectionShare()
        // Runs after setupWebView so the callback that dismisses progressDlg is attached before
        // this first episode load starts.
        applyTextZoom(textSize)
        contentBottom.updateControls()
        setMoreClickListener()
        setSwipeGestureEnabled(true)

        val topTitleLayout = findViewById<View>(R.id.top_title_root_RelativeLayout)
        // Only light mode gives the top title bar an explicit background colour.
        if (!ThemeUtils.isDarkMode()) {
            topTitleLayout.setBackgroundColor(this.resources.getColor(R.color.neutral_10_color_dark))
        }
    }

    override fun onDestroy() {
        // The scroll position is logged and flushed only when the WebView was actually created,
        // skipping both the launchLoading path and the placeholder-failure path.
        if (!launchLoading() && ::contentWebView.isInitialized) {
            ReadingTracker.logScrollPercent(WebViewUtils.getScrollPercent(contentWebView))
            ReadingTracker.flush()
        }
        super.onDestroy()
    }

    fun applyBackgroundColor() {
        scrollView.setBackgroundColor(backgroundColor)
        bottomLayout.setBackgroundColor(backgroundColor)
    }

    fun bindSelectionShare() {
        // Only the selected text is used and forwarded to the bottom bar's share action.
        contentWebView.onSelectionShare = { _, selectedText ->
            contentBottom.shareSelection(selectedText)
        }
    }

    fun initViews() {
        moreTextView = findViewById(R.id.article_content_more_TextView)
        scrollView = findViewById(R.id.article_content_scrollView)
        bottomLayout = findViewById(R.id.article_content_bottom_Layout)
        moreTextView.text = LocalizedStrings.moreTitle
    }

    private fun setMoreClickListener() {
        moreTextView.setOnClickListener(this)
    }

    fun setupWebView() {
        WebViewUtils.setupWebView(contentWebView, this, backgroundColor)
        WebViewUtils.attachCallbacks(contentWebView, this, object : WebViewUtils.WebViewCallback {
            override fun onPageStarted() {}

            override fun onPageFinished() {
                // The dialog is dismissed only while the activity is alive, but the bottom layout
                // is made visible either way once a page finishes.
                if (!isFinishing && !isDestroyed) {
                    progressDlg.dismiss()
                }
                bottomLayout.visibility = View.VISIBLE
            }

            override fun onBibleLinkClick(url: String) {
                BibleLinks.openBibleLink(this@ArticleContentActivity, url)
            }

            override fun onChannelClick() {
                val intent = Intent(this@ArticleContentActivity, BreadDetailActivity::class.java)
                intent.putExtra(
                    "channelId",
                    if (contentBottom.loadChannel() != null) contentBottom.loadChannel()!!.channelId else 0L
                )
                this@ArticleContentActivity.startActivity(intent)
            }

            override fun onCopyrightClick() {
                try {
                    val devotional = ServiceLocator.database().devotionalDao()
                    val channel = contentBottom.loadChannel()
                    val holder = devotional.getCopyrightHolder(channel!!.copyrightHolderId)
                    if (holder == null) return
                    val intent = Intent(
                        this@ArticleContentActivity,
                        CopyrightDetailActivity::class.java
                    )
                    // The holder is passed to the detail screen as a JSON string extra.
                    intent.putExtra("copyrightHolderEntity", holder.toJson())
                    this@ArticleContentActivity.startActivity(intent)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        })

        contentWebView.isFocusable = false
        contentWebView.isFocusableInTouchMode = false
        contentWebView.clearFocus()
    }

    fun applyTextZoom(size: Int) {
        // For example, a size of 20 gives a textZoom of 100 percent and a size of 24 gives 120.
        contentWebView.settings.textZoom = size * 5
        // Changing the size reloads the episode, so the loading dialog is shown until
        // onPageFinished dismisses it.
        progressDlg.show()
        contentBottom.loadCurrentEpisode(contentWebView)
    }

    private fun handleMenuClick(actionId: Int) {
        // Action ids come from BreadOptionDialog, and any other option is ignored here.
        when (actionId) {
            BreadOptionDialog.getActionForFavorite() -> contentBottom.toggleFavorite()

            BreadOptionDialog.getActionForFontSet() -> {
                TextSizeDialog(this).apply {
                    onSizeSelected = { onTextSizeSelected(it) }
                }.show()
            }
        }
    }

    private fun onTextSizeSelected(sizeIndex: Int) {
        // The selected index is mapped to a size and then goes through applyTextZoom, which also
        // reloads the episode.
        applyTextZoom(TextSizeHelper.sizeFromIndex(sizeIndex))
    }

    override fun onClick(v: View) {
        if (v == moreTextView) {
            val episode = contentBottom.currentEpisode
            // The options dialog opens only once an episode has been loaded.
            if (episode == null) return
            val channel = contentBottom.loadChannel()
            BreadOptionDialog(this, episode, channel).apply {
                setOnListener(object : BreadOptionDialog.OptionListener {
                    override fun onOptionSelected(op: Int) = handleMenuClick(op)
                })
            }.show()
        }
    }

    private fun refreshContent(activity: ArticleContentActivity) {
        // This runs the same show-then-load sequence as applyTextZoom but keeps the current zoom
        // and also refreshes the bottom controls.
        activity.progressDlg.show()
        contentBottom.loadCurrentEpisode(contentWebView)
        contentBottom.updateControls()
    }

}
