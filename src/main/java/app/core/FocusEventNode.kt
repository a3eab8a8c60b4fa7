/*
 * Forwards each focus state change to the replaceable onFocusEvent callback.
 */
package app.core

class FocusEventNode(
    var onFocusEvent: (FocusState) -> Unit
) : Modifier2.BaseItem(), FocusEventHandler {

    override fun onFocusStateChanged(focusState: FocusState) {
        onFocusEvent(focusState)
    }
}
