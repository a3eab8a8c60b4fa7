package app.core

import androidx.compose.foundation.shape.CornerBasedShape

/**
 * Shape scheme, from extra small to extra large.
 */
data class Shapes(

    val extraSmall: CornerBasedShape = ContentStyles2.instance.bodyStyle,

    val small: CornerBasedShape = ContentStyles2.instance.secondaryTextStyle,

    val medium: CornerBasedShape = ContentStyles2.instance.captionStyle,

    val large: CornerBasedShape = ContentStyles2.instance.labelStyle,

    val extraLarge: CornerBasedShape = ContentStyles2.instance.headlineStyle
)
