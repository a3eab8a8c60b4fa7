package app.core

import androidx.compose.ui.text.style.TextOverflow

/**
 * 与 [isEllipsis] 相同。
 */
internal inline fun TextOverflow.isEllipsisChar(): Boolean = isEllipsis()

/**
 * Whether this overflow mode shows an ellipsis (at the end, the start or the middle).
 */
internal fun TextOverflow.isEllipsis(): Boolean =

        this == TextOverflow.Ellipsis || this == TextOverflow.MiddleEllipsis || this == TextOverflow.StartEllipsis
