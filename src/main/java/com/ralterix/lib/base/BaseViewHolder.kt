/*
 * Holds a row view and can inflate it from a layout without attaching it to the parent. Binding
 * runs bind(item, position), then bindData(item, position), bindData(item), bind(item) and finally
 * onBindItem, so a subclass overrides whichever step it needs.
 */
package com.ralterix.lib.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * BaseViewHolder
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    constructor(viewGroup: ViewGroup, layoutId: Int) : this(
        LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup,false)
    )

    open fun <T> onBindItem(item: T) {}
    open fun <T> bind(item: T,position: Int) {
        bindData(item, position)
    }
    open fun <T> bindData(item: T, position: Int) = bindData(item)
    open fun <T> bindData(item: T) = bind(item)
    open fun <T> bind(item: T) = onBindItem(item)
}
