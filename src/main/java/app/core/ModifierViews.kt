/*
 * Returns the Android View that owns an attached node, and fails when the node is detached.
 */
package app.core

import android.view.View

fun ScreenLifecycle.asView(): View {
    if (!node.isAttached) {
        throwIllegalState("Cannot get View because the Modifier node is not currently attached.")
    }
    return NodeViewProvider.requireOwner(NodeCoordinator.requireLayoutNode(this)) as View
}
