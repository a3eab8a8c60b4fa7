/*
 * Lists the downloadable annotation items of one category, named by the categoryId and
 * categoryName extras, and drives one button that starts or cancels downloading all of them. An
 * AnnotationDownloadAdapter holds the items and downloads. The activity reads the adapter's
 * isAllDownloaded and isIdle state to pick the button label, and the adapter's DownloadCallback
 * runs the same refresh whenever downloads finish. downloadAllMode mirrors the label, so a click
 * knows whether to call downloadAll or cancelAll.
 */
package com.beltelix.app.wedevotebible.bible.annotation

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.core.AnnotationDownloadAdapter
import app.core.BibleVersionListAdapter
import app.core.Strings
import app.core.getButtonTitleCancelAll
import app.core.getButtonTitleDownloadAll
import app.core.getLoginAndSyncToast
import app.core.getNoContentMessage
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

class AnnotationDownloadAllActivity : RootActivity(), View.OnClickListener {

    private var downloadAdapter: AnnotationDownloadAdapter? = null
    private var titleText: TextView? = null
    private var imgBack: TextView? = null
    private var downloadAll: TextView? = null
    private var emptyTextView: TextView? = null
    private var listView: ListView? = null
    private var emptyLayout: View? = null
    private var divideLine: View? = null
    private var downloadAllMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, the layout, views and adapter are never set up, so
        // none of the later !! accesses may run.
        if (launchLoading()) return
        setContentView(R.layout.activity_annotation)
        initViews()
        imgBack!!.setOnClickListener(this)
        downloadAll!!.setOnClickListener(this)

        // A missing categoryId extra gives -1.
        val categoryId = intent.getLongExtra("categoryId", -1)
        val categoryName = intent.getStringExtra("categoryName")
        titleText!!.text = categoryName

        downloadAdapter = AnnotationDownloadAdapter(this, categoryId)
        listView!!.adapter = downloadAdapter
        updateDownloadAllButton()

        // The listener is attached after the first button refresh. Each completed or all-done
        // download then re-runs the same check, so the label follows the adapter.
        downloadAdapter!!.listener = object : BibleVersionListAdapter.DownloadCallback {
            override fun onAllDone() {
                updateDownloadAllButton()
            }

            override fun onComplete() {
                updateDownloadAllButton()
            }
        }

        // Only category -255 gets the empty-state layout, and its message depends on the
        // FromReadHome extra. The early return skips the two lines below, which would hide the
        // empty layout again.
        if (categoryId == -255L) {
            if (downloadAdapter!!.count == 0) {
                val fromReadHome = intent.getBooleanExtra("FromReadHome", false)
                emptyTextView!!.text =
                    if (fromReadHome) Strings.getNoContentMessage() else Strings.getLoginAndSyncToast()
                emptyLayout!!.visibility = View.VISIBLE
                divideLine!!.visibility = View.GONE
                return
            }
        }
        emptyLayout!!.visibility = View.GONE
        divideLine!!.visibility = View.VISIBLE
    }

    /**
     * There are three outcomes. If everything is downloaded, the button is hidden. An idle adapter
     * shows the download-all label with downloadAllMode false. Anything else shows cancel-all with
     * downloadAllMode true.
     */
    private fun updateDownloadAllButton() {
        val adapter = downloadAdapter!!
        if (adapter.isAllDownloaded()) {
            downloadAll!!.visibility = View.GONE
        } else {
            if (adapter.isIdle()) {
                downloadAllMode = false
                downloadAll!!.visibility = View.VISIBLE
                downloadAll!!.text = Strings.getButtonTitleDownloadAll()
            } else {
                downloadAllMode = true
                downloadAll!!.visibility = View.VISIBLE
                downloadAll!!.text = Strings.getButtonTitleCancelAll()
            }
        }
    }

    private fun initViews() {
        listView = findViewById(R.id.annotation_listView)
        imgBack = findViewById(R.id.annotation_back_View)
        imgBack!!.text = Strings.buttonTitleBack()
        titleText = findViewById(R.id.annotation_title_textView)
        downloadAll = findViewById(R.id.annotation_TextView_all)
        emptyTextView = findViewById(R.id.annotation_empty_textView)
        emptyTextView!!.text = Strings.getNoContentMessage()
        emptyLayout = findViewById(R.id.annotation_empty_layout)
        divideLine = findViewById(R.id.annotation_divide_line)
    }

    override fun onClick(v: View) {
        if (v === imgBack) {
            onBackPressed()
        } else if (v === downloadAll) {
            // The label and mode flip at once instead of waiting for the adapter. Later callbacks
            // derive both again from the adapter state.
            if (downloadAllMode) {
                downloadAdapter!!.cancelAll()
                downloadAll!!.text = Strings.getButtonTitleDownloadAll()
                downloadAllMode = false
            } else {
                downloadAdapter!!.downloadAll()
                downloadAll!!.text = Strings.getButtonTitleCancelAll()
                downloadAllMode = true
            }
        }
    }

    override fun onDestroy() {
        // The adapter exists only if onCreate got past the same launchLoading() check, so release
        // is skipped when that check returns true.
        if (launchLoading()) {
            super.onDestroy(); return
        }
        super.onDestroy()
        downloadAdapter!!.downloadManager.release()
    }
}
