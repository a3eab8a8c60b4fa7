/*
 * Declares how slot ids are released and how one slot is checked for reuse by another.
 * ReadOnlySlotSet adapts the set it wraps to the read-only Collection interface, forwarding each
 * member to a method of that set, and adds separate add, remove, retain and clear members.
 */
package app.core

import app.core.p6f
import app.core.y0e

interface SlotRegistry {
    fun releaseSlots(slotIds: ReadOnlySlotSet)

    /** Whether [slotId] may take over the slot of [reusableSlotId]. */
    fun canReuseSlot(slotId: Any, reusableSlotId: Any): Boolean

    /**
     * A collection of slot ids backed by [set]. Bulk additions are not supported.
     */
    class ReadOnlySlotSet(val set: y0e<Any?> = p6f.a()) : Collection<Any?> {
        override val size: Int get() = set.c()
        fun addSlot(slotId: Any?): Boolean = set.g(slotId)
        /**
         * add is a plain member and forwards to addSlot, because Collection declares no add.
         */
        fun add(element: Any?): Boolean = addSlot(element)
        override fun contains(element: Any?): Boolean = set.a(element)
        /**
         * Returns true for an empty argument and stops at the first element that the set check
         * rejects.
         */
        override fun containsAll(elements: Collection<Any?>): Boolean {
            for (element in elements) {
                if (!set.a(element)) {
                    return false
                }
            }
            return true
        }
        override fun isEmpty(): Boolean = set.d()
        override fun iterator(): Iterator<Any?> = set.j().iterator()
        fun remove(slotId: Any?): Boolean = set.x(slotId)
        fun removeAll(slotIds: Collection<Any?>): Boolean = set.x(slotIds)
        fun retainAll(slotIds: Collection<Any?>): Boolean = set.B(slotIds)
        fun clear() { set.k() }
    }
}
