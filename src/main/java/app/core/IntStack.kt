/*
 * Implements a growable int stack over an IntArray that starts with ten slots. Here size marks the
 * top, and the array doubles when full. Callers must keep size at least one for peek and pop, and
 * at least two for peekSecond. Only peekOr handles an empty stack, by returning its default.
 */
package app.core

class IntStack {
    var size: Int = 0
    var stack: IntArray = IntArray(10)

    /**
     * Only the count is reset; old values stay in the array until later pushes overwrite them.
     */
    fun clear() {
        size = 0
    }

    fun indexOf(value: Int): Int {
        val stack = this.stack
        // minOf keeps the scan inside the array even if the public size var was set past it.
        val end = minOf(stack.size, size)
        for (i in 0 until end) {
            if (stack[i] == value) {
                return i
            }
        }
        return -1
    }

    fun peek(): Int {
        return stack[size - 1]
    }

    fun valueAt(index: Int): Int {
        return stack[index]
    }

    fun peekSecond(): Int {
        return stack[size - 2]
    }

    fun peekOr(default: Int): Int {
        val index = size - 1
        return if (index >= 0) stack[index] else default
    }

    fun pop(): Int {
        size -= 1
        return stack[size]
    }

    fun push(value: Int) {
        val stack = this.stack
        val target = if (size >= stack.size) grow() else stack
        target[size++] = value
    }

    // Doubles the capacity and returns the new backing array.
    fun grow(): IntArray {
        val stack = this.stack
        val copy = stack.copyOf(stack.size * 2)
        this.stack = copy
        return copy
    }
}
