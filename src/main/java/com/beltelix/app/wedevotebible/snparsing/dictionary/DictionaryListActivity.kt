/*
 * Shows the dictionary entries for one Bible verse, tracked by chapterUsfm and verse, together
 * with a tappable reference title, previous and next verse arrows, a link to all dictionaries and
 * a list of widget containers. onCreate wires the views, reads the starting position from the
 * intent, builds the adapter and loads the widgets. onResume and navigateVerse both reload the
 * adapter's names for the current position and then refresh the empty state and the title. Tapping
 * the title opens the catalog, and onActivityResult stores the chapter and verse picked there.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.core.ServiceLocator
import app.core.LanguageUtils
import app.core.IntentFactory
import app.core.neighbourChapter
import app.core.Strings
import app.core.userResourceBl
import app.core.widgetService
import app.core.ToastUtils
import app.core.VerseRef
import app.core.WidgetContainerAdapter
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.index.BibleCatalogActivity
import com.beltelix.app.wedevotebible.constants.WidgetHomeType
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity

class DictionaryListActivity : RootActivity(), View.OnClickListener {
    private lateinit var imgBack: TextView
    private lateinit var adapter: DictionaryAdapter
    /**
     * chapterUsfm and verse together are the current position; onCreate sets them from the intent,
     * defaulting to "GEN.1" and verse 1.
     */
    private var chapterUsfm = ""
    private var verse = 1
    private lateinit var listView: ListView
    /**
     * Counts every dictionary entity the user has, not the entries matched to the current verse.
     */
    private var resultCount = 0
    private lateinit var emptyTextView: TextView
    private lateinit var allView: TextView
    private lateinit var dataRecyclerView: CustomRecyclerView
    private lateinit var widgetAdapter: WidgetContainerAdapter
    private lateinit var emptyLayout: View
    private lateinit var titleText: TextView
    private lateinit var prevVerseView: ImageView
    private lateinit var nextVerseView: ImageView

    /**
     * Moves one verse and rolls over chapter edges. For example, with isNext at verse 5 of a
     * 5-verse chapter it goes to verse 1 of the next chapter, and going back from verse 1 lands on
     * the last verse of the previous chapter. An empty neighbour string means there is no chapter
     * that way, so it returns before reloading anything.
     */
    private fun navigateVerse(isNext: Boolean) {
        val bookRepository = ServiceLocator.bookRepository
        val book = bookRepository.getChapter(chapterUsfm)
        val verseCount = book.getVerseCount()

        if (isNext) {
            if (verse == verseCount) {
                val nextChapter = bookRepository.neighbourChapter(chapterUsfm, true)
                if (nextChapter.isNotEmpty()) {
                    verse = 1
                    chapterUsfm = nextChapter
                } else return
            } else {
                verse++
            }
        } else {
            if (verse == 1) {
                val prevChapter = bookRepository.neighbourChapter(chapterUsfm, false)
                if (prevChapter.isNotEmpty()) {
                    chapterUsfm = prevChapter
                    // The verse count is read after chapterUsfm changes, so it is the previous
                    // chapter's count.
                    verse = bookRepository.getChapter(chapterUsfm).getVerseCount()
                } else return
            } else {
                verse--
            }
        }

        // Same reload sequence as onResume: names first, then the list redraw, the empty state and
        // the title.
        adapter.loadResourceNames(chapterUsfm, verse)
        adapter.notifyDataSetChanged()
        updateEmptyState()
        updateTitle(chapterUsfm, verse)
    }


    /**
     * Sets two states separately. allView shows whenever any dictionary exists, and the empty
     * message depends on that count. For example, with 3 dictionaries and an empty adapter it
     * reads noRelatedDictMessage, and with 0 dictionaries it reads messageNoAddedDict.
     */
    private fun updateEmptyState() {
        val container = ServiceLocator
        resultCount = container.userResourceBl().getDictionaryEntities().size
        if (resultCount > 0) {
            allView.text = Strings.allMessage
            allView.visibility = View.VISIBLE
        } else {
            allView.visibility = View.GONE
        }

        if (adapter.isEmpty) {
            emptyLayout.visibility = View.VISIBLE
            if (resultCount > 0) {
                emptyTextView.text = Strings.noRelatedDictMessage
            } else {
                emptyTextView.text = Strings.messageNoAddedDict
            }
        } else {
            emptyLayout.visibility = View.GONE
        }
    }

    /**
     * Returns true only when the params contain a resourceId that has no stored entity; a param
     * without a resourceId counts as available.
     */
    fun isEmptyResource(param: String): Boolean {
        val map: MutableMap<String?, Any?> = IntentFactory.parseParams(param)
        val resourceId = map["resourceId"] as String?
        if (resourceId != null) {
            val container = ServiceLocator
            return container.userResourceBl().getResourceEntity(resourceId) == null
        }
        return false
    }

    fun initViews() {
        listView = findViewById<ListView>(R.id.dictionary_listView)
        imgBack = findViewById<TextView>(R.id.dictionary_back_View)
        imgBack.text = Strings.buttonTitleBack()
        titleText = findViewById<TextView>(R.id.dictionary_title_textView)
        dataRecyclerView = findViewById<CustomRecyclerView>(R.id.dictionary_ad_RecycleView)
        allView = findViewById<TextView>(R.id.dictionary_all_View)
        emptyTextView = findViewById<TextView>(R.id.dictionary_empty_TextView)
        prevVerseView = findViewById(R.id.sn_ImageView_prev_verse)
        nextVerseView = findViewById(R.id.sn_ImageView_next_verse)
        emptyLayout = findViewById(R.id.dictionary_empty_Layout)
    }

    /**
     * Replaces each container's detailList in place with the entries whose resource exists, then
     * drops containers left with none. A null detailList becomes an empty list, so that container
     * is dropped too.
     */
    fun loadWidgets() {
        widgetAdapter = WidgetContainerAdapter(true)
        dataRecyclerView.setAdapter(widgetAdapter)
        val widgets = ServiceLocator.widgetService.getWidgetContainers(
            WidgetHomeType.Dictionary
        )
        // Keep only the widget entries whose resource is available
        for (entity in widgets) {
            val filteredList = ArrayList<WidgetDetailEntity>()
            val detailList = entity.detailList
            if (detailList != null) {
                for (detailEntity in detailList) {
                    // A null view param is checked as an empty string.
                    if (!this.isEmptyResource(detailEntity.widgetViewParam ?: "")) {
                        filteredList.add(detailEntity)
                    }
                }
            }
            entity.detailList = filteredList
        }

        val toList = ArrayList<WidgetContainerEntity>()
        for (entity in widgets) {
            if (!entity.detailList.isNullOrEmpty()) {
                toList.add(entity)
            }
        }
        widgetAdapter.setDataList(toList)
    }

    fun updateTitle(chapterUsfm: String, verse: Int) {
        val language = LanguageUtils.getCurrentLanguage()
        titleText.text = VerseRef.abbreviatedReference(chapterUsfm, verse, language)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 50 is checked, not the request code. A missing or empty chapter is
        // ignored, and the verse falls back to 1. Only the title changes here; the list is
        // reloaded by the onResume that runs afterwards.
        if (resultCode == 50 && data != null) {
            val result = data.getStringExtra("ChapterUsfm")
            if (result != null && !result.isEmpty()) {
                chapterUsfm = result
                verse = data.getIntExtra("bibleVerse", 1)
                updateTitle(chapterUsfm, verse)
            }
        }
    }

    override fun onClick(v: View) {
        // Views are matched by reference identity against the stored fields, not by id.
        val id = v

        if (id === imgBack) {
            onBackPressed();
        } else if (id === allView) {
            ToastUtils.openActivity(this, DictionaryAllActivity::class.java)
        } else if (id === titleText) {
            val intent = Intent(this, BibleCatalogActivity::class.java)
            intent.putExtra("ChapterUsfm", chapterUsfm)
            intent.putExtra("FromReadHome", false)
            intent.putExtra("SystemLanguage", true)
            intent.putExtra("readBibleSource", "dictionary")
            // The catalog's answer comes back through onActivityResult.
            startActivityForResult(intent, 82)
        } else if (id === prevVerseView) {
            navigateVerse(false)
        } else if (id === nextVerseView) {
            navigateVerse(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If launchLoading returns true, setup stops and the lateinit fields stay unset; onResume
        // guards against this.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_dictionary_list)
        initViews()
        imgBack.setOnClickListener(this)
        allView.setOnClickListener(this)
        titleText.setOnClickListener(this)
        prevVerseView.setOnClickListener(this)
        nextVerseView.setOnClickListener(this)
        // The hash suffix is stripped from the incoming chapter before it is used.
        chapterUsfm = intent.getStringExtra("ChapterUsfm")?.let { VerseRef.stripHashSuffix(it) } ?: "GEN.1"
        verse = intent.getIntExtra("bibleVerses", 1)

        // The callback reruns updateEmptyState whenever the adapter reports loaded names, so the
        // empty message matches the latest load.
        adapter = DictionaryAdapter(this, object : DictionaryAdapter.NameListCallback {
            override fun onNamesLoaded(nameList: ArrayList<String>) {
                updateEmptyState()
            }
        })
        listView.setAdapter(adapter)

        loadWidgets()
    }

    override fun onResume() {
        super.onResume()
        // Skips the reload when onCreate returned early and the adapter was never built.
        if (!::adapter.isInitialized) {
            return
        }
        adapter.loadResourceNames(chapterUsfm, verse)
        adapter.notifyDataSetChanged()
        updateEmptyState()
        updateTitle(chapterUsfm, verse)
    }
}
