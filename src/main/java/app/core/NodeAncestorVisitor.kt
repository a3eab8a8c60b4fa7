/*
 * Provides a suspend extension that searches upward, layout by layout and modifier by modifier,
 * for a RectProvider and hands it a bring-into-view request. ParentDataNode delegates are expanded
 * through a stack so that nested matches are also reached.
 */
package app.core

/**
 * Walks the ancestor modifier chain from this node's parent toward the root
 * and stops at the first [RectProvider]. The delegates of [ParentDataNode]s
 * are searched as well. The provider found is then asked to bring the rect
 * from [block], or this node's bounds, into view.
 */
suspend fun DelegatableNode.visitNearestAncestorBoundsProvider(
    block: (() -> Rect?)? = null,
) {
    if (!this.node.isAttached) return
    // A single kind bit that every node, delegate and aggregate kind set below is tested against.
    val mask = 524288
    check(this.node.isAttached) { "visitAncestors called on an unattached node" }
    var node: Modifier.Node?
    var nearest: RectProvider? = null
    // The search starts at the parent, so this node itself can never be the provider.
    var child: Modifier.Node? = this.node.parent
    var layout: LayoutNode? = requireLayoutNode()
    search@ while (layout != null) {
        // The head's aggregate kind set covers the whole chain, so a layout without the bit is
        // skipped without walking its nodes.
        if ((layout.nodes.head.aggregateChildKindSet and mask) != 0) {
            while (child != null) {
                if ((child.kindSet and mask) != 0) {
                    node = child
                    var mutableVector: MutableVector<Modifier.Node>? = null
                    while (node != null) {
                        if (node is RectProvider) {
                            nearest = node
                            break@search
                        }
                        if ((node.kindSet and mask) != 0 &&
                            node is ParentDataNode
                        ) {
                            // If exactly one delegate matches, it replaces node. If two match, say
                            // A then B, both are added to the vector and node becomes null.
                            var bounds = node.delegate
                            var count = 0
                            while (bounds != null) {
                                if ((bounds.kindSet and mask) != 0) {
                                    count++
                                    if (count == 1) {
                                        node = bounds
                                    } else {
                                        if (mutableVector == null) {
                                            mutableVector = MutableVector(16)
                                        }
                                        if (node != null) {
                                            mutableVector.add(node)
                                            node = null
                                        }
                                        mutableVector.add(bounds)
                                    }
                                }
                                bounds = bounds.child
                            }
                            if (count == 1) {
                                // With one match the loop re-checks that delegate in place of
                                // node, so its own delegates get expanded too.
                                continue
                            }
                        }
                        // With zero or several matches, the next node comes from the vector; once
                        // nothing is left, the walk moves to child.parent.
                        node = pop(mutableVector)
                    }
                }
                child = child.parent
            }
        }
        layout = layout.parent
        // After moving up a layout, the walk resumes at that layout's tail and goes toward its
        // head.
        child = layout?.nodes?.tail
    }
    val provider = nearest ?: return
    val coordinates = requireLayoutCoordinates()
    provider.bringIntoView(coordinates) {
        // The rect is computed only when the provider asks. Without a block it is the full size
        // from the origin, or null if the coordinates have detached by then.
        block?.invoke()
            ?: coordinates.takeIf { it.isAttached }?.let { it.size.toSize().toRect() }
    }
}
