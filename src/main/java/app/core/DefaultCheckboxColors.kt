package app.core

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

/**
 * Maps the enabled flag and checkbox state to colors. Each method returns a State, so composables
 * that read it update when the color changes.
 */
private class DefaultCheckboxColors(
    private val checkmarkColor: Color,
    private val disabledCheckmarkColor: Color,
    private val checkedBoxColor: Color,
    private val checkedDisabledBoxColor: Color,
    private val uncheckedOnColor: Color,
    private val uncheckedOffColor: Color,
    private val uncheckedIndeterminateColor: Color,
    private val checkedBorderColor: Color,
    private val checkedOffBorderColor: Color,
    private val uncheckedBorderColor: Color,
    private val uncheckedIndeterminateBorderColor: Color
) : CheckboxColors {
    /**
     * Represents the color used for a checkmark
     *
     * @param state The checkbox state value for the checkbox.
     */
    @Composable
    override fun checkmarkColor(state: CheckboxState): State<Color> {
        val target = if (state == CheckboxState.Off) disabledCheckmarkColor else checkmarkColor
        // Moving to Off takes 100 ms; On and Indeterminate take 50 ms. Box and border repeat these
        // timings.
        val animSpec = tween<Color>(if (state == CheckboxState.Off) 100 else 50)
        return animateColorAsState(target, animSpec)
    }

    /**
     * Represents the color used for the box depending on [enabled] and [state].
     *
     * @param enabled Whether the checkbox is enabled or not.
     * @param state The checkbox state
     */
    @Composable
    override fun boxColor(enabled: Boolean, state: CheckboxState): State<Color> {
        val target = if (enabled) {
            when (state) {
                // While enabled, Indeterminate uses the same fill as On. While disabled, each of
                // the three states has its own fill.
                CheckboxState.On, CheckboxState.Indeterminate -> checkedBoxColor
                CheckboxState.Off -> checkedDisabledBoxColor
            }
        } else {
            when (state) {
                CheckboxState.On -> uncheckedOnColor
                CheckboxState.Indeterminate -> uncheckedIndeterminateColor
                CheckboxState.Off -> uncheckedOffColor
            }
        }
        // Only the enabled branch animates. When disabled, the color changes at once, and
        // rememberUpdatedState still returns a State holding the latest target.
        return if (enabled) {
            val animSpec = tween<Color>(if (state == CheckboxState.Off) 100 else 50)
            animateColorAsState(target, animSpec)
        } else {
            rememberUpdatedState(target)
        }
    }

    /**
     * Represents the color used for the border depending on [enabled] and [state].
     *
     * @param enabled Whether the checkbox is enabled or not.
     * @param state The checkbox state
     */
    @Composable
    override fun borderColor(enabled: Boolean, state: CheckboxState): State<Color> {
        val target = if (enabled) {
            when (state) {
                CheckboxState.On, CheckboxState.Indeterminate -> checkedBorderColor
                CheckboxState.Off -> checkedOffBorderColor
            }
        } else {
            when (state) {
                // While disabled, the border color only distinguishes Indeterminate; On and Off
                // share one color.
                CheckboxState.On, CheckboxState.Off -> uncheckedBorderColor
                CheckboxState.Indeterminate -> uncheckedIndeterminateBorderColor
            }
        }
        return if (enabled) {
            val animSpec = tween<Color>(if (state == CheckboxState.Off) 100 else 50)
            animateColorAsState(target, animSpec)
        } else {
            rememberUpdatedState(target)
        }
    }
}
