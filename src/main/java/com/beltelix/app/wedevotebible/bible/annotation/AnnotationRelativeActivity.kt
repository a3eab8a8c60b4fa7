/*
 * Fills a BibleVersionAdapter either from a ResourceEntity extra or from a chapter USFM plus a
 * verse number, shows it in a list, and switches to an empty layout when it has no rows. The title
 * comes from the chapter reference through the book repository. An update dot appears when the
 * account reports an update. Tapping the all button opens AnnotationAllActivity for a result, and
 * result code 204 or 205 reloads the chapter and recomputes which of the list and the empty layout
 * is shown. The adapter's download manager is released on destroy.
 */
package com.beltelix.app.wedevotebible.bible.annotation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.core.ServiceLocator
import app.core.BibleVersionAdapter
import app.core.LanguageUtils
import app.core.Strings
import app.core.VerseRef
import app.core.account
import app.core.hasUpdate
import app.core.getAllMessage
import app.core.getLabelNoContentInCurrentLanguage
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.ResourceEntity

/**
 * Lists the annotations for a chapter verse, or for a resource passed in the intent.
 */
class AnnotationRelativeActivity : RootActivity(), View.OnClickListener {

    private var titleText: TextView? = null
    private var imgBack: TextView? = null
    private var allText: TextView? = null
    private var listView: ListView? = null
    private var emptyView: View? = null
    private var emptyTextView: TextView? = null
    private var updateDotView: View? = null
    private var adapter: BibleVersionAdapter? = null
    private var bibleVerses = 0
    private var chapterUsfm: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_annotation)
        initViews()
        allText!!.setOnClickListener(this)
        imgBack!!.setOnClickListener(this)

        chapterUsfm = intent.getStringExtra("ChapterUsfm")
        // bibleVerses falls back to 1 when the extra is absent. It is both the verse passed to
        // loadChapter and the number after the colon in the title.
        bibleVerses = intent.getIntExtra("bibleVerses", 1)
        val usfm = chapterUsfm
        // The ChapterUsfm is passed through VerseRef.stripHashSuffix before it is used for loading
        // and for the title.
        if (usfm != null) chapterUsfm = VerseRef.stripHashSuffix(usfm)

        adapter = BibleVersionAdapter(this)
        // A ResourceEntity extra takes priority: the adapter is filled from it, and the chapter is
        // not loaded here.
        val resource = intent.getSerializableExtra("ResourceEntity") as ResourceEntity?
        if (resource == null) {
            adapter!!.loadChapter(chapterUsfm, bibleVerses)
        } else {
            adapter!!.addResource(resource)
        }
        listView!!.adapter = adapter
        updateTitle()
        if (ServiceLocator.account.hasUpdate()) {
            updateDotView!!.visibility = View.VISIBLE
        }
        // Only the empty case changes visibility here. onActivityResult later sets both views
        // either way.
        if (adapter!!.isEmpty) {
            listView!!.visibility = View.GONE
            emptyView!!.visibility = View.VISIBLE
        }
    }

    private fun updateTitle() {
        val usfm = chapterUsfm
        // No title is set when ChapterUsfm is missing, as on a launch with only a resource. For
        // example, abbreviation Gen, chapter 3 and bibleVerses 15 give "Gen 3:15".
        if (usfm != null) {
            val bookChapter = VerseRef.parseBookChapter(usfm)
            val book = ServiceLocator.bookRepository
                .getBookForLanguage(bookChapter.book, LanguageUtils.getCurrentLanguage())
            titleText!!.text = book.bookAbbrName + " " + bookChapter.chapter + ":" + bibleVerses
        }
    }

    private fun initViews() {
        listView = findViewById(R.id.annotation_listView)
        imgBack = findViewById(R.id.annotation_back_View)
        imgBack!!.text = Strings.buttonTitleBack()
        titleText = findViewById(R.id.annotation_title_textView)
        allText = findViewById(R.id.annotation_TextView_all)
        allText!!.setText(Strings.getAllMessage())
        updateDotView = findViewById(R.id.annotation_update_TextView)
        emptyView = findViewById(R.id.annotation_empty_layout)
        emptyTextView = findViewById(R.id.annotation_empty_textView)
        emptyTextView!!.setText(Strings.getLabelNoContentInCurrentLanguage())
    }

    override fun onClick(v: View) {
        if (v === imgBack) {
            onBackPressed()
        } else if (v === allText) {
            // The update dot is hidden once the user opens the full list.
            if (updateDotView!!.visibility == View.VISIBLE) {
                updateDotView!!.visibility = View.GONE
            }
            val intent = Intent()
            intent.setClass(this, AnnotationAllActivity::class.java)
            startActivityForResult(intent, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked. Any result of 204 or 205 reloads from chapterUsfm and
        // bibleVerses, not from the ResourceEntity extra.
        if (resultCode == 204 || resultCode == 205) {
            adapter!!.loadChapter(chapterUsfm, bibleVerses)
            adapter!!.notifyDataSetChanged()
            val empty = adapter!!.isEmpty
            listView!!.visibility = if (empty) View.GONE else View.VISIBLE
            emptyView!!.visibility = if (empty) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        // Release is skipped when launchLoading() returns true, because the adapter is created
        // only after the same check in onCreate.
        if (launchLoading()) {
            super.onDestroy(); return
        }
        super.onDestroy()
        adapter!!.downloadManager.release()
    }
}
