package app.core

/**
 * Holds fixed design tokens for a surface, covering color roles, elevation, shape, typography,
 * width and paddings.
 */
object SurfaceTokens {
    val ContainerColor: ColorRole = ColorRole.Surface

    val Elevation: Dp = ElevationLevels.defaultLevel

    val MaxWidth: Dp = 152.dp

    val Shape: ShapeKey = ShapeKey.CornerNone

    val SurfaceTintColor: ColorRole = ColorRole.SurfaceTint

    val ContentColor: ColorRole = ColorRole.OnSurface

    val HeadlineTypography: TypographyKey = TypographyKey.HeadlineMedium

    /**
     * This aliases ContentColor and must stay declared after it, because object properties
     * initialize in order.
     */
    val TitleColor: ColorRole = ContentColor

    val StartPadding: Dp = 24.dp

    val VariantContentColor: ColorRole = ColorRole.OnSurfaceVariant

    val EndPadding: Dp = 24.dp
}
