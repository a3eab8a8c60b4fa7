/*
 * Defines a padding scale in dp with the steps 4, 8, 12, 16, 24 and 32.
 */
package app.core

internal object IntlPaddingTokens {
  val extraSmall = DimensionConverter.dp(4)
  val small = DimensionConverter.dp(8)
  val medium = DimensionConverter.dp(12)
  val large = DimensionConverter.dp(16)
  val extraLarge = DimensionConverter.dp(24)
  val xxLarge = DimensionConverter.dp(32)
}
