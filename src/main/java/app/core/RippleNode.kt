/*
 * Base Indication that resolves ripple color and alpha from the current LocalRippleTheme, asks a
 * subclass to build the instance, then feeds interactions to it. rememberUpdatedInstance is final,
 * so subclasses only supply createRippleIndication, while the collection loop started here adds a
 * ripple on Press and removes it on Release or Cancel. Equality and hashing use enabled, radius
 * and the color State object, so two nodes with equal values count as the same indication.
 */
package app.core

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

internal abstract class RippleNode(
    val enabled: Boolean,
    val radius: Dp,
    val color: State<Color>
) : Indication {

    /**
     * The bounded argument receives the enabled flag; color and alpha arrive as State so the
     * instance can read their latest values.
     */
    @Composable
    abstract fun createRippleIndication(
        interactionSource: InteractionSource,
        bounded: Boolean,
        radius: Dp,
        color: State<Color>,
        rippleAlpha: State<RippleAlpha>
    ): RippleIndicationInstance

    @Composable
    final override fun rememberUpdatedInstance(
        interactionSource: InteractionSource
    ): IndicationInstance {
        val theme = LocalRippleTheme.current
        // An explicit color wins; Color.Unspecified falls back to the theme's defaultColor().
        // rememberUpdatedState keeps one State object across recompositions while updating its
        // value.
        val rippleColor = rememberUpdatedState(
            if (color.value != Color.Unspecified) {
                color.value
            } else {
                theme.defaultColor()
            }
        )
        val rippleAlpha = rememberUpdatedState(theme.rippleAlpha())
        val indicationInstance = createRippleIndication(
            interactionSource = interactionSource,
            bounded = enabled,
            radius = radius,
            color = rippleColor,
            rippleAlpha = rippleAlpha
        )
        // Keyed on instance and source: if either changes, the old collector is cancelled and a
        // new one starts, so a replaced instance stops receiving interactions.
        LaunchedEffect(indicationInstance, interactionSource) {
            // Release and Cancel carry their originating Press, which identifies the ripple to
            // remove; any other interaction goes to updateRipple with this coroutine scope.
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press ->
                        indicationInstance.addRipple(interaction, this)

                    is PressInteraction.Release ->
                        indicationInstance.removeRipple(interaction.press)

                    is PressInteraction.Cancel ->
                        indicationInstance.removeRipple(interaction.press)

                    else -> indicationInstance.updateRipple(interaction, this)
                }
            }
        }
        return indicationInstance
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RippleNode) return false
        if (this.enabled != other.enabled) return false
        if (this.radius != other.radius) return false
        // Compares the State objects themselves, not their current color values.
        if (this.color != other.color) return false
        return true
    }

    override fun hashCode(): Int {
        var result = enabled.hashCode()
        // Standard 31-multiplier combination over the same three fields that equals checks,
        // keeping hashCode consistent with equals.
        result = 31 * result + radius.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }
}
