package app.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toolingGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * Shared 24dp fallback size, applied only when the painter has no usable intrinsic size.
 */
private val iconSizeModifier = Modifier.size(24.dp)

/**
 * Draws [painter] as an icon, tinted with [tint].
 *
 * @param painter The [Painter] to draw inside this Icon.
 * @param contentDescription text used by accessibility services to describe what this icon
 * represents. This should always be provided unless this icon is used for decorative purposes,
 * and does not represent a meaningful action that a user can take. This text should be localized,
 * such as by using `androidx.compose.ui.res.stringResource` or similar.
 * @param modifier Modifier used to adjust the layout or draw decoration content
 * @param tint tintColor to use for this icon. The default tint is [LocalContentColor] with
 * [LocalContentAlpha] applied. If [Color.Unspecified] is passed, no tint is applied and it is
 * then the responsibility of the [painter] to apply a colour effect if it wishes.
 */
@Suppress("LongMethod")
@Composable
internal fun Icon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    // Keyed on tint so the ColorFilter is rebuilt only when the tint changes; Color.Unspecified
    // yields no filter, leaving colour to the painter.
    val colorFilter = remember(tint) {
        if (tint == Color.Unspecified) null else ColorFilter.tint(color = tint)
    }

    // Semantics are only set when contentDescription is not null
    val semantics = if (contentDescription != null) {
        // With a null description no semantics node is added, so the icon stays invisible to
        // accessibility services as decoration.
        Modifier.semantics(mergeDescendants = false) {
            this.contentDescription = contentDescription
            this.role = Role.Image
        }
    } else {
        Modifier
    }

    val tintModifier = Modifier.paint(
        painter = painter,
        contentScale = ContentScale.Fit,
        colorFilter = colorFilter,
    )
    // A painter whose intrinsic size is Unspecified, or infinite in both dimensions, gives nothing
    // to measure from, so the default 24dp is used instead.
    val sizeModifier = if (painter.intrinsicSize == Size.Unspecified ||
        painter.intrinsicSize.isInfinite()
    ) {
        iconSizeModifier
    } else {
        Modifier
    }

    // The caller's modifier is outermost; sizing is applied before painting so the painter fills
    // the resolved bounds, and semantics come last.
    Box(
        modifier
            .toolingGraphicsLayer()
            .then(sizeModifier)
            .then(tintModifier)
            .then(semantics)
    )
}

/**
 * `true` if this [Size] has infinite width and infinite height.
 */
private fun Size.isInfinite() = width.isInfinite() && height.isInfinite()
