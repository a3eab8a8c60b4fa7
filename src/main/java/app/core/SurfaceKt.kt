/*
 * Draws Material-style surfaces, plain and clickable, that set the content color and accumulated
 * elevation for their children and paint shadow, border, background and clip in one modifier
 * chain. Both public entry points add their own elevation to the elevation provided by any
 * enclosing surface. They publish the sum through composition locals and pass it down so the fill
 * color can be tinted by the current elevation overlay. The plain variant marks its box as a
 * traversal group and attaches a no-op pointer handler. The clickable variant applies a minimum
 * interactive size and adds a ripple click handler on top of the shared chain.
 */
package app.core

import androidx.compose.foundation.layout.Box
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Surface(
    modifier: Modifier2 = Modifier2,
    shape: Shape = RectangleShape,
    color: Color2 = MaterialTheme.colors.surface,
    contentColor: Color2 = contentColorFor(color),
    border: BorderStroke? = null,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    // Elevation stacks: a 2.dp surface inside a 4.dp one gets absoluteElevation 6.dp, which drives
    // the overlay tint, while its shadow uses only its own 2.dp.
    val absoluteElevation = LocalElevationDefault.current + elevation
    // Children read contentColor through LocalContentColor and the summed elevation through
    // LocalElevationDefault, so nested surfaces keep stacking.
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        LocalElevationDefault provides absoluteElevation,
        content = {
            SurfaceContent(
                modifier = modifier,
                shape = shape,
                color = color,
                border = border,
                elevation = elevation,
                content = content,
                absoluteElevation = absoluteElevation
            )
        }
    )
}

@Composable
fun ClickableSurface(
    onClick: () -> Unit,
    modifier: Modifier2 = Modifier2,
    enabled: Boolean = true,
    shape: Shape = RectangleShape,
    color: Color2 = MaterialTheme.colors.surface,
    contentColor: Color2 = contentColorFor(color),
    border: BorderStroke? = null,
    elevation: Dp = 0.dp,
    interactionSource: InteractionEmitter? = null,
    content: @Composable () -> Unit
) {
    // Same stacking as Surface; the clickable path differs only inside ClickableSurfaceContent.
    val absoluteElevation = LocalElevationDefault.current + elevation
    CompositionLocalProvider(
        LocalContentColor provides contentColor,
        LocalElevationDefault provides absoluteElevation,
        content = {
            ClickableSurfaceContent(
                modifier = modifier,
                shape = shape,
                color = color,
                border = border,
                elevation = elevation,
                interactionSource = interactionSource,
                enabled = enabled,
                onClick = onClick,
                absoluteElevation = absoluteElevation,
                content = content
            )
        }
    )
}

@Composable
private fun SurfaceContent(
    modifier: Modifier2,
    shape: Shape,
    color: Color2,
    absoluteElevation: Dp,
    border: BorderStroke?,
    elevation: Dp,
    content: @Composable () -> Unit
) {
    // propagateMinConstraints passes the box's minimum size on to the content, so content fills a
    // surface given a fixed size.
    Box(
        modifier = surfaceModifier(
            modifier = modifier,
            shape = shape,
            color = surfaceColorAtElevation(
                color = color,
                elevationOverlay = LocalElevationOverlay.current,
                elevation = absoluteElevation
            ),
            border = border,
            elevation = elevation
        ).semantics(mergeDescendants = false) {
            // Groups the surface's children for accessibility traversal without merging their
            // semantics.
            isTraversalGroup = true
        }.pointerInput(Unit, NoOpPointerHandler),
        propagateMinConstraints = true,
        contentAlignment = Alignment3.TopStart,
        content = { content() }
    )
}

@Composable
private fun ClickableSurfaceContent(
    modifier: Modifier2,
    shape: Shape,
    color: Color2,
    absoluteElevation: Dp,
    border: BorderStroke?,
    elevation: Dp,
    interactionSource: InteractionEmitter?,
    enabled: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // The minimum interactive size wraps the caller's modifier first, and the shared shadow,
    // border, background and clip chain follows it.
    val surfaceModifier = surfaceModifier(
        modifier = ComposedModifiers.minimumInteractiveComponentSize(modifier),
        shape = shape,
        color = surfaceColorAtElevation(
            color = color,
            elevationOverlay = LocalElevationOverlay.current,
            elevation = absoluteElevation
        ),
        border = border,
        elevation = elevation
    )
    // Clickable is appended after the clip, so the ripple indication is drawn inside the surface
    // shape.
    val clickableModifier = ClickableModifiers.clickable(
        modifier = surfaceModifier,
        interactionSource = interactionSource,
        indication = RippleDefaults.createRipple(),
        enabled = enabled,
        onClickLabel = null,
        role = null,
        onClick = onClick
    )
    Box(
        modifier = clickableModifier,
        propagateMinConstraints = true,
        contentAlignment = Alignment3.TopStart,
        content = { content() }
    )
}

/**
 * Order matters: shadow comes first and does not clip, so the shadow falls outside the shape.
 * Border sits outside the background, so it draws over the fill. Clip comes last, so content is
 * cut to the shape.
 */
private fun surfaceModifier(
    modifier: Modifier2,
    shape: Shape,
    color: Color2,
    border: BorderStroke?,
    elevation: Dp
): Modifier2 = modifier
    .shadow(elevation = elevation, shape = shape, clip = false)
    .then(if (border != null) Modifier2.border(border, shape) else Modifier2)
    .background(color = color, shape = shape)
    .clip(shape)

@Composable
private fun surfaceColorAtElevation(
    color: Color2,
    elevationOverlay: FrameTimeProvider?,
    elevation: Dp
): Color2 {
    // Only the exact theme surface color is tinted; e.g. a custom card color, or a null overlay,
    // returns the color unchanged at any elevation.
    return if (color == MaterialTheme.colors.surface && elevationOverlay != null) {
        elevationOverlay.computeFrameTime(color, elevation)
    } else {
        color
    }
}
