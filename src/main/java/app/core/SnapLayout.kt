/*
 * Gives how far an item must move to sit at the chosen snap position in the viewport.
 */
package app.core

fun computeSnapOffset(
    mainAxisViewPortSize: Int,
    beforeContentPadding: Int,
    afterContentPadding: Int,
    itemSize: Int,
    itemOffset: Int,
    itemIndex: Int,
    snapPosition: ItemPlacement,
    itemCount: Int,
): Float {
    val placement = snapPosition.computeOffset(
        availableSize = mainAxisViewPortSize,
        itemSize = itemSize,
        beforeInset = beforeContentPadding,
        afterInset = afterContentPadding,
        itemIndex = itemIndex,
        itemCount = itemCount,
    )
    // For an item at offset 300 whose snap placement is 100, the result is 200.
    return itemOffset.toFloat() - placement
}
