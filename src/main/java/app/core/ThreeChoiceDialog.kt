package app.core

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A three-choice sheet (confirm, delete, cancel): a choice closes it and goes to the option listener; cancel only closes it. */
class ThreeChoiceDialog(activity: Activity) : Dialog(activity) {
    val confirmButton = TextView(activity)
    val deleteButton = TextView(activity)
    val cancelButton = TextView(activity)
    private var optionListener: View.OnClickListener? = null

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            listOf(confirmButton, deleteButton, cancelButton).forEach { button ->
                button.setPadding(48, 32, 48, 32)
                button.setOnClickListener { dismiss(); if (button !== cancelButton) optionListener?.onClick(it) }
                addView(button)
            }
        })
    }

    fun setButtons(confirm: String, delete: String, cancel: String) {
        confirmButton.text = confirm
        deleteButton.text = delete
        cancelButton.text = cancel
    }

    fun setOnOptionClickListener(listener: View.OnClickListener) {
        optionListener = listener
    }
}
