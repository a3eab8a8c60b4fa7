package app.core

fun SemanticsNode.canScrollVertically(): Boolean {
    val scrollByAction = getScrollByAction()
    val verticalRange = config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)
    // A node counts only if it has a scroll-by-offset action and a vertical range whose maximum
    // value is above zero.
    return scrollByAction != null && verticalRange != null && verticalRange.maxValue() > 0f
}

fun SemanticsNode.getUnmergedChildren(): List<SemanticsNode> {
    return this.getChildren(false, false, false)
}

internal fun SemanticsNode.getScrollByAction(): (suspend (Offset) -> Offset)? {
    return this.config.getOrNull(SemanticsActions.ScrollByOffset)
}

/**
 * Walks the semantics tree below [fromNode] and reports every visible node that can scroll
 * vertically, descending into each reported node with an increased depth.
 */
fun findScrollCandidates(
    fromNode: SemanticsNode,
    depth: Int = 0,
    onCandidate: (ScrollCaptureCandidate) -> Unit,
) {
    // An explicit stack walks non-scrollable subtrees, taking the last child first.
    val stack = mutableVectorOf<SemanticsNode>()
    stack.addAll(fromNode.getUnmergedChildren())

    while (stack.isNotEmpty()) {
        val node = stack.removeAt(stack.size - 1)

        // A hidden node's whole subtree is skipped, not just the node itself.
        if (node.isTransparent || node.config.contains(SemanticsProperties.InvisibleToUser)) {
            continue
        }

        // Throws if a semantics node has no layout node.
        val layoutNode = checkPreconditionNotNull(node.layoutNode) {
            "Expected semantics node to have a coordinator."
        }
        val coordinates = layoutNode.coordinator
        val bounds = coordinates.boundsInWindow().roundToRect()
        val hasFrame = !bounds.isEmpty

        // Zero-area bounds also prune the entire subtree.
        if (!hasFrame) continue

        val nextDepth = depth + 1
        if (node.canScrollVertically()) {
            onCandidate(
                ScrollCaptureCandidate(
                    node = node,
                    depth = nextDepth,
                    bounds = bounds,
                    coordinates = coordinates,
                )
            )
            // Only a scrollable candidate raises the depth, so depth counts nested scrollables
            // rather than tree levels.
            findScrollCandidates(node, nextDepth, onCandidate)
        } else {
            stack.addAll(node.getUnmergedChildren())
        }
    }
}
