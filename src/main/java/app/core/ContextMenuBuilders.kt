/*
 * Walks ancestors keyed by MenuTraverseKey into one shared ItemScope: builder nodes add items,
 * filter nodes register predicates, and any other node type throws IllegalStateException.
 */
package app.core

public fun ScreenLifecycle.buildContextMenu(): TextContextMenuData {
    val scope = ItemScope()
    traverseMenuNodes(
        filterBlock = scope::addFilter,
        builderBlock = { block -> block(scope) }
    )
    // Built only after the walk, so it holds every visited node's items and filters.
    return scope.build()
}

public fun ScreenLifecycle.traverseMenuNodes(
    filterBlock: ( (ContextItem) -> Boolean) -> Unit,
    builderBlock: (ItemScope.() -> Unit) -> Unit,
) {
    this.forEachAncestor(MenuTraverseKey) { node ->
        when (node) {
            is MenuBuilderNode -> {
                builderBlock(node.builder)
            }

            is MenuFilterNode -> {
                filterBlock(node.builder)
            }

            else -> throw IllegalStateException("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.")
        }

        true
    }
}
