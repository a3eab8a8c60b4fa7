/*
 * Attaches a LazyPrefetcher to the modifier chain through a node. Equality and hashing depend only
 * on the prefetcher, so Compose treats a new element with an equal prefetcher as unchanged and
 * skips update. Otherwise update swaps the prefetcher on the existing node instead of creating a
 * new one.
 */
package app.core

import androidx.compose.ui.node.ModifierNodeElement

/**
 * Modifier element that creates and updates a [PrefetchStateNode] holding the given [LazyPrefetcher].
 */
internal class TraversablePrefetchStateElement(
    private val prefetchState: LazyPrefetcher,
) : ModifierNodeElement<PrefetchStateNode>() {
    override fun create() = PrefetchStateNode(prefetchState)

    override fun update(node: PrefetchStateNode) {
        node.updatePrefetcher(prefetchState)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any other type, or a different prefetcher, compares unequal.
        return (other as? TraversablePrefetchStateElement)?.prefetchState == prefetchState
    }

    override fun hashCode() = prefetchState.hashCode()

    override fun toString(): String = "TraversablePrefetchStateModifierElement(prefetchState=$prefetchState)"
}
