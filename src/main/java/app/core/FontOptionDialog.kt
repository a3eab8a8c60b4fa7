package app.core

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** The text size panel of a reading screen: smaller and larger buttons (their taps go to the screen), more options hidden when asked. */
class FontOptionDialog(activity: Activity) : Dialog(activity) {
    val textSizeDecreaseView = TextView(activity).apply { text = "A-"; textSize = 18f; gravity = Gravity.CENTER }
    val textSizeIncreaseView = TextView(activity).apply { text = "A+"; textSize = 22f; gravity = Gravity.CENTER }
    private val extraOptions = LinearLayout(activity)

    init {
        val row = LinearLayout(activity).apply { setPadding(40, 40, 40, 40) }
        listOf(textSizeDecreaseView, textSizeIncreaseView).forEach { row.addView(it, LinearLayout.LayoutParams(0, 120, 1f)) }
        setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(row); addView(extraOptions) })
        window?.setGravity(Gravity.BOTTOM)
    }

    fun attachTo(listener: View.OnClickListener) {
        textSizeDecreaseView.setOnClickListener(listener)
        textSizeIncreaseView.setOnClickListener(listener)
    }

    fun setExtraOptionsVisible(visible: Boolean) { extraOptions.visibility = if (visible) View.VISIBLE else View.GONE }
}
