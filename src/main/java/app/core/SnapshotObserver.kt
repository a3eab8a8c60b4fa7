/*
 * Runs block under snapshot read observation, creating this owner's observer node once and caching
 * it.
 */
package app.core

internal fun <T> T.observeReads(block: () -> Unit)
    where T : BaseItem, T : ObserverOwner {
    val node = observerNode ?: ObserverNode(this).also { node -> observerNode = node }
    NodeCoordinator.coordinatorOf(this).snapshotObserver.observe(node, ObserverNode.onChanged, block)
}
