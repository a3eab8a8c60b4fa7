/*
 * Lists downloadable fonts in a ListView, backed by a FontDownloadAdapter built for the language
 * number passed by the caller. The adapter saves its selection on back and refreshes downloads on
 * destroy; both steps assume onCreate got past the launchLoading() check.
 */
package com.beltelix.app.wedevotebible.bible.font

import android.os.Bundle
import android.widget.ListView
import app.core.FontDownloadAdapter
import app.core.Strings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

/**
 * 字体下载列表页面
 */
class FontDownloadActivity : RootActivity() {

    lateinit var titleLayout: CommTopTitleLayout
    lateinit var listView: ListView
    lateinit var adapter: FontDownloadAdapter

    fun bindViews() {
        listView = findViewById(R.id.font_download_listView)
        titleLayout = findViewById(R.id.font_download_title_layout)
    }

    private fun setupAdapter() {
        titleLayout.setTitle(Strings.labelFonts)
        // Without a "fontLanguageValue" extra the adapter is built for language 1.
        val lang = intent.getIntExtra("fontLanguageValue", 1)
        adapter = FontDownloadAdapter(this, lang)
        listView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_font_download)
        bindViews()
        setupAdapter()
    }

    override fun onDestroy() {
        // When launchLoading() is true, onCreate returned before setupAdapter, so the lateinit
        // adapter was never set and reading it would throw UninitializedPropertyAccessException.
        if (launchLoading()) {
            super.onDestroy()
            return
        }
        adapter.refreshDownloads()
        super.onDestroy()
    }

    override fun dispatchBackPressed() {
        // Saves the selection before the base back handling runs.
        adapter.saveSelection()
        super.dispatchBackPressed()
    }
}
