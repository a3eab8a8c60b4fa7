/*
 * Lists the resources attached to a chapter's book under language headers, and opens each one
 * either for reading or for its info. loadChapter stores the chapter and verse, pages through
 * every commentary category, and rebuilds items as titles and resource rows. getView draws each
 * row and routes clicks through onItemClick. openAnnotationContent reads the stored chapter and
 * verse, so loadChapter must run before rows are clicked.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import app.core.ListTextColors as Colors
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.model.ResourceCategoryEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceEntity

class BibleVersionAdapter(activity: Activity) : BibleVersionListAdapter(activity) {
    /**
     * Chapter and verse from the last loadChapter call, sent as extras when content opens; null
     * and 0 until then.
     */
    private var chapterUsfm: String? = null
    private var verse = 0

    /**
     * Left empty because loadChapter builds the rows instead.
     */
    override fun loadItems() {}

    /**
     * Appends one resource row outside any language grouping.
     */
    fun addResource(resource: ResourceEntity) {
        insertResource(resource)
    }

    fun loadChapter(chapterUsfm: String?, verse: Int) {
        this.chapterUsfm = chapterUsfm
        this.verse = verse
        // Clearing first makes each call replace the list instead of adding to it.
        items.clear()

        // The book id is forced non-null below, so a chapter string whose book cannot be parsed
        // throws.
        val bookId = VerseRef.parseBookChapter(chapterUsfm).book
        val bibleBl = ServiceLocator.userResourceBl()

        // Fetch every resource attached to this book, page by page, across all categories.
        val categories: kotlin.collections.List<ResourceCategoryEntity> =
            ListConverter.toCategoryList(bibleBl.getCommentaryCategoriesForBook(bookId!!, 0))
        val all: kotlin.collections.MutableList<ResourceEntity> = arrayListOf()
        for (category in categories) {
            var page = 0
            while (true) {
                val chunk: kotlin.collections.List<ResourceEntity> =
                    ListConverter.toResourceList(bibleBl.getResourceEntitiesForBook(bookId, category.categoryId, page))
                if (chunk.isEmpty()) break
                all.addAll(chunk)
                // page is an item offset advanced by chunk size: chunks of 20, 20 and 5 request
                // offsets 0, 20, 40 and then 45, where an empty chunk ends that category.
                page += chunk.size
            }
        }

        // Group by language: the current language always gets a header, plus a notice
        // when it has no resources; other languages get a header only when they have
        // at least one resource.
        val current = LanguageUtils.getCurrentLanguage()
        val languages: kotlin.collections.MutableList<String> =
            LanguageUtils.moveLanguageFirst(current)
        // One bucket is reused and cleared for each language; resources whose language is not in
        // the list never become rows.
        val bucket: kotlin.collections.MutableList<ResourceEntity> = arrayListOf()
        for (language in languages) {
            bucket.clear()
            for (resource in all) {
                if (resource.language == language) bucket.add(resource)
            }
            if (language == current) {
                addPlainTitle(LanguageUtils.getLanguageTitle(language))
                if (bucket.isEmpty()) addSectionTitle(Strings.labelNoContentInCurrentLanguage)
            } else if (bucket.isNotEmpty()) {
                addPlainTitle(LanguageUtils.getLanguageTitle(language))
            }
            for (resource in bucket) insertResource(resource)
        }
    }

    /**
     * Called lazily as accessibility action text, so it reports the row's status when read.
     */
    private fun getStatusText(position: Int): CharSequence {
        val item = items[position]
        return DownloadStatusChecker.statusText(item.status)
    }
    
    private fun onItemClick(position: Int, view: View) {
        val item = items[position]
        // Title rows ignore clicks.
        if (item.isTitle) return

        // Statuses 3 and 5 open the content directly; any other status shows the resource info.
        if (item.status == 3 || item.status == 5) {
            openAnnotationContent(position)
        } else {
            openResourceInfo(position)
        }
    }

    /**
     * Puts the clicked resource first, then every other non-title row in list order: for rows
     * [title, A, B, title, C] and a click on B, the extra holds [B, A, C].
     */
    private fun openAnnotationContent(position: Int) {
        val it = Intent()
        it.setClassName(activity, "com.beltelix.app.wedevotebible.bible.annotation.AnnotationContentActivity")

        val chapterUsfm = chapterUsfm
        if (chapterUsfm != null) {
            it.putExtra("ChapterUsfm", chapterUsfm)
        }
        it.putExtra("bibleVerses", verse)
        val resources: ArrayList<ResourceEntity?> =
            ArrayList<ResourceEntity?>()
        resources.add((items[position]).resource)
        for (i in items.indices) {
            val itemRes = items[i]
            if (!itemRes.isTitle && i != position) {
                val resourceExtra = (items[i]).resource
                resources.add(resourceExtra)
            }
        }
        it.putExtra("ResourceEntity", resources)
        activity.startActivityForResult(it, 0)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]

        // Title rows become group headers or plain titles and get no click listener.
        if (item.isTitle) {
            if(item.isGroup)
                return super.createGroupView(position, parent)
            else
                return super.createTitleView(position, parent)
        } else {
            val view = super.createVersionView(position, true)
            val resourceName = item.displayName
            // displayName is forced non-null, so a nameless resource row throws while rendering.
            view.setAccessibilityInfo(AccessibilityLabels.title(resourceName!!))
            val info: View = view.findViewById(R.id.bible_version_item_info)
            info.setAccessibilityInfo(AccessibilityLabels.info(resourceName))
            // For status 5 the update view, not the progress bar, carries the hint and status
            // text.
            val progressbar: View = if (item.status == 5)
                view.findViewById(R.id.bible_version_item_update)
            else
                view.findViewById(R.id.bible_version_item_progressbar)
            progressbar.setAccessibilityInfo(
                AccessibilityLabels.hint(resourceName),
                actionText = { getStatusText(position) }
            )
            val text_view: TextView = view.findViewById(R.id.bible_version_item_TextView)
            val bible_version_update: View = view.findViewById(R.id.bible_version_item_update)
            val sub_text_view: TextView = view.findViewById(R.id.bible_version_sub_TextView)
            val info_update: DotView = view.findViewById(R.id.bible_version_item_info_update)
            val cloudImageView: ImageView = view.findViewById(R.id.bible_version_cloud_ImageView)
            val divideLine = view.findViewById<View>(R.id.bible_version_divide_line)
            // The cloud icon shows only when resourceEditions is 0.
            if (item.resource.resourceEditions == 0) {
                cloudImageView.visibility = View.VISIBLE
            } else {
                cloudImageView.visibility = View.GONE
            }
            // Only the last row hides its divider: with count 10, position 9.
            if (!(position < count - 1)) {
                divideLine.visibility = View.GONE
            } else {
                divideLine.visibility = View.VISIBLE
            }

            text_view.setTextColor(Colors.primaryText)

            val authorInfoStr: String =
                android.text.Html.fromHtml(item.resource.resourceCopyright).toString()
            sub_text_view.text = authorInfoStr.trim()
            sub_text_view.visibility = View.VISIBLE

            // Both update indicators are hidden first and shown only for status 5, so each row
            // sets them explicitly.
            bible_version_update.visibility = View.GONE
            info_update.visibility = View.GONE
            if (item.status == 5) {
                bible_version_update.visibility = View.VISIBLE
                info_update.visibility = View.VISIBLE
            }
            text_view.text = item.displayName

            view.setOnClickListener {
                v: View -> onItemClick(position, v)
            }

            return view
        }
    }

    override val downloadPriority: ResourceDownloadPriority
        get() = ResourceDownloadPriority.High

    /**
     * Negative positions are ignored; otherwise the row's status changes and the whole list
     * redraws.
     */
    override fun setItemStatus(position: Int, status: Int) {
        if (position < 0) return
        val item = items[position]
        item.setStatus(status)
        notifyDataSetChanged()
    }
}
