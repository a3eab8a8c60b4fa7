package app.core

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A popup list of [MenuItemModel] rows. A click closes the popup and reports the row's position
 * and id.
 */
class ListPopupMenu(private val context: Context) {
    private var items: List<MenuItemModel> = emptyList()
    private var onItemClick: ((position: Int, itemId: Int) -> Unit)? = null
    private var popupWindow: PopupWindow? = null

    fun setItems(items: List<MenuItemModel>) {
        this.items = items
    }

    fun setOnItemClick(listener: (position: Int, itemId: Int) -> Unit) {
        onItemClick = listener
    }

    val isShowing: Boolean
        get() = popupWindow?.isShowing == true

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * With [xPos]/[yPos] the popup opens at that point of the window (its right edge there when
     * [isRight]); without them it drops down from [view]. Nothing opens without a view or window.
     */
    fun show(view: View?, xPos: Int? = null, yPos: Int? = null, isRight: Boolean = false) {
        val parent = view ?: (context as? Activity)?.window?.decorView ?: return
        val night = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                cornerRadius = dp(8).toFloat()
                setColor(if (night) 0xFF2B3039.toInt() else Color.WHITE)
            }
            setPadding(0, dp(4), 0, dp(4))
        }
        val window = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        items.forEachIndexed { position, item ->
            val row = TextView(context).apply {
                text = item.text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setTextColor(if (night) 0xFFD8DEE4.toInt() else 0xFF14171D.toInt())
                gravity = Gravity.CENTER_VERTICAL
                minWidth = dp(140)
                setPadding(dp(16), dp(12), dp(16), dp(12))
                val icon = if (night && item.darkIconRes != 0) item.darkIconRes else item.iconRes
                if (icon != 0) {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                    compoundDrawablePadding = dp(10)
                }
                item.tag?.let { setAccessibilityInfo(this, it) }
                setOnClickListener {
                    window.dismiss()
                    onItemClick?.invoke(position, item.id)
                }
            }
            list.addView(row)
        }
        window.isOutsideTouchable = true
        popupWindow = window
        if (xPos != null && yPos != null) {
            list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val x = if (isRight) xPos - list.measuredWidth else xPos
            window.showAtLocation(parent, Gravity.TOP or Gravity.START, x.coerceAtLeast(0), yPos)
        } else {
            window.showAsDropDown(parent, 0, 0, if (isRight) Gravity.END else Gravity.START)
        }
    }

    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
