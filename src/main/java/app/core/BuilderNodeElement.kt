/*
 * Modifier element that passes a (BuilderScope, Context) callback into a BuilderNode, at creation
 * and again on each update.
 */
package app.core

import android.content.Context
import androidx.compose.ui.node.ModifierNodeElement

private class BuilderNodeElement(
    private val builder: (BuilderScope, Context) -> Unit
) : ModifierNodeElement<BuilderNode>() {
    override fun create(): BuilderNode {
        return BuilderNode(builder)
    }

    override fun update(node: BuilderNode) {
        node.updateBuilder(builder)
    }

    /**
     * Equality is by callback identity, so passing a new lambda instance makes the element unequal
     * and triggers update.
     */
    override fun equals(other: Any?): Boolean = this === other ||
            (other is BuilderNodeElement && builder === other.builder)

    override fun hashCode(): Int {
        return builder.hashCode()
    }
}
