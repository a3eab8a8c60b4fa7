package app.core

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltelix.app.wedevotebible.bible.search.SearchResultAdapter
import com.beltelix.app.wedevotebible.bible.search.verseReference
import com.beltelix.app.wedevotebible.bible.search.searchResultCount
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.ralterix.bible.R

// The Bible search result list's rows (SearchResultAdapter): its header, the similar-results title and a verse.

class HeaderViewHolder(view: View, private val isTitle: Boolean) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(R.id.search_result_header_TextView)
    private val selectView: TextView? = view.findViewById(R.id.search_result_select_TextView)

    fun bind(resourceTitle: String, searchTitle: String, data: SearchResultData?) {
        val count = if (isTitle) data?.exactCount ?: 0 else data?.getTotalCount() ?: 0
        titleView.text = String.format(AppStrings.searchResultCount(), resourceTitle, searchTitle, count)
    }

    fun bindSelectButton(visible: Boolean, listener: View.OnClickListener) {
        selectView?.visibility = if (visible) View.VISIBLE else View.GONE
        selectView?.text = LocalizedStrings.buttonTitleSelectAll
        selectView?.setOnClickListener(listener)
    }
}

class FuzzTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val titleView: TextView = view.findViewById(R.id.search_fuzz_title_TextView)
    private var callback: SearchResultAdapter.SearchResultListener? = null

    fun setCallback(callback: SearchResultAdapter.SearchResultListener?) { this.callback = callback }

    fun setCount(count: Int) {
        titleView.text = LocalizedStrings.lookup("button_search_add_like", "Similar results") + " (" + String.format(LocalizedStrings.countResults, count) + ")"
    }
}

class ResultItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField val checkBox: CheckBox = view.findViewById(R.id.search_result_item_CheckBox)
    @JvmField val infoButton: View = view.findViewById(R.id.search_result_item_info_ImageView)
    private val titleView: TextView = view.findViewById(R.id.search_result_item_title_TextView)
    private val contentView: TextView = view.findViewById(R.id.search_result_item_content_TextView)

    /** The verse's place and its text, the searched words marked. */
    fun bind(highlightWords: List<String>?, verse: BibleVerseEntity?, resourceId: String) {
        if (verse == null) { titleView.text = ""; contentView.text = ""; return }
        titleView.text = verseReference(verse, resourceId)
        val text = SpannableString(verse.content)
        val color = ThemeUtils.getAttrColor(itemView.context, R.attr.theme_wd_main_red_color)
        for (range in BibleTextMatcher.matchKeywords(verse.content, highlightWords.orEmpty()))
            text.setSpan(ForegroundColorSpan(color), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentView.text = text
    }
}
