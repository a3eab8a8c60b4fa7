/*
 * Shows one dictionary entry. It reads "analysisId" (default 0) and "ResourceId" (default empty)
 * from the intent, puts the resource's name in the title, loads the analysis from searchService,
 * and passes it to StrongsEntryView, which draws it inside this activity's root view. The back
 * label returns the user to the previous screen.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.searchService
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

/** Shows a single dictionary entry of a resource. */
class DictionaryWordActivity : RootActivity(), View.OnClickListener {
    private lateinit var rootView: View
    private lateinit var backView: TextView
    private lateinit var bibleTitleTextView: TextView
    private lateinit var originalTitleLayout: RelativeLayout
    private lateinit var entryView: StrongsEntryView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        // The inflated root is kept because bindViews and StrongsEntryView both look up their
        // child views through it.
        rootView = layoutInflater.inflate(R.layout.activity_dictionary_word_layout, null)
        setContentView(rootView)
        bindViews(); bindBackClick(); setSwipeGestureEnabled(false)
        val analysisId = intent.getIntExtra("analysisId", 0)
        val resourceId: String = intent.getStringExtra("ResourceId") ?: ""
        // The resource name is looked up before the entry is loaded, so the title shows even while
        // the entry view is being filled.
        bibleTitleTextView.setText(ServiceLocator.bookRepository.getResource(resourceId).resourceName)
        val entity = ServiceLocator.searchService.getAnalysis(resourceId, analysisId)
        entryView = StrongsEntryView(this, resourceId, rootView)
        entryView.showEntry(entity)
    }

    fun bindViews() {
        backView = rootView.findViewById(R.id.sn_back_View); backView.setText(LocalizedStrings.buttonTitleBack())
        bibleTitleTextView = rootView.findViewById(R.id.sn_TextView_Title)
        originalTitleLayout = rootView.findViewById(R.id.sn_imageview_original_title)
    }
    private fun bindBackClick() { backView.setOnClickListener(this) }
    /**
     * Back is the only view registered with this listener, and any other view is ignored.
     */
    override fun onClick(v: View) { if (v == backView) onBackPressed() }
}
