/*
 * Feeds a RecyclerView from a nullable mutable list and caches the item count in a field. The
 * items setter and addItem refresh that count through updateCount and then call
 * notifyDataSetChanged. Binding hands each item and its position to the holder's bind chain.
 */
package com.ralterix.lib.base

import androidx.recyclerview.widget.RecyclerView

/**
 *  Adapter基类，实现了数据添加以及空数据判断等常规方法重写
 */
abstract class BaseRecycleAdapter<T, VH : BaseViewHolder> : RecyclerView.Adapter<VH>() {

    open var items: MutableList<T>? = null
        set(value) {
            field = value
            updateCount()
            notifyDataSetChanged()
        }
    private var itemCount = 0


    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items!![position],position)
    }

    fun updateCount(){
        itemCount = if (items.isNullOrEmpty()) 0 else items!!.size
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    /**添加*/
    open fun addItem(item:T) {
        if(items == null){
            items = mutableListOf()
        }
        items!!.add(item)
        updateCount()
        notifyDataSetChanged()
    }
    open fun getItem(position:Int):T?{
        if(items.isNullOrEmpty() || position < 0 || position >= itemCount){
            return null
        }
        return items!!.get(position)
    }
    open fun setDataList(dataList: MutableList<T>?) { items = dataList }
    fun getDataList(): MutableList<T>? = items

}
