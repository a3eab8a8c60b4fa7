/*
 * Modifier node holding a mutable enabled flag, found in traversal by its companion key.
 */
package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.TraversableNode

class EnabledValueItem(
    var enabled: Boolean,
) : Modifier.Node(), TraversableNode {
    override val traverseKey: Any = Companion

    companion object
}
