/*
 * Lists the commentary resources grouped under language headings, and routes taps to download,
 * info or reading screens. The inner adapter builds its rows in reloadData: it pages through the
 * series of each commentary category and turns each series into one entry. It then emits a title
 * row per language followed by that language's resources. getView draws each row and attaches a
 * click handler that picks the target screen from the row's file id and status. Whenever a
 * launched screen returns, onActivityResult rebuilds the rows and refreshes the list.
 */
package com.beltelix.app.wedevotebible.bible.annotation

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.core.BibleVersionListAdapter
import app.core.LanguageUtils
import app.core.ListTextColors as Colors
import app.core.ListConverter
import app.core.SearchKeys
import app.core.ServiceLocator
import app.core.userResourceBl
import app.core.toCategoryList
import app.core.toSeriesList
import app.core.getAllMessage
import app.core.Strings
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.ResourceSeriesEntity
import com.beltelix.app.wedevotebible.tools.widget.CircleProgressBar

class AnnotationAllActivity : RootActivity(), View.OnClickListener {
    private lateinit var listView: ListView
    private lateinit var imgBack: TextView

    private lateinit var adapter: AnnotationAdapter
    fun initViews() {
        listView = findViewById(R.id.annotation_listView)
        imgBack = findViewById(R.id.annotation_back_View)
        imgBack.setText(Strings.buttonTitleBack())

        val topTitle = findViewById<TextView>(R.id.annotation_title_textView)
        topTitle.setText(Strings.getAllMessage())
        findViewById<View>(R.id.annotation_TextView_all).setVisibility(View.GONE)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every returning request and result code, so rows are rebuilt from
        // userResourceBl after any child screen closes.
        adapter.reloadData()
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        if (v === imgBack) {
            onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_annotation)

        initViews()

        imgBack.setOnClickListener(this)

        adapter = AnnotationAdapter()

        listView.setAdapter(adapter)

        adapter.reloadData()

    }

    /**
     * Builds on the shared version-list adapter, using its items list, row builders and the
     * addPlainTitle and insertResource helpers. resources collects entries before they are sorted
     * into items by language.
     */
    inner class AnnotationAdapter : BibleVersionListAdapter(this@AnnotationAllActivity) {
        private val resources = ArrayList<ResourceEntity>()

        /** Download priority for resources queued from this list. */
        override val downloadPriority = ResourceDownloadPriority.High


        /**
         * Left empty; rows come only from reloadData.
         */
        override fun loadItems() {
        }


        override fun setItemStatus(position: Int, status: Int) {
            // Negative positions are ignored. Otherwise the row's status is updated and the list
            // redrawn.
            if (position < 0) {
                return
            }

            items[position].setStatus(status)
            notifyDataSetChanged()
        }

        /**
         * A series with no resources is skipped. A series with one resource adds that resource as
         * is. The local resources list shadows the adapter field, so the field is reached through
         * this.resources.
         */
        fun addSeriesEntities(series: ArrayList<ResourceSeriesEntity>) {
            val userResourceBl = ServiceLocator.userResourceBl()

            for (sen in series) {
                val resources = ListConverter.toArrayList(userResourceBl.getSeriesResources(sen.seriesId, 0))
                if (resources.isEmpty()) {
                    continue
                }
                val res = resources[0]

                // A series with several resources is listed as one entry that opens the series
                if (resources.size >= 2) {
                    val seriesResource = ResourceEntity(
                        resourceId = sen.seriesId.toString(),
                        resourceName = sen.seriesName,
                        resourceDescription = sen.description,
                        resourceCopyright = sen.copyright,
                        language = res.language
                    )

                    this.resources.add(seriesResource)
                } else {
                    this.resources.add(res)
                }
            }
        }

        /**
         * Title rows do nothing. A row with an empty fileId opens the download screen, with the
         * resource id parsed to a Long (0 if it does not parse). A status other than 3 or 5 opens
         * resource info, and status 3 or 5 opens the content.
         */
        fun handleItemClick(adapter: AnnotationAdapter, position: Int, view: View) {
            val item = adapter.items[position]
            if (item.isTitle) {
                return
            }
            if (item.fileId.isEmpty()) {
                adapter.openDownload(
                    SearchKeys.parseLongOrDefault(item.resource.resourceId, 0L),
                    item.resource.resourceName
                )
            } else if (item.status != 3 && item.status != 5) {
                adapter.openResourceInfo(position)
            } else {
                adapter.openContent(position)
            }
        }

        fun openContent(position: Int) {
            val intent = Intent()
            // The target is named by a string, so moving or renaming that class means updating
            // this string.
            intent.setClassName(activity, "com.beltelix.app.wedevotebible.bible.annotation.AnnotationContentActivity")
            val list = ArrayList<ResourceEntity>()
            list.add(items[position].resource)
            intent.putExtra("ResourceEntity", list)
            activity.startActivityForResult(intent, 0)
        }

        fun openDownload(id: Long, name: String?) {
            val intent = Intent()
            // The id goes out as the categoryId extra and categoryName is set to an empty string;
            // request code 0 makes the return trigger onActivityResult.
            intent.setClass(
                this@AnnotationAllActivity,
                AnnotationDownloadAllActivity::class.java
            )

            intent.putExtra("categoryId", id)
            intent.putExtra("categoryName", "")
            this@AnnotationAllActivity.startActivityForResult(intent, 0)
        }

        fun reloadData() {
            // Both lists are cleared first, so a reload replaces rows instead of appending to
            // them.
            items.clear()
            resources.clear()

            val userResourceBl = ServiceLocator.userResourceBl()

            // load categories
            val categories = ListConverter.toCategoryList(userResourceBl.getCommentaryCategories(0))
            for (category in categories) {
                var skip = 0
                // Pages through a category's series, growing skip by each page's size until a page
                // comes back empty. Example: pages of 10 and 4, then an empty page, mean calls
                // with skip 0, 10 and 14.
                while (true) {
                    val series =
                        ListConverter.toSeriesList(userResourceBl.getCategorySeries(category.categoryId, skip))
                    if (series.isEmpty()) {
                        break
                    }

                    addSeriesEntities(series)

                    skip += series.size
                }
            }

            // The language order starts from the list moveLanguageFirst returns for the current
            // language. Other resource languages follow in first-seen order. Example: if that list
            // is [en] and resources arrive as zh, en, es, the sections come out en, zh, es.
            val bookLanguages = LanguageUtils.moveLanguageFirst(LanguageUtils.getCurrentLanguage())
            for (er in resources) {
                if (!bookLanguages.contains(er.language)) {
                    bookLanguages.add(er.language)
                }
            }
            val results = ArrayList<ResourceEntity>()

            for (language in bookLanguages) {
                // results is reused for each language, and clearing it keeps each section to its
                // own language. A language with no resources gets no heading.
                results.clear()
                for (er in resources) {
                    if (er.language == language) {
                        results.add(er)
                    }
                }

                if (results.isNotEmpty()) {
                    addPlainTitle(LanguageUtils.getLanguageName(language))
                }

                for (er in results) {
                    insertResource(er)
                }
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            if (item.isTitle) {
                return createTitleView(position, parent)
            } else {
                val view = createVersionView(position, true)
                val tvName = view.findViewById<TextView>(R.id.bible_version_item_TextView)
                val tvUpdate = view.findViewById<TextView>(R.id.bible_version_item_update)
                val tvContent = view.findViewById<TextView>(R.id.bible_version_sub_TextView)
                val tipView = view.findViewById<DotView>(R.id.bible_version_item_info_update)
                val imgCloud = view.findViewById<ImageView>(R.id.bible_version_cloud_ImageView)
                val viewLine = view.findViewById<View>(R.id.bible_version_divide_line)

                // handle cloud visibility
                if (item.resource.fileId.isNotEmpty() && item.resource.resourceEditions == 0) {
                    imgCloud.setVisibility(View.VISIBLE)
                } else {
                    imgCloud.setVisibility(View.GONE)
                }

                // handle arrow / progress bar visibility
                val imgArrow = view.findViewById<View>(R.id.bible_version_arrow_ImageView)
                val progressBar =
                    view.findViewById<CircleProgressBar>(R.id.bible_version_item_progressbar)

                // A resource with a fileId shows the progress bar in place of the arrow.
                if (item.resource.fileId.isNotEmpty()) {
                    progressBar.setVisibility(View.VISIBLE)
                    imgArrow.setVisibility(View.GONE)
                } else {
                    progressBar.setVisibility(View.GONE)
                    imgArrow.setVisibility(View.VISIBLE)
                }

                // resource bottom line
                if (position < count - 1) {
                    viewLine.setVisibility(View.VISIBLE)
                } else {
                    viewLine.setVisibility(View.GONE)
                }

                tvName.setTextColor(Colors.titleTextColor)

                tvContent.setText(
                    Html.fromHtml(item.resource.resourceCopyright).toString().trim()
                )
                tvContent.setVisibility(View.VISIBLE)
                // The update label and dot are reset to hidden on every bind, so only rows with
                // status 5 show them.
                tvUpdate.setVisibility(View.GONE)
                tipView.setVisibility(View.GONE)

                if (item.status == 5) {
                    tvUpdate.setVisibility(View.VISIBLE)
                    tipView.setVisibility(View.VISIBLE)
                }

                tvName.setText(item.title)

                // The handler captures this row's position and passes the adapter itself to
                // handleItemClick.
                view.setOnClickListener { handleItemClick(this, position, view) }

                return view
            }
        }
    }
}
