package app.core

import androidx.compose.ui.Modifier

/**
 * Add a [FocusEventModifier] to the modifier chain to observe focus events on the component.
 *
 * @param onFocusEvent a callback that will be called when the focus changes.
 */
fun Modifier.onFocusEvent(
    onFocusEvent: (FocusState) -> Unit
): Modifier = then(FocusEventModifier(onFocusEvent))
