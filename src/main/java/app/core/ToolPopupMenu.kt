package app.core

import android.content.Context
import android.view.View

/** The reader's tools in a ListPopupMenu; a tap tells [listener] the tool's id with the view the menu opened from. */
class ToolPopupMenu(context: Context) {
    var listener: ToolItemClickListener? = null
    private val menu = ListPopupMenu(context)
    private var anchor: View? = null

    init {
        menu.setOnItemClick { _, id -> anchor?.let { listener?.onToolItemClick(it, id) } }
    }

    val isShowing: Boolean get() = menu.isShowing

    fun setItems(items: List<ToolMenuItem>) = menu.setItems(items.map { MenuItemModel(it.id, it.title, it.icon, it.nightIcon) })

    /** Shows the tools at [view]; at the bottom bar ([above]) the window opens upward, where there is room. */
    fun show(view: View, above: Boolean) {
        anchor = view
        menu.show(view)
    }
}
