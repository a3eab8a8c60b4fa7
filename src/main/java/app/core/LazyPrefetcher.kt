/*
 * Routes prefetch requests to an optionally attached LazyMeasureProvider, handing it one
 * requestQueue shared by top-level and nested requests. requestPremeasure and requestItem ask the
 * provider to schedule a single item. nestedPrefetchItems runs the onNestedPrefetch block against
 * a NestedPrefetchCollector, which gathers the items the provider creates. measureProvider has to
 * be set before any request; until then nested schedulePrefetch calls add nothing.
 */
package app.core

internal class LazyPrefetcher() {
    var measureProvider: LazyMeasureProvider? = null
    private val requestQueue = ContentTypeCache()

    var prefetchIndex: Int = -1
    /**
     * Read each time nestedPrefetchItems runs and passed unchanged to the scope, so -1 is what the
     * block sees if it was never set.
     */
    var nestedItemCount: Int = -1
    var lastItemCount: Int = 0
        private set

    var prefetchScheduler: PrefetchScheduler? = null
        private set
    private var onNestedPrefetch: (NestedPrefetchScope.() -> Unit)? = null

    @Serializer2
    constructor(
        prefetchScheduler: PrefetchScheduler?,
        onNestedPrefetch: (NestedPrefetchScope.() -> Unit)?,
    ) : this() {
        this.prefetchScheduler = prefetchScheduler
        this.onNestedPrefetch = onNestedPrefetch
    }

    /**
     * With no block it returns early and leaves lastItemCount at its previous value; otherwise
     * each schedulePrefetch call appends one item in call order.
     */
    fun nestedPrefetchItems(): List<ComponentFilter> {
        val block = onNestedPrefetch ?: return emptyList()
        val itemCount = nestedItemCount
        val collectorScope = NestedPrefetchCollector(itemCount)
        collectorScope.block()
        return collectorScope.items.also { lastItemCount = it.size }
    }

    /**
     * Always sends the request as high priority, whereas requestItem lets the caller choose.
     */
    fun requestPremeasure(
        index: Int,
        constraints: Long,
        onItemPremeasured: (PremeasuredItemHandle.() -> Unit)? = null,
    ): PrefetchHandle =
        requestItem(
            index = index,
            constraints = constraints,
            isHighPriority = true,
            onItemPremeasured = onItemPremeasured,
        )

    // Falls back to a handle that does nothing when no provider is attached or it returns none.
    fun requestItem(
        index: Int,
        constraints: Long,
        isHighPriority: Boolean,
        onItemPremeasured: (PremeasuredItemHandle.() -> Unit)?,
    ): PrefetchHandle {
        val provider = measureProvider ?: return NoOpHandle
        return provider.schedulePrefetch(
            index = index,
            constraints = constraints,
            requestQueue = requestQueue,
            isHighPriority = isHighPriority,
            onItemPremeasured = onItemPremeasured,
        ) ?: NoOpHandle
    }

    internal interface PrefetchHandle {
        fun complete()

        fun cancel()
    }

    internal interface PremeasuredItemHandle {
        val index: Int

        val itemCount: Int

        fun measure(placeableIndex: Int): Long
    }

    private inner class NestedPrefetchCollector(
        private val itemCount: Int,
    ) : NestedPrefetchScope {
        val items = mutableListOf<ComponentFilter>()

        override fun schedulePrefetch(index: Int) {
            val provider = measureProvider ?: return
            items += provider.createNestedPrefetch(
                index = index,
                requestQueue = requestQueue,
            )
        }

        override fun nestedPrefetchItemCount(): Int = itemCount
    }
}
