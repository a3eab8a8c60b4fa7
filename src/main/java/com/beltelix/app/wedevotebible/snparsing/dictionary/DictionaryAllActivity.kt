/*
 * Shows the list of all dictionaries through a DictionaryAdapter, wiring the back button and list
 * in onCreate and reloading the adapter's names every time the screen resumes. initViews must run
 * before initListeners, because initListeners uses backView and listView. When launchLoading()
 * returns true, onCreate stops before any view is set up, so later callbacks must not assume the
 * views or adapter exist.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.core.LocalizedStrings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

class DictionaryAllActivity : RootActivity(), View.OnClickListener {

    private lateinit var listView: ListView
    private lateinit var backView: TextView

    private lateinit var adapter: DictionaryAdapter

    fun initViews() {
        listView = findViewById(R.id.dictionary_listView)
        backView = findViewById(R.id.dictionary_back_View)
        backView.text = LocalizedStrings.buttonTitleBack()
        val titleView = findViewById<TextView>(R.id.dictionary_title_textView)
        titleView.text = LocalizedStrings.labelAllDictionary()
    }

    private fun initListeners() {
        backView.setOnClickListener(this)
        adapter = DictionaryAdapter(this, NameListCallback())
        listView.adapter = adapter
    }

    /**
     * Only the back view is registered with this listener, so any other view is ignored.
     */
    override fun onClick(v: View) {
        if (v === backView) {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An early return here leaves every lateinit field unset, which onResume has to guard
        // against.
        if (launchLoading()) return
        setContentView(R.layout.activity_dictionary_all_layout)

        initViews()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // Without this check, resuming after an early return from onCreate would throw
        // UninitializedPropertyAccessException on the unset adapter.
        if (!::adapter.isInitialized) return
        // 刷新列表
        adapter.loadResourceNames(null, 1)
        adapter.notifyDataSetChanged()
    }

    /**
     * Ignores the loaded names, because the adapter itself feeds the list.
     */
    private class NameListCallback : DictionaryAdapter.NameListCallback {
        override fun onNamesLoaded(nameList: ArrayList<String>) {
            // 无需处理
        }
    }
}
