package app.core

import android.view.View

/** A tap on one of the reader's tools ([itemId] as ToolBottomMenuLayout numbers them). */
interface ToolItemClickListener {
    fun onToolItemClick(v: View, itemId: Int)
}
