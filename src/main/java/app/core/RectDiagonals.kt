/*
 * Pushes one diagonal from the rectangle's top-left corner to a DiagonalList, with its length set
 * to the shorter side.
 */
package app.core

import kotlin.math.min

// data holds left, top, right, bottom and a flag at index 4.
@JvmInline
value class RectDiagonals(val data: IntArray) {

    fun isNotSquare(): Boolean = data[3] - data[1] != data[2] - data[0]

    fun isTall(): Boolean = data[3] - data[1] > data[2] - data[0]

    fun drawDiagonals(diagonals: DiagonalList) {
        var left = data[0]
        var top = data[1]
        var diagonal: Int

        if (isNotSquare()) {
            diagonal = min(data[2] - data[0], data[3] - data[1])
            // With no flag set, a wide rect shifts left by 1 and a tall one shifts top by 1. For
            // example, 0,0,10,4 gives left 1, top 0 and diagonal 4.
            left += if (isTall() or (data[4] != 0)) 0 else 1
            top += if (!isTall() or (data[4] != 0)) 0 else 1
        } else {
            diagonal = data[2] - data[0]
        }

        diagonals.pushDiagonal(
            left,
            top,
            diagonal
        )
    }
}
