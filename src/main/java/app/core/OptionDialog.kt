package app.core

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** The commentary reader's option sheet: text smaller and larger, pages across or down (the taps go to the screen's listener). */
class OptionDialog(activity: Activity) : Dialog(activity) {
    val decreaseButton = TextView(activity).apply { text = "A-"; textSize = 18f; gravity = Gravity.CENTER }
    val increaseButton = TextView(activity).apply { text = "A+"; textSize = 22f; gravity = Gravity.CENTER }
    val horizontalButton = TextView(activity).apply { text = "\u2194"; textSize = 20f; gravity = Gravity.CENTER }
    val verticalButton = TextView(activity).apply { text = "\u2195"; textSize = 20f; gravity = Gravity.CENTER }

    init {
        val sizeRow = LinearLayout(activity).apply { setPadding(40, 40, 40, 20) }
        listOf(decreaseButton, increaseButton).forEach { sizeRow.addView(it, LinearLayout.LayoutParams(0, 120, 1f)) }
        val pageRow = LinearLayout(activity).apply { setPadding(40, 20, 40, 40) }
        listOf(horizontalButton, verticalButton).forEach { pageRow.addView(it, LinearLayout.LayoutParams(0, 120, 1f)) }
        setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(sizeRow); addView(pageRow) })
        window?.setGravity(Gravity.BOTTOM)
    }

    fun setListener(listener: View.OnClickListener) {
        listOf(decreaseButton, increaseButton, horizontalButton, verticalButton).forEach { it.setOnClickListener(listener) }
    }
}
