/*
 * Holds shared color constants: a set of white-point chromaticities and one reference white XYZ
 * triple, plus a factory returning a fresh copy of that triple.
 */
package app.core

object IlluminantTable {
  val WHITE_POINT_B = Chromaticity(
    0.44757f,
    0.40745f,
  )

  val WHITE_POINT_C = Chromaticity(
    0.34842f,
    0.35161f,
  )

  val WHITE_POINT_D = Chromaticity(
    0.31006f,
    0.31616f,
  )

  val WHITE_POINT_E = Chromaticity(
    0.34567f,
    0.3585f,
  )

  val WHITE_POINT_F = Chromaticity(
    0.33242f,
    0.34743f,
  )

  val WHITE_POINT_G = Chromaticity(
    0.32168f,
    0.33767f,
  )

  val WHITE_POINT_H = Chromaticity(
    0.31271f,
    0.32902f,
  )

  val WHITE_POINT_I = Chromaticity(
    0.29902f,
    0.31485f,
  )

  val WHITE_POINT_J = Chromaticity(
    0.33333f,
    0.33333f,
  )

  /**
   * A FloatArray is mutable and this one instance is shared by every reader, so a write through it
   * changes the value for all users.
   */
  val REFERENCE_WHITE_XYZ = floatArrayOf(
    0.964212f,
    1f,
    0.825188f,
  )

  /**
   * Builds a new array on each call with the same three values as REFERENCE_WHITE_XYZ, so callers
   * may modify the result freely.
   */
  fun newReferenceWhiteXyz(): FloatArray = floatArrayOf(
    0.964212f,
    1f,
    0.825188f,
  )
}
