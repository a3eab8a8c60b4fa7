/*
 * Inline value class limiting directions to four Int codes: Up 0, Down 1, Left 2, Right 3.
 */
package app.core

import kotlin.jvm.JvmInline

@JvmInline
value class Direction private constructor(val value: Int) {
    companion object {
        val Up = Direction(0)
        val Down = Direction(1)
        val Left = Direction(2)
        val Right = Direction(3)
    }
}
