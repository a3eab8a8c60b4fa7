/*
 * Supplies a line's ascent, descent, index range and paint, and measures at an index as a
 * suspending call.
 */
package app.core

interface LayoutSource {
    val ascent: Float

    fun getDescent(): Float

    fun getEnd(): Int

    fun getStart(): Int

    suspend fun measureAt(index: Int)

    fun getPaint(): PaintInfo
}
