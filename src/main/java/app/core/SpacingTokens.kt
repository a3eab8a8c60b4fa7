/*
 * Groups fixed spacing values: a default padding with zero start and end, plus a small and a
 * private large size.
 */
package app.core

internal object SpacingTokens {
    val defaultPadding: DefaultLayoutPadding = DefaultLayoutPadding(
        start = Dimensions.zero(),
        end = Dimensions.zero()
    )
    val smallPadding: DimensionConverter = DimensionConverter(4f)
    private val largePadding: DimensionConverter = DimensionConverter(8f)
}
