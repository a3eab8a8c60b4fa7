package app.core

import android.app.Activity
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralterix.bible.R
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceEntity

class OriginalResourceAdapter(activity: Activity) : BibleVersionListAdapter(activity) {

    fun loadVersions() {
        // Clear first so repeated calls rebuild the list rather than append to it.
        items.clear()

        val bookRepo = ServiceLocator.bookRepository

        val bibles = bookRepo.getResourcesOfType("originLanguage")

        val languages = LanguageUtils.moveLanguageFirst(LanguageUtils.getCurrentLanguage())
        val tempList = ArrayList<ResourceEntity>()

        for (language in languages) {
            // tempList is reused for every language, so it must be reset before filtering.
            tempList.clear()
            for (bible in bibles) { //该语言下有可用的圣经
                if (bible.language == language) tempList.add(bible)
            }

            //存在该语言的插入标题
            if (tempList.isNotEmpty()) addPlainTitle(LanguageUtils.getLanguageName(language))

            //插入圣经
            for (bible in tempList) insertResource(bible)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View

        val fontListItem = items[position]
        if (fontListItem.isHeader()) {
            view = if (fontListItem.isGroup())
                createGroupView(position, parent) else
                createTitleView(position, parent)
        } else {
            view = createVersionView(position, true)

            val nameTV = view.findViewById<TextView>(R.id.bible_version_item_TextView)
            val updateTV = view.findViewById<TextView>(R.id.bible_version_item_update)
            val statusTV = view.findViewById<TextView>(R.id.bible_version_sub_TextView)
            val infoTV =
                view.findViewById<DotView>(R.id.bible_version_item_info_update)
            val cloudIV = view.findViewById<ImageView>(R.id.bible_version_cloud_ImageView)
            val dividerV = view.findViewById<View>(R.id.bible_version_divide_line)

            cloudIV.visibility = View.GONE

            // Only the last row hides its divider; for example, with count 5, position 4 gets
            // none.
            if (position < count - 1) {
                dividerV.visibility = View.VISIBLE
            } else {
                dividerV.visibility = View.GONE
            }

            val bible = fontListItem.getResource()

            nameTV.setTextColor(AlertStyle.primaryTextColor)
            statusTV.text = Html.fromHtml(bible.resourceCopyright).toString().trim()
            statusTV.visibility = View.VISIBLE
            updateTV.visibility = View.GONE
            infoTV.visibility = View.GONE
            nameTV.text = fontListItem.getTitle()

            view.setOnClickListener {
                // Reads the list at click time, so whatever item is at this position then decides.
                val item = items[position]

                if (!item.isHeader()) {
                    openResourceInfo(position)
                }
            }
        }

        return view
    }

    override fun loadItems() {
    }

    override fun setItemStatus(position: Int, status: Int) {
        // Negative positions are ignored rather than used to index the list.
        if (position < 0) return //fast exit

        items[position].setStatus(status)
        notifyDataSetChanged()
    }

    /**
     * Downloads started from this adapter are requested at High priority.
     */
    override val downloadPriority: ResourceDownloadPriority
        get() = ResourceDownloadPriority.High
}
