/*
 * Mutable extension record holding a list of expandable items and an expanded flag, with value
 * equality over both fields and a shared TYPE key.
 */
package app.core

class ExpandableItems : TypeExtension {
    override val type: TypeInfo2
        get() = TYPE

    val items: MutableList<ExpandableItem> = mutableListOf()
    var expanded: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != ExpandableItems::class.java) return false

        other as ExpandableItems

        if (expanded != other.expanded) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares; both are mutable, so changing them
        // after adding the object to a hash set breaks lookup.
        var result = expanded.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    companion object {
        @JvmField
        val TYPE: TypeInfo2 = TypeInfo2(ExpandableItems::class)
    }
}
