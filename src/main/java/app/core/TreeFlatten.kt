package app.core

// Walks the subtree depth-first and absorbs every non-collapsible descendant type into the root's target
fun TreeNode.flattenTree(): TreeType? {
    var root = type
    // A missing, non-collapsible or terminal root is returned unchanged, without visiting
    // children.
    if (root == null || !root.isCollapsible || root.isTerminal) return root
    root = root.target
    val pending = NodeStack<TreeNode>(children.size)
    pending.addAll(children)
    while (pending.hasItems()) {
        // Taking the last item makes this a stack, giving depth-first order.
        val next = pending.takeAt(pending.size - 1)
        val type = next.type
        // Collapsible descendants are skipped along with their whole subtree; terminal ones are
        // absorbed but not descended into.
        if (type != null && !type.isCollapsible) {
            root.absorb(type)
            if (!type.isTerminal) pending.addAll(next.children)
        }
    }
    return root
}
