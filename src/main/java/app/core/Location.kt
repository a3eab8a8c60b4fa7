/*
 * Wraps a mutable int position, where Int.MIN_VALUE means invalidated, and resolves it to an index
 * through a slot reader or slot table.
 */
package app.core

class Location(
    var location: Int
) {
    // Int.MIN_VALUE marks an invalidated location
    val isValid: Boolean get() = location != Int.MIN_VALUE

    fun applyTo(slots: SlotReader): Int = slots.anchorIndex(this)

    fun writeTo(writer: SlotTable): Int = writer.anchorIndex(this)

    override fun toString(): String {
        return "${super.toString()}{ location = $location }"
    }
}
