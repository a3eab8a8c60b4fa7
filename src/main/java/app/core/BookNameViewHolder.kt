/*
 * Shows one Bible book as a grid item. The constructor lets the base class inflate the item layout
 * and keeps references to its two text views. bind fills them with the book's abbreviation and
 * full name, and setSelected switches the selected state of both views together.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.BibleBookEntity

public class BookNameViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.content_bookname_grid_item_layout) {
    private final val shortNameView: TextView

    private final val bookNameView: TextView

    init {
        val shortNameFound: View = this.itemView.findViewById(R.id.book_item_book_short_name)
        val shortName: TextView = shortNameFound as TextView
        this.shortNameView = shortName
        val bookNameFound: View = this.itemView.findViewById(R.id.book_item_book_name)
        val bookName: TextView = bookNameFound as TextView
        this.bookNameView = bookName
    }

    public override fun <T> bind(item: T) {
        // The cast is unchecked, so binding anything other than a BibleBookEntity throws
        // ClassCastException.
        val bibleBookEntity: BibleBookEntity = item as BibleBookEntity
        this.shortNameView.text = bibleBookEntity.bookAbbrName
        this.bookNameView.text = bibleBookEntity.bookName
    }

    public fun setSelected(isSelected: Boolean) {
        this.shortNameView.isSelected = isSelected
        this.bookNameView.isSelected = isSelected
    }
}
