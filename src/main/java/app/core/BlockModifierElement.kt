package app.core

import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * A [ModifierNodeElement] that creates a [BlockModifierNode] for the given [block] and hands the
 * block to the node on update.
 */
private class BlockModifierElement(val block: GraphicsLayerScope.() -> kotlin.Unit) : ModifierNodeElement<BlockModifierNode>() {
    /**
     * Equality is by lambda identity, so a new lambda instance counts as a change and goes through
     * update.
     */
    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other !is BlockModifierElement) {
            false
        } else {
            block === other.block
        }

    override fun hashCode(): Int = block.hashCode()

    override fun create() = BlockModifierNode(block)

    override fun update(node: BlockModifierNode) {
        node.block = block
        // Invalidate after swapping the block so the layer reflects the new block.
        node.invalidateLayer()
    }
}
