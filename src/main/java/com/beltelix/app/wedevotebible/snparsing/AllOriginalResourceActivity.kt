/*
 * Shows a full-screen list whose adapter loads its versions before being attached, with a
 * localized back control that closes the screen.
 */
package com.beltelix.app.wedevotebible.snparsing

import app.core.OriginalResourceAdapter
import app.core.LocalizedStrings
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

class AllOriginalResourceActivity : RootActivity(), View.OnClickListener {
    lateinit var listView: ListView
    lateinit var backImageView: TextView
    lateinit var titleTextView: TextView
    lateinit var adapter: OriginalResourceAdapter

    fun bindViews() {
        this.listView = findViewById<View>(R.id.original_all_listView) as ListView
        backImageView = findViewById<View>(R.id.original_all_back_View) as TextView
        backImageView.text = LocalizedStrings.buttonTitleBack()
        titleTextView = findViewById<View>(R.id.original_all_title_textView) as TextView
        titleTextView.text = LocalizedStrings.allMessage
    }

    override fun onClick(view: View) {
        // Comparing by identity is enough because onCreate registers this listener only on
        // backImageView.
        if (view === backImageView) onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate returns before inflating the layout, so none
        // of the lateinit view fields are set.
        if (launchLoading()) return
        setContentView(R.layout.activity_all_original_layout)
        // bindViews must follow setContentView, because findViewById searches the inflated layout.
        bindViews()
        backImageView.setOnClickListener(this)
        this.adapter = OriginalResourceAdapter(this)
        adapter.loadVersions()
        this.listView.adapter = adapter
    }
}
