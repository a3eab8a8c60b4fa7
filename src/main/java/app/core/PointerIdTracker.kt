/*
 * Keeps an ordered, growable list of distinct pointer id values in a LongArray, where only the
 * first size entries count. add appends only values not already present. Removal shifts later
 * entries left. reset only zeroes size and leaves old values in the array.
 */
package app.core

import androidx.compose.ui.input.pointer.PointerId
import kotlin.math.max

class PointerIdTracker {
    /**
     * Starts with room for two ids; set grows the array through ensureCapacity when it writes past
     * the end.
     */
    private var pointerIds = LongArray(2)
    var size = 0
        private set

    fun add(pointerIdValue: Long): Boolean {
        if (!contains(pointerIdValue)) {
            set(size, pointerIdValue)
            return true
        }
        return false
    }

    fun reset() {
        size = 0
    }

    fun contains(pointerIdValue: Long): Boolean {
        for (i in 0 until size) {
            if (pointerIds[i] == pointerIdValue) {
                return true
            }
        }
        return false
    }

    fun getPointerId(index: Int): PointerId =
        PointerId(pointerIds[index])

    fun isEmpty(): Boolean = size == 0

    /**
     * Shifts later entries one place left so order is kept: removing 7 from [5, 7, 9] gives [5, 9]
     * with size 2.
     */
    fun remove(pointerIdValue: Long): Boolean {
        for (i in 0 until size) {
            if (pointerIdValue == pointerIds[i]) {
                size--
                for (j in i until size) {
                    pointerIds[j] = pointerIds[j + 1]
                }
                return true
            }
        }
        return false
    }

    fun removeAt(index: Int): Boolean {
        if (index < size) {
            size--
            for (j in index until size) {
                pointerIds[j] = pointerIds[j + 1]
            }
            return true
        }
        return false
    }

    /**
     * Grows to the larger of minSize and double the current length; copyOf fills the new slots
     * with zero.
     */
    fun ensureCapacity(minSize: Int): LongArray {
        val newLength = max(minSize, pointerIds.size * 2)
        val newPointerIds = pointerIds.copyOf(newLength)
        pointerIds = newPointerIds
        return newPointerIds
    }

    operator fun set(index: Int, value: Long) {
        val pointerIds =
            if (index >= pointerIds.size) {
                ensureCapacity(index + 1)
            } else {
                pointerIds
            }
        pointerIds[index] = value
        // Writing past size extends size to index + 1, so any skipped slots between them count as
        // entries.
        if (index >= size) {
            size = index + 1
        }
    }

}
