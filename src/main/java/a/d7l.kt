/*
 * Describes a sweep gradient by a packed center f, the colors g and optional stops h, and turns it
 * into a Shader for a given size. Both f and size hold two 32-bit float bit patterns, x in the
 * high half and y in the low half. b resolves the center against the size and hands it, with g and
 * h, to gxj.d; equals, hashCode and toString use the same three fields.
 */
package a

import android.graphics.Shader

class d7l(
    val f: Long,
    val g: List<nk2>,
    val h: List<Float>?
) : dxj() {
    override fun b(size: Long): Shader {
        // An unspecified center is derived from the size
        val sweepCenter =
            if ((f and 0x7fffffff7fffffffL) == 9205357640488583168L) {
                a9k.b(size)
            } else {
                // Infinite coordinates are taken from the size
                val sweepCenterX =
                    if (Float.fromBits((f shr 32).toInt()) == Float.POSITIVE_INFINITY) {
                        Float.fromBits((size shr 32).toInt())
                    } else {
                        Float.fromBits((f shr 32).toInt())
                    }

                val sweepCenterY =
                    if (Float.fromBits((f and 4294967295L).toInt()) != Float.POSITIVE_INFINITY) {
                        Float.fromBits((f and 4294967295L).toInt())
                    } else {
                        Float.fromBits((size and 4294967295L).toInt())
                    }

                // y goes into the low 32 bits, masked so that sign extension cannot reach x, and x
                // is shifted into the high 32 bits.
                m0f.e(
                    ((sweepCenterY.toRawBits().toLong() and 4294967295L) or (sweepCenterX.toRawBits().toLong() shl 32))
                )
            }

        return gxj.d(sweepCenter, g, h)
    }

    override fun toString(): String {
        // The center is left out of the text in exactly the case where b derives it from size.
        val centerText =
            if ((f and 0x7fffffff7fffffffL) != 9205357640488583168L) {
                "center=${m0f.s(f)}, "
            } else {
                ""
            }
        return "SweepGradient(${centerText}colors=$g, stops=$h)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is d7l) return false
        return m0f.j(f, other.f)
            && g == other.g
            && h == other.h
    }

    override fun hashCode(): Int {
        var result = m0f.o(f)
        result = 31 * result + g.hashCode()
        // Null stops hash as 0, so two instances without stops agree.
        result = 31 * result + (h?.hashCode() ?: 0)
        return result
    }
}
