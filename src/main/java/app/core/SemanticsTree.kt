/*
 * Wraps a root node and a table of nodes indexed by id, answering lookups and building root info
 * with merging off and a fresh configuration. Registered listeners hear of changes only when
 * notifyListeners is called.
 */
package app.core

/** Contains all the semantics nodes of a composition. */
internal class SemanticsTree(
    private val rootNode: ListItem,
    private val outerSemanticsNode: OuterSemanticsNode,
    private val nodes: HashTable<ListItem>,
) {
    fun getNodeById(semanticsId: Int): TreeNode {
        return nodes[semanticsId]
    }

    fun getRootNode(): TreeNode {
        return rootNode
    }

    fun createRoot(): RootSemanticsInfo {
        val previousSemanticsConfiguration = SemanticsConfiguration()
        return RootSemanticsInfo(
            outerSemanticsNode = outerSemanticsNode,
            mergingEnabled = false,
            semanticsInfo = rootNode,
            previousSemanticsConfiguration = previousSemanticsConfiguration
        )
    }

    /**
     * Starts with room for two listeners; callers add to it directly, and notifyListeners calls
     * them in list order.
     */
    val listeners: GrowableObjectList<SemanticsListener> = GrowableObjectList(2)

    fun notifyListeners(
        semanticsInfo: TreeNode,
        previousSemanticsConfiguration: SemanticsConfiguration
    ) {
        listeners.forEach { listener ->
            listener.onSemanticsChanged(semanticsInfo, previousSemanticsConfiguration)
        }
    }
}
