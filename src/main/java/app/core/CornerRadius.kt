package app.core

/**
 * A radius for the corner of a rectangle. The x radius is packed into the high 32 bits of
 * [packedValue] and the y radius into the low 32 bits.
 */
@JvmInline
public value class CornerRadius(public val packedValue: Long) {
  public companion object {
    /**
     * A [CornerRadius] with zero x and y values.
     */
    public val Zero: CornerRadius = CornerRadius(0L)
  }

  override fun toString(): String {
    // The high 32 bits hold x's float bits and the low 32 bits hold y's. The shr is signed, but
    // toInt keeps only the low 32 bits.
    val x = Float.fromBits((packedValue shr 32).toInt())
    val y = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())
    // Equal radii print as circular. NaN never equals itself, so a NaN radius prints as
    // elliptical.
    return if (x == y) {
      "CornerRadius.circular(${x.sdp(1)})"
    } else {
      "CornerRadius.elliptical(${x.sdp(1)}, ${y.sdp(1)})"
    }
  }
}
