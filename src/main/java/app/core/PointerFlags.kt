/*
 * Packs three pointer booleans into one PointerEventResult: bit 0 for dispatched, bit 1 for
 * movement consumed, bit 2 for change consumed. For example, true, false, true gives 5.
 */
package app.core

object PointerFlags {
    fun packFlags(
        dispatchedToAPointerInputModifier: Boolean,
        anyMovementConsumed: Boolean,
        anyChangeConsumed: Boolean,
    ): PointerEventResult {
        return PointerEventResult(
            (0 or if (dispatchedToAPointerInputModifier) 1 else 0) or
                ((if (anyMovementConsumed) 1 else 0) shl 1) or
                ((if (anyChangeConsumed) 1 else 0) shl 2)
        )
    }
}
