package app.core

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

/** A dialog asking for one line of text; confirming hands it to the listener and closes. */
class InputDialog(context: Context) : Dialog(context) {
    val input = EditText(context)
    val confirm = Button(context).apply { text = LocalizedStrings.buttonTitleSave }
    private var onConfirm: (String) -> Unit = {}

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(confirm)
        })
        confirm.setOnClickListener {
            onConfirm(input.text.toString().trim())
            dismiss()
        }
    }

    fun setOnConfirmListener(listener: (String) -> Unit) {
        onConfirm = listener
    }
}
