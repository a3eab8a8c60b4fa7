package app.core

import android.view.inputmethod.EditorInfo
import android.widget.EditText

/** The account screens' text fields: one line each, edited in place (no full-screen keyboard editor in landscape). */
object InputViewHelper {
    fun configureInput(editText: EditText) {
        editText.isSingleLine = true
        editText.imeOptions = editText.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }
}
