/*
 * Adapter for ListItem rows that creates the same ItemViewHolder for every view type.
 */
package app.core

import android.view.ViewGroup

import com.ralterix.lib.base.BaseRecycleAdapter

class ItemListAdapter : BaseRecycleAdapter<ListItem, ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }
}
