/*
 * RecyclerView adapter that takes each item's view type from its containerKey through
 * WidgetParamParser, which also builds the holders and receives oldVersion.
 */
package app.core

import android.view.ViewGroup

import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.WidgetContainerEntity

open class WidgetContainerAdapter(val oldVersion: Boolean = false) : BaseRecycleAdapter<WidgetContainerEntity, BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return WidgetParamParser.createViewHolder(parent, viewType,oldVersion)
    }

    override fun getItemViewType(position: Int): Int {
        // getDataList() must be non-null here; otherwise the !! throws.
        return WidgetParamParser.getViewType(getDataList()!![position].containerKey)
    }
}
