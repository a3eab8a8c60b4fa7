/*
 * Draws a radio button on a Canvas as a ring plus a center dot whose radius animates over 100 ms
 * when selection changes. RadioButton builds the modifiers and State values, and
 * drawRadioButtonContent reads those states while drawing, so color and dot changes redraw the
 * canvas. Click handling, ripple, the RadioButton role and the minimum touch size are added only
 * when onClick is non-null; otherwise the button is display-only.
 */
package app.core

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButtonColors
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp

/** Ripple radius of the radio button */
val RadioButtonSize = Dp(24f)

/** Padding around the radio button */
val RadioBorderWidth = Dp(2f)

/** Size of the radio button */
val RadioInnerSize = Dp(20f)

/** Radius of the radio ring */
val RadioInnerRadius = RadioInnerSize / 2f

/** Size of the selected dot */
val RadioPadding = Dp(12f)

/** Stroke width of the radio ring */
val RadioGapWidth = Dp(2f)

@Composable
fun RadioButton(
    selected: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    colors: RadioButtonColors = RadioButtonDefaults.colors(),
) {
    // The target is 12 / 2 = 6 dp when selected and 0 when not; the tween eases between them over
    // 100 ms.
    val dotRadius : State<Dp> = androidx.compose.animation.core.animateDpAsState(
        targetValue = if (selected) RadioPadding/2f else Dp(0f),
        animationSpec = androidx.compose.animation.core.tween(100)
    )

    // The color is kept as State and read only inside the draw lambda, so a color change can
    // redraw without rebuilding the modifiers.
    val ring = colors.radioColor(enabled, selected)

    // Selection uses an unbounded ripple with a 24 dp radius, so the ripple spreads past the drawn
    // circle.
    val selectableModifier =
        if (onClick != null) {
            Modifier.selectable(
                selected = selected,
                enabled = enabled,
                role = Role.RadioButton,
                interactionSource = interactionSource,
                indication = ripple(bounded = false, radius = RadioButtonSize),
                onClick = onClick,
            )
        } else {
            Modifier
        }

    // Applied after the padding below, this gives a 20 dp drawing area inside a 2 dp inset, 24 dp
    // overall.
    val widthAndHeightModifier = Modifier.size(RadioInnerSize)

    val paddingModifier = Modifier.padding(RadioBorderWidth)

    // Chain order matters: the touch-size minimum and the selectable area wrap the outside,
    // wrapContentSize centers the 24 dp button inside any larger space, and only then do padding
    // and size fix the canvas.
    Canvas(
        modifier = modifier
            .then(if (onClick != null) Modifier.minimumInteractiveComponentSize() else Modifier)
            .then(selectableModifier)
            .wrapContentSize(Alignment.Center)
            .then(paddingModifier)
            .then(widthAndHeightModifier)
    ) { drawRadioButtonContent(ring, dotRadius, this) }
}

private fun drawRadioButtonContent(radioColor: State<Color>, dotRadius: State<Dp>, drawScope: DrawScope) {
    with(drawScope) {
        val strokeWidth = RadioGapWidth.toPx()
        // diameter holds the ring radius, 10 dp; after subtracting half the 2 dp stroke, the ring
        // is drawn at 9 dp, so its outer edge stays at 10 dp inside the 20 dp canvas.
        val diameter = RadioInnerRadius.toPx()

        drawCircle(
            color = radioColor.value,
            radius = diameter - strokeWidth / 2,
            style = Stroke(strokeWidth)
        )

        // Skips the dot while the animated radius is zero, so an unselected button draws only the
        // ring.
        if (dotRadius.value.value > 0f) {
            val outRadius = dotRadius.value.toPx()
            // Half the stroke width is subtracted here too, so a fully selected dot is 6 − 1 = 5
            // dp, leaving a 3 dp gap to the ring's 8 dp inner edge.
            drawCircle(
                color = radioColor.value,
                radius = outRadius - strokeWidth / 2,
                style = Fill
            )
        }
    }
}
