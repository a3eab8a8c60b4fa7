/*
 * Backs a ListView from a nullable list and recycles rows through the view tag. The first time a
 * row is shown, a holder made by the subclass is created and stored on its view; on reuse, the
 * holder is read back from the tag before bindViewHolder fills it. The row count is cached, so
 * only setData makes list changes visible.
 */
package com.ralterix.lib.base

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * BaseListAdapter ListView 的 adapter
 */
abstract class BaseListAdapter<T, VH:BaseViewHolder> : BaseAdapter() {
    /**
     * Changing this list directly neither updates the cached count nor refreshes the view; setData
     * does both.
     */
    var dataList: List<T>? = null
    private var count =0

    open fun setData(dataList: List<T>?) {
        this.dataList = dataList
         count = computeCount()
        notifyDataSetChanged() // 刷新数据
    }
    /**计算数量*/
    open  fun computeCount():Int{
        return  if (dataList.isNullOrEmpty()) 0 else dataList!!.size
    }
    override fun getCount(): Int {
        return  count
    }

    override fun getItem(position: Int): T? {

        return dataList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val holder: VH
        val view: View
        // A new holder travels in its view's tag, so a recycled convertView must have been made by
        // this adapter.
        if (convertView == null) {
            holder = createViewHolder( parent,resolveViewType(position))
            view = holder.itemView
            view.tag = holder
        } else {
            @Suppress("UNCHECKED_CAST")
            holder = convertView.tag as VH
            view = convertView
        }
        // 绑定数据
        bindViewHolder(holder,  position)
        return view
    }
    // 视图类型，默认取位置
    open fun resolveViewType(position: Int) = position
    // 创建自定义ViewHolder
    abstract fun createViewHolder(parent: ViewGroup,mViewType: Int): VH

    // 绑定数据到ViewHolder
    abstract fun bindViewHolder(holder: VH,  position: Int)


}
