/*
 * Creates a CapturableModifierNode for the controller and gives the current controller to an
 * existing node on update. Because this is a data class, Compose compares elements by controller
 * when deciding whether to update.
 */
package app.core

import androidx.compose.ui.node.ModifierNodeElement

private data class CapturableModifierNodeElement(
    val controller: CapturableController,
) : ModifierNodeElement<CapturableModifierNode>() {

    override fun create(): CapturableModifierNode {
        return CapturableModifierNode(
            controller = controller,
        )
    }

    override fun update(node: CapturableModifierNode) {
        node.updateController(
            controller = controller,
        )
    }
}
