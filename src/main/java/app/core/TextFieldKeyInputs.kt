/*
 * Attaches key handling to a text field modifier. It builds a key input processor from the field's
 * input state, selection manager, current value, offset mapping, undo manager and IME action.
 * textFieldKeyInput wraps this work in composed, so the remember calls in keyInputHandler run
 * separately for each place the modifier is used. Key-repeat state and IME session state are
 * remembered across recompositions, while the processor is rebuilt on every composition with the
 * latest value and callbacks.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue

internal fun Modifier.textFieldKeyInput(
    state: TextFieldInputState,
    manager: TextSelectionManager,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    editable: Boolean,
    singleLine: Boolean,
    offsetMapping: TextOffsetMapping,
    undoManager: TextUndoManager,
    imeAction: ImeAction
): Modifier {
    return composed {
        keyInputHandler(
            state = state,
            manager = manager,
            value = value,
            editable = editable,
            singleLine = singleLine,
            offsetMapping = offsetMapping,
            undoManager = undoManager,
            onValueChange = onValueChange,
            imeAction = imeAction,
            modifier = this
        )
    }
}

@Composable
private fun keyInputHandler(
    state: TextFieldInputState,
    manager: TextSelectionManager,
    value: TextFieldValue,
    editable: Boolean,
    singleLine: Boolean,
    offsetMapping: TextOffsetMapping,
    undoManager: TextUndoManager,
    onValueChange: (TextFieldValue) -> Unit,
    imeAction: ImeAction,
    modifier: Modifier
): Modifier {
    // Both objects outlive recomposition, so repeat timing and IME session data persist between
    // key events that arrive in different compositions.
    val keyRepeatState = remember { KeyRepeatState() }
    val imeSessionState = remember { ImeSessionState() }
    val keyInputProcessor = KeyInputProcessor(
        state,
        manager,
        value,
        editable,
        singleLine,
        keyRepeatState,
        offsetMapping,
        undoManager,
        imeSessionState,
        onValueChange = onValueChange,
        imeAction = imeAction
    )
    // Keyed on the processor, so the handler is created again whenever the newly built processor
    // does not equal the previous one.
    val onKeyEvent = remember(keyInputProcessor) { keyInputProcessor::process }
    return Modifier.onKeyEvent(onKeyEvent)
}
