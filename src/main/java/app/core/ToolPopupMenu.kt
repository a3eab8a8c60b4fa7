package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout

/** A pop-up list of the reader's tools above the item that opens it; a tap tells [listener] and closes it. */
class ToolPopupMenu(private val context: Context) {
    var listener: ToolItemClickListener? = null
    private val content = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.shape_tool_popup_bg)
    }
    private val window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    val isShowing: Boolean get() = window.isShowing

    fun setItems(items: List<ToolMenuItem>) {
        content.removeAllViews()
        for (item in items) {
            val row = GroupImageTextLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            if (item.viewId != -1) row.id = item.viewId
            row.setImageResources(item.icon, item.nightIcon)
            row.text = item.title
            row.setPadding(32, 24, 48, 24)
            row.setOnClickListener { v ->
                window.dismiss()
                listener?.onToolItemClick(v, item.id)
            }
            content.addView(row)
        }
    }

    /** Shows the menu over [anchor] ([above]) or under it. */
    fun show(anchor: View, above: Boolean) {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val yOffset = if (above) -(anchor.height + content.measuredHeight) else 0
        window.showAsDropDown(anchor, 0, yOffset)
    }
}
