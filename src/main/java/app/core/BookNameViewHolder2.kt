/*
 * Shows a book entity's name in a list row's title view and lets the caller switch that title's
 * selected state.
 */
package app.core

import android.view.ViewGroup
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.BibleBookEntity

class BookNameViewHolder2 constructor(parent: ViewGroup) :
    BaseViewHolder(parent, R.layout.content_bookname_list_item_layout) {

    val titleView: TextView = itemView.findViewById(R.id.contents_item_title)
    
    override fun <T> onBindItem(item: T) {
        // Binding any item that is not a BibleBookEntity throws ClassCastException here.
        val bookEntity = item as BibleBookEntity
        titleView.text = bookEntity.bookName
    }

    fun setTitleSelected(isSelected: Boolean) {
        titleView.isSelected = isSelected
    }
}
