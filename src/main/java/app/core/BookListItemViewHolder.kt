// One row of the book catalog's list style: the book's full name, marked while it is the selected book.
package app.core

import android.view.ViewGroup
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.BibleBookEntity

class BookListItemViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.content_bookname_list_item_layout) {
    private val nameView = itemView as TextView

    override fun <T> onBindItem(item: T) {
        nameView.text = (item as BibleBookEntity).bookName
    }

    fun setSelectedState(selected: Boolean) { nameView.isSelected = selected }
}
