/*
 * Measures and places a switch thumb whose size and horizontal offset animate between pressed,
 * checked and no-content states. A coroutine started on attach counts press interactions and
 * requests re-measurement when the pressed state flips. Measure then picks a target size and
 * offset, starts animations toward them and places the thumb at the current animated values. The
 * animatables stay null until initializeAnimatables runs after a first measure has recorded
 * initial values, so until then the thumb goes straight to its targets.
 */
package app.core

import kotlinx.coroutines.launch

class SwitchThumbNode(
    var interactionSource: InteractionSource,
    var checked: Boolean
) : Node(), IntrinsicMeasurer {
    private var thumbSize: Animatable<Float, AnimationVector1D>? = null
    private var thumbOffset: Animatable<Float, AnimationVector1D>? = null
    private var pressed = false
    /**
     * NaN marks that no measure has run yet.
     */
    private var initialSize = Float.NaN
    private var initialOffset = Float.NaN
    override fun onAttach() {
        coroutineScope.launch {
            // Net count of starts minus ends and cancels, so overlapping presses keep the thumb
            // pressed until every one of them has finished.
            var pressCount = 0
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is Interaction.Start -> pressCount++
                    is Interaction.End -> pressCount--
                    is Interaction.Cancel -> pressCount--
                }
                val pressed = pressCount > 0
                // Re-measures only when the pressed state flips, not on every interaction.
                if (this@SwitchThumbNode.pressed != pressed) {
                    this@SwitchThumbNode.pressed = pressed
                    invalidateMeasurement()
                }
            }
        }
    }

    /**
     * No automatic invalidation is requested; the press collector calls invalidateMeasurement
     * itself.
     */
    override fun shouldAutoInvalidate(): Boolean = false

    override fun MeasureScope.measure(
        measurable: Measured,
        constraints: Constraints
    ): MeasureResult {
        // Content counts as present only when both minimum intrinsic sizes are nonzero; a zero in
        // either picks the no-content size unless the switch is checked.
        val hasContent = measurable.minIntrinsicWidth(constraints.maxHeight) != 0 &&
            measurable.minIntrinsicHeight(constraints.maxWidth) != 0

        // The pressed size takes priority over both the checked state and the content check.
        val phase = if (pressed) {
            ThumbTokens.pressedThumbSize()
        } else if (hasContent || checked) {
            SwitchTokens.thumbSize()
        } else {
            SwitchTokens.thumbSizeNoContent()
        }
        val targetSize = phase.toPx()
        // Uses the animated size once an animatable exists, otherwise the target size; toInt drops
        // the fraction.
        val animatableSize = thumbSize?.value ?: targetSize

        val thumbPlaceable = measurable.measure(
            Constraints.fixed(
                width = animatableSize.toInt(),
                height = animatableSize.toInt()
            )
        )

        // Thumb X position:
        // Unselected position = (`trackHeight` - target thumb size) / 2
        // Selected position = `trackWidth` - `thumbSize` - `padding`
        // For pressed - move the thumb by the offset inset
        val unselectedOffset = ((SwitchTokens.trackHeight() - targetSize.toDp()) / 2f).toPx()
        // Built from the normal thumb size rather than the target size, so the checked position is
        // the same with or without content.
        val selectedOffset =
            (SwitchTokens.trackWidth() - SwitchTokens.thumbSize() - SwitchTokens.thumbTrackPadding()).toPx()
        // Pressing moves the thumb inward by the inset: back from the selected position when
        // checked, or to the inset from x = 0 when unchecked.
        val targetOffset = if (pressed && checked) {
            selectedOffset - ThumbTokens.thumbOffsetInset().toPx()
        } else if (pressed && !checked) {
            ThumbTokens.thumbOffsetInset().toPx()
        } else if (checked) {
            selectedOffset
        } else {
            unselectedOffset
        }

        // Launches only when the target changed, so repeated measures in one state don't restart
        // the animation; while the animatable is null the launched call does nothing.
        if (thumbSize?.targetValue != targetSize) {
            // Track size changes on press / no content
            coroutineScope.launch {
                thumbSize?.animateTo(
                    targetSize,
                    if (pressed) SwitchTokens.pressedSpec()
                    else SwitchTokens.unpressedSpec()
                )
            }
        }

        if (thumbOffset?.targetValue != targetOffset) {
            // Track offset on any state change
            coroutineScope.launch {
                thumbOffset?.animateTo(
                    targetOffset,
                    if (pressed) SwitchTokens.pressedSpec()
                    else SwitchTokens.unpressedSpec()
                )
            }
        }

        // Remember the first measured values for the animatables
        if (initialSize.isNaN() && initialOffset.isNaN()) {
            // Kept from the first measure only, as starting values for initializeAnimatables.
            initialSize = targetSize
            initialOffset = targetOffset
        }

        // The layout is square at the animated size, and only x moves while y stays 0.
        return layout(width = animatableSize.toInt(), height = animatableSize.toInt()) {
            thumbPlaceable.place(
                x = (thumbOffset?.value ?: targetOffset).toInt(),
                y = 0
            )
        }
    }

    /**
     * Does nothing until a measure has run, because the initial values are still NaN; each
     * animatable is created at most once.
     */
    fun initializeAnimatables() {
        // Create the animatables from the first measured size and offset
        if (thumbSize == null && !initialSize.isNaN()) {
            thumbSize = Animatable(initialSize)
        }
        if (thumbOffset == null && !initialOffset.isNaN()) {
            thumbOffset = Animatable(initialOffset)
        }
    }
}
