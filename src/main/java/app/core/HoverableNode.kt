package app.core

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.launch

internal class HoverableNode(
    interactionSource: MutableInteractionSource
) : Modifier.Node(), PointerInputModifierNode {

    // Track the current hover interaction event emitted.
    private var currentEnter: HoverInteraction.Enter? = null

    private var interactionSource: MutableInteractionSource = interactionSource

    override fun onDetach() {
        // Emit an exit for any existing enter.
        emitExitIfActive()
    }

    override fun onCancelPointerInput() {
        // Treat pointer input cancellation as a hover exit.
        emitExitIfActive()
    }

    override fun onPointerEvent(
        pointerEvent: PointerEvent,
        pass: PointerEventPass,
        bounds: IntSize
    ) {
        // Only the Main pass is handled, so each Enter or Exit is acted on once per event.
        // Emitting suspends, so the work is launched on the node's scope.
        if (pass == PointerEventPass.Main) {
            when (pointerEvent.type) {
                PointerEventType.Enter -> coroutineScope.launch { emitEnter() }
                PointerEventType.Exit -> coroutineScope.launch { emitExit() }
            }
        }
    }

    private suspend fun emitEnter() {
        // A repeated Enter with no Exit in between emits nothing, because only one hover
        // interaction is tracked at a time.
        if (currentEnter == null) {
            val enter = HoverInteraction.Enter()
            interactionSource.emit(enter)
            currentEnter = enter
        }
    }

    private suspend fun emitExit() {
        // An Exit with no tracked Enter emits nothing.
        currentEnter?.let {
            interactionSource.emit(HoverInteraction.Exit(it))
            currentEnter = null
        }
    }

    /**
     * Used from non-suspending callbacks, so tryEmit is called instead of the suspending emit.
     */
    private fun emitExitIfActive() {
        currentEnter?.let {
            interactionSource.tryEmit(HoverInteraction.Exit(it))
            currentEnter = null
        }
    }

    /**
     * Update this node with the parameters.
     *
     * @param interactionSource the [MutableInteractionSource] that will be used to dispatch
     * [HoverInteraction.Enter] [HoverInteraction.Exit] to when this hover is active
     */
    fun update(interactionSource: MutableInteractionSource) {
        // The pending Enter is closed on the old source before switching, so that source is not
        // left hovered.
        if (this.interactionSource != interactionSource) {
            emitExitIfActive()
            this.interactionSource = interactionSource
        }
    }
}
