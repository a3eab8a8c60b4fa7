/*
 * Immutable holder of one item slot's keys, location, node count and index.
 */
package app.core

internal class ItemSlotInfo(
    val key: Int,
    val objectKey: Any?,
    val location: Int,
    val nodes: Int,
    val index: Int
)
