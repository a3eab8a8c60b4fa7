package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The field value a [TextFieldState] hands out: its own value while that holds [text], else [text]
 * with the cursor at its end (the text was changed from outside, e.g. cleared after a save).
 */
internal fun resolveTextFieldValue(state: TextFieldValue, text: String): TextFieldValue =
    if (state.text == text) state else TextFieldValue(text, TextRange(text.length))

/** A [TextFieldState] seeded with [text] and kept across recompositions; it follows later changes of [text]. */
@Composable
internal fun rememberTextFieldValueState(text: String): TextFieldState {
    val state = remember { TextFieldState(text).apply { setValue(TextFieldValue(text, TextRange(text.length))) } }
    state.text = text
    if (state.value.text != text) state.setValue(state.outputValue)
    return state
}
