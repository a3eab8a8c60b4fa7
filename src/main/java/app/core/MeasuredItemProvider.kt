/*
 * Declares what a measured item exposes: identity, sizes, span and lane counts, per-index keys and
 * offsets, placement and selection.
 */
package app.core

internal interface MeasuredItemProvider {
    val index: Int
    val key: Any
    val mainAxisSize: Int
    val spanCount: Int
    val laneCount: Int
    val sizeBytes: Long

    val itemCountInLane: Int
    fun getItemKey(index: Int): Any
    fun getItemOffset(index: Int): Long

    val isPlaced: Boolean
    fun placeAt(mainAxisOffset: Int, crossAxisOffset: Int, layoutWidth: Int, layoutHeight: Int)
    fun setSelected(selected: Boolean)
}
