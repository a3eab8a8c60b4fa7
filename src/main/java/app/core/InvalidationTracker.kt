/*
 * Batches requests to refresh local consumers and runs them together once the owner finishes
 * applying changes. Each add call appends a node and a key to one of two paired queues and
 * schedules a single onEndApplyChanges callback. invalidateNodes then walks below every entry that
 * is still attached and collects consumer nodes that read the key. It clears both queues and calls
 * updateLocalConsumer once for each collected node.
 */
package app.core

internal class InvalidationTracker(private val owner: ViewHolderHost) {
    /**
     * addedNodes and addedKeys are parallel: entry i of one pairs with entry i of the other, so
     * they must always be added to and cleared together.
     */
    private val addedNodes = ObjectVector(arrayOfNulls<WrappedModifierNode>(16), 0)
    private val addedKeys = ObjectVector(arrayOfNulls<DefaultFactoryHolder<*>>(16), 0)
    /**
     * The same pairing rule holds here, but these entries are layout nodes, and their walk starts
     * at the head of their node chain.
     */
    private val addedModifierNodes = ObjectVector(arrayOfNulls<ListItem>(16), 0)
    private val addedModifierKeys = ObjectVector(arrayOfNulls<DefaultFactoryHolder<*>>(16), 0)
    /**
     * Keeps the pending onEndApplyChanges callbacks to at most one until invalidateNodes runs.
     */
    private var isScheduled = false

    fun addNodeInvalidation(node: WrappedModifierNode, key: DefaultFactoryHolder<*>) {
        addedNodes.add(node)
        addedKeys.add(key)
        scheduleInvalidation()
    }

    /**
     * Stores the node's layout node rather than the node itself, so the later walk covers that
     * layout node's whole chain.
     */
    fun addInvalidatedModifier(node: WrappedModifierNode, key: DefaultFactoryHolder<*>) {
        addedModifierNodes.add(requireLayoutNode(node))
        addedModifierKeys.add(key)
        scheduleInvalidation()
    }

    /**
     * Records exactly what addNodeInvalidation records.
     */
    fun addUpdatedNode(node: WrappedModifierNode, key: DefaultFactoryHolder<*>) {
        addedNodes.add(node)
        addedKeys.add(key)
        scheduleInvalidation()
    }

    fun scheduleInvalidation() {
        if (!isScheduled) {
            isScheduled = true
            owner.onEndApplyChanges {
                invalidateNodes()
            }
        }
    }

    fun invalidateNodes() {
        // Reset before the work, so an add made after this pass schedules a new callback.
        isScheduled = false

        // This set is shared by both loops, so a consumer reached from several entries or keys is
        // added once and updated once.
        val visited = HashSet<WrappedModifierNode>()
        val nodes = addedModifierNodes
        val nodeContent = nodes.content
        val nodeCount = nodes.size
        for (i in 0 until nodeCount) {
            val item = nodeContent[i] as ListItem
            val key = addedModifierKeys.content[i] as DefaultFactoryHolder<*>
            // Detached entries are skipped because visitSubtreeIf throws for an unattached node.
            if (item.nodeChain.head.isAttached) {
                visitSubtreeIf(item.nodeChain.head, key, visited)
            }
        }
        addedModifierNodes.clear()
        addedModifierKeys.clear()

        val addedNodes = addedNodes
        val addedContent = addedNodes.content
        val addedCount = addedNodes.size
        for (i in 0 until addedCount) {
            val item = addedContent[i] as WrappedModifierNode
            val key = addedKeys.content[i] as DefaultFactoryHolder<*>
            if (item.isAttached) visitSubtreeIf(item, key, visited)
        }
        this.addedNodes.clear()
        this.addedKeys.clear()

        // Consumers update only after both queues have been walked.
        visited.forEach { it.updateLocalConsumer() }
    }

    // Collects the consumers below [node] that read [key]; a branch stops at a node that provides [key] again.
    fun visitSubtreeIf(
        node: Modifier2.BaseItem,
        key: DefaultFactoryHolder<*>,
        visited: MutableSet<WrappedModifierNode>
    ) {
        val mask = MaskHelper.identity(32)
        if (!node.node.isAttached) {
            ErrorHelper.throwIllegalState("visitSubtreeIf called on an unattached node")
        }
        val branches = ObjectVector(arrayOfNulls<Modifier2.BaseItem>(16), 0)
        val child = node.node.child
        // The walk starts below node: at its child in the same chain, or, if it has none, at what
        // addChildrenTo adds for it.
        if (child == null) addChildrenTo(branches, node.node, false) else branches.add(child)
        // Depth-first: branches works as a stack, and the last entry is taken each time.
        outer@ while (branches.size != 0) {
            val branch = branches.removeAt(branches.size - 1)
            // aggregateKinds lets a whole branch be skipped when no node in it matches the mask.
            if ((branch.aggregateKinds and mask) != 0) {
                var chainNode: Modifier2.BaseItem? = branch
                while (chainNode != null && chainNode.isAttached) {
                    if ((chainNode.kinds and mask) != 0) {
                        var current: Modifier2.BaseItem? = chainNode
                        var stack: ObjectVector<Modifier2.BaseItem>? = null
                        while (current != null) {
                            if (current is LocalProviderNode) {
                                if (current is WrappedModifierNode &&
                                    current.element is LocalConsumer &&
                                    current.readValues.contains(key)
                                ) {
                                    visited.add(current)
                                }
                                if (current.providedValues.contains(key)) {
                                    // Leaves this branch before its children are queued, so
                                    // nothing below this node is visited.
                                    continue@outer
                                }
                            } else if ((current.kinds and mask) != 0 && current is DelegatingModifierNode) {
                                // With one matching delegate, the walk moves straight to it. With
                                // matching delegates A, B and C, the stack becomes [A, B, C] and C
                                // is handled next.
                                var delegate = current.firstDelegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kinds and mask) != 0) {
                                        count++
                                        if (count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = ObjectVector(arrayOfNulls<Modifier2.BaseItem>(16), 0)
                                            }
                                            if (current != null) {
                                                stack.add(current)
                                                current = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            // Reached for a provider that did not stop the branch, or for a node
                            // with zero or several matching delegates: the next stacked delegate,
                            // if any, is taken.
                            current = popOrNull(stack)
                        }
                    }
                    chainNode = chainNode.child
                }
            }
            // Children are queued only after the whole chain starting at branch has been walked.
            addChildrenTo(branches, branch, false)
        }
    }
}
