/*
 * Compose brush that draws a linear gradient and builds a new shader for each size it fills. Start
 * and end offsets may hold positive infinity in either coordinate. That coordinate is replaced by
 * the width or height when the shader is made, so one brush can span any area. Equality and
 * hashing cover all five properties.
 */
package app.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode

class LinearGradientBrush(
  val colors: List<Color>,
  val stops: List<Float>?,
  val start: Offset,
  val end: Offset,
  val tileMode: TileMode,
) : ShaderBrush() {

  // An infinite coordinate stands for the matching edge of the given size.
  override fun `createShader`(size: Size): Shader {
    // Example: start (0, 0) and end (+inf, 0) on a 200x100 size give a horizontal gradient from x
    // 0 to x 200.
    val startX: Float = if (this.start.x == Float.POSITIVE_INFINITY) size.width else this.start.x
    val startY: Float = if (this.start.y == Float.POSITIVE_INFINITY) size.height else this.start.y
    val endX: Float = if (this.end.x == Float.POSITIVE_INFINITY) size.width else this.end.x
    val endY: Float = if (this.end.y == Float.POSITIVE_INFINITY) size.height else this.end.y
    val startOffset: Offset = Offset(startX, startY)
    val endOffset: Offset = Offset(endX, endY)
    val colors: List<Color> = this.colors
    val stops: List<Float>? = this.stops
    val tileMode: TileMode = this.tileMode
    return LinearGradientShader(startOffset, endOffset, colors, stops, tileMode)
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LinearGradientBrush) return false

    // List equality compares elements in order, so the same colors in a different order are not
    // equal.
    if (this.colors != other.colors) return false
    if (this.stops != other.stops) return false
    if (this.start != other.start) return false
    if (this.end != other.end) return false
    if (this.tileMode != other.tileMode) return false
    return true
  }

  public override fun hashCode(): Int {
    var result: Int = this.colors.hashCode()
    // stops may be null, and hashCode() on a null reference gives 0 in Kotlin.
    result = 31 * result + this.stops.hashCode()
    result = 31 * result + this.start.hashCode()
    result = 31 * result + this.end.hashCode()
    result = 31 * result + this.tileMode.hashCode()
    return result
  }

  public override fun toString(): String {
    // An offset with an infinite or NaN coordinate is left out of the text.
    val startText: String = if (this.start.x.isFinite() && this.start.y.isFinite()) "start=" + this.start + ", " else ""
    val endText: String = if (this.end.x.isFinite() && this.end.y.isFinite()) "end=" + this.end + ", " else ""
    return "LinearGradient(colors=" + this.colors + ", stops=" + this.stops + ", " + startText + endText + "tileMode=" + this.tileMode + ")"
  }
}
