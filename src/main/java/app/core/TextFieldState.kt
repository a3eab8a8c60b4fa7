package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Holds the current text field value together with the externally supplied text.
 */
internal class TextFieldState(
    external: String
) {
    /**
     * Externally supplied text; updateValue compares incoming edits against it to decide whether
     * to notify.
     */
    var text: String = external

    // Starts out empty; the value is expected to be set before it is read.
    @Suppress("UNCHECKED_CAST")
    private val valueState: MutableState<TextFieldValue> =
        mutableStateOf<TextFieldValue?>(null) as MutableState<TextFieldValue>

    val value: TextFieldValue
        get() {
            return valueState.value
        }

    val outputValue: TextFieldValue
        get() {
            return resolveTextFieldValue(
                state = value,
                text = text
            )
        }

    fun updateValue(
        newValue: TextFieldValue,
        onTextChange: (String) -> Unit
    ) {
        // The new value is stored before the callback runs, so the field keeps selection and
        // composition even when the text is unchanged.
        setValue(newValue)

        // Only a text difference is reported; cursor or selection moves alone never call
        // onTextChange.
        if (newValue.text != text) {
            onTextChange(newValue.text)
        }
    }

    fun setValue(newValue: TextFieldValue) {
        valueState.value = newValue
    }
}
