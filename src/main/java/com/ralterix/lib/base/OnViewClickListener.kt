package com.ralterix.lib.base

import android.view.View

/**
 * A click on a view of a list, dialog or bar: [tag] says which item or action (a position or a
 * tab index as text), [t] the data that goes with it.
 */
interface OnViewClickListener {
    fun <T> onViewClick(v: View, tag: String, t: T)
}
