/*
 * Maps the BT.2020 HLG and PQ color specs to Android's named color spaces; any other spec yields
 * null.
 */
package app.core

import android.graphics.ColorSpace

object NamedColorSpaces {
  @JvmStatic
  fun ColorSpec.toAndroidColorSpace(): ColorSpace? = when (this) {
    ColorSpecs.bt2020HLG() -> ColorSpace.get(ColorSpace.Named.BT2020_HLG)
    ColorSpecs.bt2020PQ() -> ColorSpace.get(ColorSpace.Named.BT2020_PQ)
    else -> null
  }
}
