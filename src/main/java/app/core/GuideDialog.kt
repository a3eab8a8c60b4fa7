package app.core

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A one-time tip over the reader: a picture and its text; a tap anywhere closes it. */
class GuideDialog(activity: Activity) : Dialog(activity) {
    private val image = ImageView(activity)
    private val text = TextView(activity).apply { gravity = Gravity.CENTER }

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(image)
            addView(text)
            setOnClickListener { dismiss() }
        })
        setCanceledOnTouchOutside(true)
    }

    fun setContent(drawableRes: Int, content: String) {
        image.setImageResource(drawableRes)
        text.text = content
    }
}
