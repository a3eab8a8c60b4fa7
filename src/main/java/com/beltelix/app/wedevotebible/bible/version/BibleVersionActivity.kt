package com.beltelix.app.wedevotebible.bible.version

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.CompareVersionsAdapter
import app.core.LocalizedStrings
import app.core.ServiceLocator
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.ResourceEntity

/** The Bible versions on this device (of "filter_language" when given); a tap returns its id as "ResourceId" with code 52.
 * With "single_select" false, several are checked (CompareVersionsAdapter) and kept for the reader's compare mode, code 80. */
class BibleVersionActivity : RootActivity() {
    lateinit var listView: ListView
    lateinit var versions: List<ResourceEntity>
    var multiAdapter: CompareVersionsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_bible_version_layout)
        val back = findViewById<TextView>(R.id.bible_version_back_View)
        back.text = LocalizedStrings.buttonTitleBack()
        back.setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.bible_version_title_TextView).text = LocalizedStrings.bibleVersionTitle
        if (!intent.getBooleanExtra("single_select", true)) {
            // Several versions (the reader's compare mode): the versions checked are saved in their order on leaving, code 80.
            multiAdapter = CompareVersionsAdapter(this)
            findViewById<View>(R.id.bible_version_ListView).visibility = View.GONE
            val recycler = findViewById<RecyclerView>(R.id.bible_version_RecyclerView)
            recycler.visibility = View.VISIBLE
            recycler.layoutManager = LinearLayoutManager(this)
            recycler.adapter = multiAdapter
            return
        }
        val language = intent.getStringExtra("filter_language")
        versions = ServiceLocator.bookRepository.getAllResources().filter { language.isNullOrEmpty() || it.language == language }
        listView = findViewById(R.id.bible_version_ListView)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, versions.map { it.resourceName })
        // The version the caller holds now starts checked.
        val current = intent.getStringExtra("BibleVersion") ?: ServiceLocator.bookRepository.activeResource().resourceId
        listView.setItemChecked(versions.indexOfFirst { it.resourceId == current }, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(52, Intent().putExtra("ResourceId", versions[position].resourceId))
            finish()
        }
    }

    override fun dispatchBackPressed() {
        multiAdapter?.confirmSelection()
        super.dispatchBackPressed()
    }
}
