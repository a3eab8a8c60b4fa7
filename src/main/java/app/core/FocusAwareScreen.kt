/*
 * Modifier node that pins the nearest PinRegistry while its delegated focus node is focused. It
 * releases the pin on blur, detach or reset. The registry is read under observation, so a change
 * of the composition local while focused releases the old handle and pins the new registry.
 */
package app.core

import androidx.compose.ui.focus.FocusState

class FocusAwareScreen : DelegatingModifierNode(),
    ReadObserverNode,
    CompositionLocalReaderNode {

    private val focusNode: FocusAwareScreenNode = delegate(
        FocusAwareScreenNode(
            isFocusable = true,
            onEventHandler = ::onFocusStateChange,
        )
    )

    private var screenHandle: PinRegistry.Handle? = null

    override fun onDetach() {
        screenHandle?.release()
        screenHandle = null
    }

    override fun onReset() {
        screenHandle?.release()
        screenHandle = null
    }

    private fun onFocusStateChange(previousState: FocusState, currentState: FocusState) {
        // Acts only when pinning is enabled, the node is attached and the focused flag actually
        // changed.
        if (FoundationFlags.isPinningEnabled) {
            if (this.isAttached) {
                val isFocused = currentState.isFocused

                if (isFocused != previousState.isFocused) {
                    if (isFocused) {
                        val registry = createScreenHandle()
                        screenHandle = registry?.pin()
                    } else {
                        screenHandle?.release()
                        screenHandle = null
                    }
                }
            }
        }
    }

    private fun createScreenHandle(): PinRegistry? {
        var result: PinRegistry? = null
        // Reading inside observeReads makes a later change of LocalPinRegistry call
        // onObservedReadsChanged.
        observeReads {
            result = readCompositionLocal(LocalPinRegistry)
        }
        return result
    }

    override fun onObservedReadsChanged() {
        // The registry is read again even when unfocused, so observation stays registered.
        val registry = createScreenHandle()
        if (focusNode.focusState.isFocused) {
            this.screenHandle?.release()
            this.screenHandle = registry?.pin()
        }
    }
}
