/*
 * Searches for ValueSource nodes whose traverse key matches, either upward through the ancestors
 * of a starting node or downward through its subtree. All six functions filter by the same kind
 * mask: a layout node is scanned only when its head's aggregate child kind set shares a bit with
 * the mask, and a single entry only when its own kind set does. A DelegatingNode that carries the
 * mask is expanded into its delegate chain, and a lazily made stack holds the extra branches when
 * more than one delegate matches. The typed variants take the key from the starting node and also
 * require the same runtime type through TypeChecks.areObjectsOfSameType.
 */
package app.core

/**
 * 沿祖先链向上查找首个遍历键匹配的节点。
 */
fun findAncestor(node: ScreenLifecycle, key: Any?): ValueSource? {
    // 可遍历节点的类型掩码
    val mask = MaskHelper.identity(262144)
    // The attachment check runs before any parent is read, so an unattached node goes to
    // StateChecks.throwIllegalState instead of being walked.
    if (!node.getNode().isAttached()) {
        StateChecks.throwIllegalState("visitAncestors called on an unattached node")
    }

    // The walk starts at the parent of the node in its own chain, so the starting node itself is
    // never compared; currentParent is the layout node that owns that chain.
    var currentLeaf: BaseItem? = node.getNode().getParent()
    var currentParent: LayoutNode? = NodeUtils.requireLayoutNode(node)

    while (currentParent != null) {
        // When the head's aggregate child kind set has no mask bit, the entries of this layout
        // node are skipped and the walk moves up a level.
        val parentNodeMask = currentParent.getNodes().getHead().getAggregateChildKindSet()
        if (parentNodeMask and mask != 0) {
            // Walks toward the head through getParent until the chain runs out.
            while (currentLeaf != null) {
                if (currentLeaf.getKindSet() and mask != 0) {
                    var targetNode: BaseItem? = currentLeaf
                    // The stack holds extra delegate branches; it is made only when a second
                    // matching delegate appears, so single-branch nodes allocate nothing.
                    var complexStack: nodeStack<BaseItem>? = null

                    while (targetNode != null) {
                        when {
                            // The key is compared with ==, so a null key matches a ValueSource
                            // whose traverse key is null; the first match ends the search. A
                            // ValueSource is never expanded into delegates, because the when takes
                            // the first branch that is true.
                            targetNode is ValueSource -> {
                                if (key == targetNode.getTraverseKey()) return targetNode
                            }
                            // A delegating node is expanded only when its own kind set carries the
                            // mask; its delegates are scanned by following getChild links.
                            targetNode.getKindSet() and mask != 0 && targetNode is DelegatingNode -> {
                                var child = targetNode.getDelegate()
                                var branchCount = 0
                                while (child != null) {
                                    if (child.getKindSet() and mask != 0) {
                                        branchCount++
                                        if (branchCount == 1) {
                                            // The first matching delegate becomes the next node to
                                            // check.
                                            targetNode = child
                                        } else {
                                            // On a second match, the first match, still held in
                                            // targetNode, is pushed once and cleared, and then
                                            // each further match is pushed; with delegates A, B
                                            // and C all matching, the stack holds A, B, C, and C
                                            // is popped first.
                                            if (complexStack == null) {
                                                complexStack = nodeStack(arrayOfNulls<BaseItem>(16), 0)
                                            }
                                            if (targetNode != null) {
                                                complexStack.add(targetNode)
                                                targetNode = null
                                            }
                                            complexStack.add(child)
                                        }
                                    }
                                    child = child.getChild()
                                }
                                // Exactly one match means targetNode already points at it, so the
                                // loop goes round again without using the stack; with zero or
                                // several matches, the next node comes from the stack.
                                if (branchCount == 1) continue
                            }
                        }
                        // complexStack can still be null here when nothing branched; the inner
                        // loop ends once pop gives null.
                        targetNode = NodeUtils.pop(complexStack)
                    }
                }
                currentLeaf = currentLeaf.getParent()
            }
        }

        // After the chain runs out, the walk moves to the parent layout node and resumes from its
        // tail, so each higher chain is scanned in full from tail to head.
        currentParent = currentParent.getParentLayoutNode()
        currentLeaf = currentParent?.getNodes()?.getTail()
    }
    // Reached after the root's chain is done without any match.
    return null
}

/**
 * 沿祖先链向上查找首个键相同且类型相同的节点。
 */
@Suppress("UNCHECKED_CAST")
fun <T : ValueSource> findTypedAncestor(node: T): T? {
    // The same mask is used as in findAncestor.
    val mask = MaskHelper.identity(262144)
    if (!node.getNode().isAttached()) {
        StateChecks.throwIllegalState("visitAncestors called on an unattached node")
    }

    // The search begins above node, so node never matches itself even though it shares its own key
    // and type.
    var currentLeaf: BaseItem? = node.getNode().getParent()
    var currentParent: LayoutNode? = NodeUtils.requireLayoutNode(node)

    while (currentParent != null) {
        if (currentParent.getNodes().getHead().getAggregateChildKindSet() and mask != 0) {
            while (currentLeaf != null) {
                if (currentLeaf.getKindSet() and mask != 0) {
                    var targetNode: BaseItem? = currentLeaf
                    var complexStack: nodeStack<BaseItem>? = null

                    while (targetNode != null) {
                        when {
                            targetNode is ValueSource -> {
                                // Both the key and the runtime type must equal those of node; the
                                // unchecked cast to T relies on this same-type check.
                                if (node.getTraverseKey() == targetNode.getTraverseKey() && TypeChecks.areObjectsOfSameType(node, targetNode)) {
                                    return targetNode as T
                                }
                            }
                            // Delegates are expanded the same way as in findAncestor: one match
                            // goes on directly, and more matches go through complexStack.
                            targetNode.getKindSet() and mask != 0 && targetNode is DelegatingNode -> {
                                var child = targetNode.getDelegate()
                                var branchCount = 0
                                while (child != null) {
                                    if (child.getKindSet() and mask != 0) {
                                        branchCount++
                                        if (branchCount == 1) {
                                            targetNode = child
                                        } else {
                                            if (complexStack == null) {
                                                complexStack = nodeStack(arrayOfNulls<BaseItem>(16), 0)
                                            }
                                            if (targetNode != null) {
                                                complexStack.add(targetNode)
                                                targetNode = null
                                            }
                                            complexStack.add(child)
                                        }
                                    }
                                    child = child.getChild()
                                }
                                if (branchCount == 1) continue
                            }
                        }
                        // The next pending branch is popped, or the loop ends once the stack gives
                        // none.
                        targetNode = NodeUtils.pop(complexStack)
                    }
                }
                currentLeaf = currentLeaf.getParent()
            }
        }

        // Higher layout nodes are again entered at their tail.
        currentParent = currentParent.getParentLayoutNode()
        currentLeaf = currentParent?.getNodes()?.getTail()
    }
    // Null means no ancestor has both the same key and the same type.
    return null
}

/**
 * 遍历祖先链中键匹配的节点，block 返回 false 时终止。
 */
fun forEachAncestor(node: ScreenLifecycle, key: Any?, block: (ValueSource) -> Boolean) {
    val mask = MaskHelper.identity(262144)
    if (!node.getNode().isAttached()) {
        StateChecks.throwIllegalState("visitAncestors called on an unattached node")
    }

    // As above, the walk starts at the parent of the node, so the node is not passed to block.
    var currentLeaf: BaseItem? = node.getNode().getParent()
    var currentParent: LayoutNode? = NodeUtils.requireLayoutNode(node)

    while (currentParent != null) {
        if (currentParent.getNodes().getHead().getAggregateChildKindSet() and mask != 0) {
            while (currentLeaf != null) {
                if (currentLeaf.getKindSet() and mask != 0) {
                    var targetNode: BaseItem? = currentLeaf
                    var complexStack: nodeStack<BaseItem>? = null

                    while (targetNode != null) {
                        // The flag is reset for each node, so a ValueSource with another key never
                        // stops the walk.
                        var shouldContinue = true
                        when {
                            targetNode is ValueSource -> {
                                if (key == targetNode.getTraverseKey()) {
                                    // block is called only for matching keys; when it returns
                                    // false, the whole walk ends at once, dropping pending
                                    // delegate branches and higher layout nodes.
                                    shouldContinue = block(targetNode)
                                }
                                if (!shouldContinue) return
                            }
                            // A DelegatingNode carrying the mask is expanded into its matching
                            // delegates, with branches stacked as in findAncestor.
                            targetNode.getKindSet() and mask != 0 && targetNode is DelegatingNode -> {
                                var child = targetNode.getDelegate()
                                var branchCount = 0
                                while (child != null) {
                                    if (child.getKindSet() and mask != 0) {
                                        branchCount++
                                        if (branchCount == 1) {
                                            targetNode = child
                                        } else {
                                            if (complexStack == null) {
                                                complexStack = nodeStack(arrayOfNulls<BaseItem>(16), 0)
                                            }
                                            if (targetNode != null) {
                                                complexStack.add(targetNode)
                                                targetNode = null
                                            }
                                            complexStack.add(child)
                                        }
                                    }
                                    child = child.getChild()
                                }
                                if (branchCount == 1) continue
                            }
                        }
                        // Pending branches are visited most recent first.
                        targetNode = NodeUtils.pop(complexStack)
                    }
                }
                currentLeaf = currentLeaf.getParent()
            }
        }

        // Unless block stopped it, the walk goes on through every ancestor layout node up to the
        // root.
        currentParent = currentParent.getParentLayoutNode()
        currentLeaf = currentParent?.getNodes()?.getTail()
    }
}

/**
 * 遍历祖先链中键相同且类型相同的节点，block 返回 false 时终止。
 */
@Suppress("UNCHECKED_CAST")
fun <T : ValueSource> forEachTypedAncestor(node: T, block: (T) -> Boolean) {
    val mask = MaskHelper.identity(262144)
    if (!node.getNode().isAttached()) {
        StateChecks.throwIllegalState("visitAncestors called on an unattached node")
    }

    // The node itself is skipped, because the walk starts at its parent.
    var currentLeaf: BaseItem? = node.getNode().getParent()
    var currentParent: LayoutNode? = NodeUtils.requireLayoutNode(node)

    while (currentParent != null) {
        if (currentParent.getNodes().getHead().getAggregateChildKindSet() and mask != 0) {
            while (currentLeaf != null) {
                if (currentLeaf.getKindSet() and mask != 0) {
                    var targetNode: BaseItem? = currentLeaf
                    var complexStack: nodeStack<BaseItem>? = null

                    while (targetNode != null) {
                        var shouldContinue = true
                        when {
                            targetNode is ValueSource -> {
                                // The key and the type come from node itself, so block sees only
                                // ancestors that match both.
                                if (node.getTraverseKey() == targetNode.getTraverseKey() && TypeChecks.areObjectsOfSameType(node, targetNode)) {
                                    // The cast to T is backed by the same-type check just made.
                                    shouldContinue = block(targetNode as T)
                                }
                                if (!shouldContinue) return
                            }
                            // Delegate expansion and branch stacking are the same as in the other
                            // ancestor walks.
                            targetNode.getKindSet() and mask != 0 && targetNode is DelegatingNode -> {
                                var child = targetNode.getDelegate()
                                var branchCount = 0
                                while (child != null) {
                                    if (child.getKindSet() and mask != 0) {
                                        branchCount++
                                        if (branchCount == 1) {
                                            targetNode = child
                                        } else {
                                            if (complexStack == null) {
                                                complexStack = nodeStack(arrayOfNulls<BaseItem>(16), 0)
                                            }
                                            if (targetNode != null) {
                                                complexStack.add(targetNode)
                                                targetNode = null
                                            }
                                            complexStack.add(child)
                                        }
                                    }
                                    child = child.getChild()
                                }
                                if (branchCount == 1) continue
                            }
                        }
                        // The loop ends when no pending branch is left.
                        targetNode = NodeUtils.pop(complexStack)
                    }
                }
                currentLeaf = currentLeaf.getParent()
            }
        }

        // Moves up to the parent layout node and scans its chain from the tail.
        currentParent = currentParent.getParentLayoutNode()
        currentLeaf = currentParent?.getNodes()?.getTail()
    }
}

/**
 * 遍历子树中键匹配的节点，支持跳过子树与提前终止。
 */
fun visitSubtree(node: ScreenLifecycle, key: Any?, block: (ValueSource) -> ContinueFlag) {
    val mask = MaskHelper.identity(262144)
    if (!node.getNode().isAttached()) {
        StateChecks.throwIllegalState("visitSubtreeIf called on an unattached node")
    }

    // Entries are taken from the end of this stack, so the walk is depth-first and visits the
    // last-pushed layout children first.
    val queue = nodeStack(arrayOfNulls<BaseItem>(16), 0)
    val startChild = node.getNode().getChild()

    // With no child in the node's own chain, the walk starts from the children that
    // NodeUtils.addLayoutNodeChildren gathers; otherwise it starts from that child, so the node
    // itself is never visited.
    if (startChild == null) {
        NodeUtils.addLayoutNodeChildren(queue, node.getNode(), false)
    } else {
        queue.add(startChild)
    }

    outer@ while (queue.getSize() != 0) {
        // Each popped entry is the start of a chain that is scanned through getChild.
        var currentLeaf = queue.removeAt(queue.getSize() - 1) as BaseItem
        // An entry whose aggregate child kind set has no mask bit is not scanned, but its layout
        // children are still queued below.
        if (currentLeaf.getAggregateChildKindSet() and mask != 0) {
            var parentLeaf: BaseItem? = currentLeaf
            // The walk stops early at a detached entry, so the rest of that chain is not visited.
            while (parentLeaf != null && parentLeaf.isAttached()) {
                if (parentLeaf.getKindSet() and mask != 0) {
                    var targetNode: BaseItem? = parentLeaf
                    var complexStack: nodeStack<BaseItem>? = null

                    while (targetNode != null) {
                        when {
                            targetNode is ValueSource -> {
                                // A ValueSource with another key counts as ContinueTraversal, so
                                // block sees only matches.
                                val action = if (key == targetNode.getTraverseKey()) {
                                    block(targetNode)
                                } else {
                                    ContinueFlag.ContinueTraversal
                                }
                                // Cancel returns at once and drops every queued entry.
                                if (action == ContinueFlag.CancelTraversal) return
                                // Skipping jumps to the next queued entry, which also drops the
                                // rest of this chain and the pending delegate branches, and does
                                // not queue this entry's layout children.
                                if (action == ContinueFlag.SkipSubtreeAndContinueTraversal) {
                                    // 跳过当前子树，继续处理队列中下一个分支
                                    continue@outer
                                }
                            }
                            // Delegates carrying the mask are expanded as in the ancestor walks.
                            targetNode.getKindSet() and mask != 0 && targetNode is DelegatingNode -> {
                                var child = targetNode.getDelegate()
                                var branchCount = 0
                                while (child != null) {
                                    if (child.getKindSet() and mask != 0) {
                                        branchCount++
                                        if (branchCount == 1) {
                                            targetNode = child
                                        } else {
                                            if (complexStack == null) {
                                                complexStack = nodeStack(arrayOfNulls<BaseItem>(16), 0)
                                            }
                                            if (targetNode != null) {
                                                complexStack.add(targetNode)
                                                targetNode = null
                                            }
                                            complexStack.add(child)
                                        }
                                    }
                                    child = child.getChild()
                                }
                                if (branchCount == 1) continue
                            }
                        }
                        // The next pending delegate branch is taken, or the walk moves on along
                        // the chain when none is left.
                        targetNode = NodeUtils.pop(complexStack)
                    }
                }
                // Follows the chain downward through getChild.
                parentLeaf = parentLeaf.getChild()
            }
        }
        // Reached only when the entry was not skipped; pushing its layout children is what lets
        // the walk go deeper.
        NodeUtils.addLayoutNodeChildren(queue, currentLeaf, false)
    }
}

/**
 * 遍历子树中键相同且类型相同的节点，支持跳过子树与提前终止。
 */
@Suppress("UNCHECKED_CAST")
fun <T : ValueSource> visitTypedSubtree(node: T, block: (T) -> ContinueFlag) {
    val mask = MaskHelper.identity(262144)
    if (!node.getNode().isAttached()) {
        StateChecks.throwIllegalState("visitSubtreeIf called on an unattached node")
    }

    val queue = nodeStack(arrayOfNulls<BaseItem>(16), 0)
    // As in visitSubtree, the walk starts below node, so node itself is never passed to block.
    val startChild = node.getNode().getChild()

    if (startChild == null) {
        NodeUtils.addLayoutNodeChildren(queue, node.getNode(), false)
    } else {
        queue.add(startChild)
    }

    outer@ while (queue.getSize() != 0) {
        // The entry is taken from the end, keeping the same depth-first order.
        var currentLeaf = queue.removeAt(queue.getSize() - 1) as BaseItem
        if (currentLeaf.getAggregateChildKindSet() and mask != 0) {
            var parentLeaf: BaseItem? = currentLeaf
            while (parentLeaf != null && parentLeaf.isAttached()) {
                if (parentLeaf.getKindSet() and mask != 0) {
                    var targetNode: BaseItem? = parentLeaf
                    var complexStack: nodeStack<BaseItem>? = null

                    while (targetNode != null) {
                        when {
                            targetNode is ValueSource -> {
                                // Both the traverse key and the runtime type must equal those of
                                // node; any other ValueSource is treated as ContinueTraversal, and
                                // the cast to T relies on the type check.
                                val action = if (node.getTraverseKey() == targetNode.getTraverseKey() && TypeChecks.areObjectsOfSameType(node, targetNode)) {
                                    block(targetNode as T)
                                } else {
                                    ContinueFlag.ContinueTraversal
                                }
                                // Cancel ends the whole visit, including any entries still queued.
                                if (action == ContinueFlag.CancelTraversal) return
                                if (action == ContinueFlag.SkipSubtreeAndContinueTraversal) {
                                    // Skip moves to the next queued entry, without the rest of
                                    // this chain, its pending branches or its layout children.
                                    continue@outer
                                }
                            }
                            // Delegate expansion is the same as above: one match goes on directly,
                            // and more matches are stacked and popped in reverse order.
                            targetNode.getKindSet() and mask != 0 && targetNode is DelegatingNode -> {
                                var child = targetNode.getDelegate()
                                var branchCount = 0
                                while (child != null) {
                                    if (child.getKindSet() and mask != 0) {
                                        branchCount++
                                        if (branchCount == 1) {
                                            targetNode = child
                                        } else {
                                            if (complexStack == null) {
                                                complexStack = nodeStack(arrayOfNulls<BaseItem>(16), 0)
                                            }
                                            if (targetNode != null) {
                                                complexStack.add(targetNode)
                                                targetNode = null
                                            }
                                            complexStack.add(child)
                                        }
                                    }
                                    child = child.getChild()
                                }
                                if (branchCount == 1) continue
                            }
                        }
                        // Pops the next pending branch; the inner loop ends once none is left.
                        targetNode = NodeUtils.pop(complexStack)
                    }
                }
                // Goes to the next entry in the chain, stopping at null or at a detached entry.
                parentLeaf = parentLeaf.getChild()
            }
        }
        // Queues the layout children of this entry so the walk goes deeper into the subtree.
        NodeUtils.addLayoutNodeChildren(queue, currentLeaf, false)
    }
}
