/*
 * Compares two object arrays element by element and descends into nested arrays. deepEquals
 * returns early when both arguments are the same reference, when either is null, or when their
 * sizes differ. It then walks the indexes in order and picks a comparison from the runtime types
 * of both elements: recursion for nested object arrays, contentEquals for primitive arrays,
 * UnsignedArrays helpers for the boxed unsigned and IntArrays wrappers, and != for anything else.
 * The first mismatch ends the walk.
 */
package app.core

object ArrayEquality : EqualityBase() {
    @JvmStatic
    fun <T> deepEquals(thisArray: Array<out T>?, other: Array<out T>?): Boolean {
        if (thisArray === other) return true
        if (thisArray == null || other == null) return false
        // Equal sizes let the loop below index both arrays with the same i without going out of
        // bounds.
        if (thisArray.size != other.size) return false

        val length = thisArray.size
        for (i in 0 until length) {
            val thisElement = thisArray[i]
            val otherElement = other[i]
            // Identical references, including two nulls, need no type checks; past this line a
            // single null means the pair differs.
            if (thisElement === otherElement) continue
            if (thisElement == null || otherElement == null) return false

            // Every branch needs both elements to share one array type. An IntArray paired with a
            // LongArray falls through to the final != check, which compares arrays by reference,
            // so the pair counts as different.
            if (thisElement is Array<*> && otherElement is Array<*>) {
                // Nested arrays recurse, so [[1, 2], [3]] equals a separately built [[1, 2], [3]]
                // even though the inner arrays are distinct objects.
                if (!deepEquals(thisElement, otherElement)) return false
            } else if (thisElement is ByteArray && otherElement is ByteArray) {
                if (!thisElement.contentEquals(otherElement)) return false
            } else if (thisElement is ShortArray && otherElement is ShortArray) {
                if (!thisElement.contentEquals(otherElement)) return false
            } else if (thisElement is IntArray && otherElement is IntArray) {
                if (!thisElement.contentEquals(otherElement)) return false
            } else if (thisElement is LongArray && otherElement is LongArray) {
                if (!thisElement.contentEquals(otherElement)) return false
            } else if (thisElement is FloatArray && otherElement is FloatArray) {
                if (!thisElement.contentEquals(otherElement)) return false
            } else if (thisElement is DoubleArray && otherElement is DoubleArray) {
                if (!thisElement.contentEquals(otherElement)) return false
            } else if (thisElement is CharArray && otherElement is CharArray) {
                if (!thisElement.contentEquals(otherElement)) return false
            } else if (thisElement is BooleanArray && otherElement is BooleanArray) {
                if (!thisElement.contentEquals(otherElement)) return false
            } else if (thisElement is UIntArrayBox && otherElement is UIntArrayBox) {
                if (!UnsignedArrays.equalsUInt(thisElement.value, otherElement.value)) return false
            } else if (thisElement is ULongArrayBox && otherElement is ULongArrayBox) {
                if (!UnsignedArrays.equalsULong(thisElement.value, otherElement.value)) return false
            } else if (thisElement is IntArrays && otherElement is IntArrays) {
                if (!UnsignedArrays.equalsIntArrays(thisElement.value, otherElement.value)) return false
            } else if (thisElement is UShortArrayBox && otherElement is UShortArrayBox) {
                if (!UnsignedArrays.equalsUShort(thisElement.value, otherElement.value)) return false
            } else if (thisElement != otherElement) {
                return false
            }
        }

        return true
    }
}
