/*
 * Shows keyword suggestions for a resource and reports taps to a single listener. searchKeywords
 * replaces the whole list with the index results and redraws it. getView binds each row's text and
 * a click handler that reads the keyword at that position when the row is tapped.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.core.ServiceLocator
import app.core.keywordIndex
import com.ralterix.bible.R

class SearchHintAdapter(private val activity: Activity) : BaseAdapter() {
    private val keywords = ArrayList<String>()
    /**
     * Only one listener is kept, so setting a new one replaces the old. Taps are ignored while
     * none is set.
     */
    private var keywordListener: HintClickListener? = null

    interface HintClickListener {
        fun onKeywordClick(keyword: String)
    }

    fun setOnKeywordListener(listener: HintClickListener) {
        keywordListener = listener
    }

    fun searchKeywords(resource: String, keyword: String) {
        keywords.clear()
        keywords.addAll(ServiceLocator.keywordIndex.findKeywords(resource, keyword))
        notifyDataSetChanged()
    }

    override fun getCount(): Int = keywords.size

    /**
     * Returns the position, not the keyword.
     */
    override fun getItem(pos: Int): Any = pos

    private fun notifyKeywordClicked(adapter: SearchHintAdapter, position: Int, view: View) {
        adapter.keywordListener?.onKeywordClick(adapter.keywords[position])
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows are recycled, so the click listener is set again on every bind to report the
        // current position.
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.hold_search_hint_layout, null)
        val textView = view.findViewById<TextView>(R.id.item_content_TextView)
        textView.text = keywords[position]
        view.setOnClickListener { v -> notifyKeywordClicked(this, position, v) }
        return view
    }

    override fun getItemId(position: Int): Long = position.toLong()
}
