/*
 * Lets lazy layouts measure items by index on top of a subcompose measure scope. Layout, density
 * and look-ahead all pass through to the wrapped scope. getItemContent takes the key and content
 * type from the item provider captured at construction and builds the indexed content from them.
 */
package app.core

// Measure scope for lazy layouts: subcomposes item content on demand and caches the
// resulting measurables per item index.
internal class ItemMeasureScope(
    itemContentFactory: ItemContentFactory,
    subcomposeMeasureScope: SubcomposeMeasureScope,
) : LazyLayoutMeasureScope, MeasureScope by subcomposeMeasureScope {

    private val itemContent = itemContentFactory.itemProvider()
    private val subcomposeMeasureScope = subcomposeMeasureScope
    private val itemContentFactory = itemContentFactory
    private val placeablesCache: LazyCache<List<Placeable>> = lazyCacheOf()
    private val measurementsCache: LazyCache<List<Measurable>> = lazyCacheOf()

    override val isLookingAhead: Boolean
        get() = subcomposeMeasureScope.isLookingAhead

    override fun layout(
        width: Int,
        height: Int,
        alignmentLines: Map<AlignmentLine, Int>,
        placementBlock: Placeable.PlacementScope.() -> Unit,
    ): MeasureResult {
        return subcomposeMeasureScope.layout(width, height, alignmentLines, placementBlock)
    }

    /**
     * Results are cached by index, so repeated calls for the same index return the stored list
     * without subcomposing again.
     */
    override fun getItemContent(index: Int): List<Measurable> = measurementsCache.getOrPut(index) {
        val key = itemContent.getKey(index)
        val contentType = itemContent.getContentType(index)
        val content = itemContentFactory.IndexedItem(index, key, contentType)
        // The item key serves as the subcompose slot id, so composition follows the key rather
        // than the index.
        subcomposeMeasureScope.subcompose(key, content)
    }
}
