package app.core

public class Shadow(
  /** Color that the shadow should be drawn with */
  public val color: Color2 = Color4.fromArgb(0xFF000000),

  /** Offset for the shadow */
  public val offset: Offset = Offset.Zero,

  /** Blur radius for the shadow */
  public val blurRadius: Float = 0.0f,
) {
  /**
   * Equality compares color, offset and blurRadius, the same three fields that hashCode mixes.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Shadow) return false
    if (color != other.color) return false
    if (offset != other.offset) return false
    if (blurRadius != other.blurRadius) return false
    return true
  }

  override fun hashCode(): Int {
    var result = color.hashCode()
    result = 31 * result + offset.hashCode()
    result = 31 * result + blurRadius.hashCode()
    return result
  }

  override fun toString(): String {
    return "Shadow(color=$color, offset=$offset, blurRadius=$blurRadius)"
  }

  public companion object {

    /** Opaque black shadow with no offset and no blur */
    public val Default: Shadow = Shadow()
  }
}
