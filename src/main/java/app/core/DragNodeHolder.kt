package app.core

import androidx.compose.ui.Modifier

/**
 * A [Modifier.Element] that provides a node of type [N] and updates it.
 */
internal abstract class DragNodeHolder<N : Modifier.Node> : Modifier.Element {
    /**
     * Updates [node] with the data of this element.
     */
    abstract fun setNode(node: N)

    /**
     * Returns the node for this element.
     */
    abstract fun getNode(): N
}
