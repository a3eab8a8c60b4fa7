/*
 * Performs an iterative depth-first traversal with an explicit MutableVector stack instead of
 * recursion, seeded from the node's child or, when there is none, from addChildNodes. Each popped
 * node's chain is followed through child links to its first node whose kindSet matches the mask.
 * That node and its matching delegates are then scanned, and each TargetNode is passed to
 * invalidateNode. Both stacks are local to the call.
 */
package app.core

/**
 * Walks the attached children of this node and invalidates every [TargetNode] found.
 * Subtrees whose aggregate kind set does not match are skipped, and the walk does not
 * descend below a node whose own kind set matches.
 */
fun DelegatableNode.visitChildren() {
    val mask = MaskHelper.calculateLeafSelfMask(1024)
    if (!node.isAttached) {
        throwIllegalState("visitChildren called on an unattached node")
    }
    val stack = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
    val child = node.child
    if (child == null) {
        addChildNodes(stack, node, false)
    } else {
        stack.add(child)
    }

    while (stack.size != 0) {
        val popped = stack.removeAt(stack.size - 1)
        // When the aggregate kind set of the popped subtree lacks the mask, its chain is not
        // scanned; only its child nodes are pushed.
        if ((popped.aggregateChildKindSet and mask) == 0) {
            addChildNodes(stack, popped, false)
            continue
        }
        var current: Modifier.Node? = popped
        while (current != null) {
            if ((current.kindSet and mask) != 0) {
                var nested: MutableVector<Modifier.Node>? = null
                var visiting: Modifier.Node? = current

                while (visiting != null) {
                    if (visiting is TargetNode) {
                        invalidateNode(visiting)
                    } else if ((visiting.kindSet and mask) != 0 && visiting is DelegatingNode) {
                        // Scans the delegate chain. The first matching delegate replaces visiting
                        // directly; from the second match on, visiting and each later match go
                        // onto the nested stack. With delegates A and C matching and B not, A
                        // becomes visiting, then C moves A and C onto nested.
                        var delegate = visiting.delegate
                        var count = 0
                        // A single matching delegate is visited in place; several are queued.
                        while (delegate != null) {
                            if ((delegate.kindSet and mask) != 0) {
                                count++

                                if (count == 1) {
                                    visiting = delegate
                                } else {
                                    if (nested == null) {
                                        nested = MutableVector(arrayOfNulls<Modifier.Node>(16), 0)
                                    }

                                    if (visiting != null) {
                                        nested.add(visiting)
                                        visiting = null
                                    }

                                    nested.add(delegate)
                                }
                            }
                            delegate = delegate.child
                        }

                        // Exactly one match means visiting already holds that delegate, so the
                        // loop checks it again without popping.
                        if (count == 1) continue
                    }

                    // After no match or several matches, the next node is taken from nested; the
                    // inner loop ends when popNode yields null.
                    visiting = popNode(nested)
                }

                // Stops after the first matching node in the chain, so nodes further along its
                // child links are not examined here.
                break
            }

            current = current.child
        }
    }
}
