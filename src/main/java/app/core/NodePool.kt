/*
 * Declares a singleton modifier element that creates PoolNode instances. It is equal only to
 * itself, hashes to a fixed value and leaves existing nodes unchanged on update.
 */
package app.core

import androidx.compose.ui.node.ModifierNodeElement

private object NodePool : ModifierNodeElement<PoolNode>() {
    override fun create(): PoolNode {
        return PoolNode()
    }

    override fun equals(other: Any?): Boolean {
        return other === this
    }

    override fun hashCode(): Int {
        return 1019320052
    }

    override fun update(node: PoolNode) {} // no-op
}
