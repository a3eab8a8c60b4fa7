package com.beltelix.app.wedevotebible.user.highlight

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.core.HighlightAdapterViewHolder
import com.beltelix.app.wedevotebible.model.HighlightEntity
import com.ralterix.bible.R

/** The highlights a keyword found, the keyword marked; a tap opens the highlight's place. */
class HighlightSearchAdapter(private val activity: Activity) : BaseAdapter() {
    private var results: List<HighlightEntity> = emptyList()
    private var keyword = ""

    fun setResults(results: List<HighlightEntity>, keyword: String) {
        this.results = results
        this.keyword = keyword
    }

    override fun getCount(): Int = results.size

    override fun getItem(position: Int): Any = results[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = convertView ?: activity.layoutInflater.inflate(R.layout.adapter_hightlight_list_item_layout, null).also {
            it.tag = HighlightAdapterViewHolder(activity, it)
        }
        val holder = item.tag as HighlightAdapterViewHolder
        holder.bind(results[position], keyword)
        item.findViewById<View>(R.id.adapter_highlight_main_content).setOnClickListener {
            if (activity.intent.getBooleanExtra("FromReadHome", false)) holder.openItemFromReadHome() else holder.openItem()
        }
        return item
    }
}
