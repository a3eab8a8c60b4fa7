package app.core

import androidx.collection.mutableObjectListOf
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.LayoutAwareModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.requireDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Modifier node that shows ripples for the [PressInteraction]s of [interactionSource] and passes
 * all other [Interaction]s to a lazily created [RippleAnimation].
 *
 * @param interactionSource the [InteractionSource] whose [Interaction]s are observed
 * @param bounded whether the ripple is bounded by the component
 * @param radius the radius of the ripple effect. If [Dp.Unspecified], the radius is instead
 * calculated from the component's size
 * @param color the color to use for the ripple
 * @param rippleAlpha provides the [RippleAlpha] used for the different ripple states
 */
internal abstract class RippleIndicationNode(
    private val interactionSource: InteractionSource,
    val bounded: Boolean,
    private val radius: Dp,
    private val color: ColorProducer,
    val rippleAlpha: () -> RippleAlpha
) : Modifier.Node(), CompositionLocalConsumerModifierNode, DrawModifierNode, LayoutAwareModifierNode {

    /**
     * Automatic invalidation is off, so a draw reruns only on an explicit invalidation such as the
     * one in handleInteraction.
     */
    override val shouldAutoInvalidate: Boolean = false

    // Created only once a non-press interaction is seen.
    private var rippleAnimation: RippleAnimation? = null

    /** The radius the ripples grow to, known once the size has been measured. */
    var rippleRadius: Float = 0f
        private set

    /** Becomes `true` once the size of the component is known. */
    private var hasValidSize = false

    /** The last measured size of the component, used to create ripples for new presses. */
    var rippleSize: Size = Size.Zero
        private set

    /**
     * If we see press interactions before we know the size of this node, we cache them here and
     * handle them as soon as we know our size.
     */
    private val pressInteractions = mutableObjectListOf<PressInteraction>()

    val rippleColor: Color
        get() = color.invoke()

    override fun onAttach() {
        // The collection runs in the node's coroutineScope, so it stops when the node is detached.
        coroutineScope.launch {
            interactionSource.interactions.collect { interaction ->
                if (interaction is PressInteraction) {
                    // Presses need the measured size and radius; before the first measure they are
                    // queued in arrival order.
                    if (hasValidSize) {
                        handlePressInteraction(interaction)
                    } else {
                        pressInteractions += interaction
                    }
                } else {
                    // Non-press interactions get the collector's scope, so their animations run
                    // inside it.
                    handleInteraction(interaction, this)
                }
            }
        }
    }

    override fun ContentDrawScope.draw() {
        // draw the content first, then the ripples on top of it
        drawContent()
        // The shared animation is drawn below the press ripples because drawRipples runs after it.
        rippleAnimation?.draw(this, rippleRadius, rippleColor)
        drawRipples()
    }

    override fun onRemeasured(size: IntSize) {
        // Set before draining the queue, so every later press goes straight to
        // handlePressInteraction.
        hasValidSize = true
        val density = requireDensity()
        rippleSize = size.toSize()
        // Recomputed on every remeasure, so presses use the latest size. For example, a radius of
        // 20.dp at density 2 gives 40 px.
        rippleRadius =
            if (radius.isUnspecified) {
                calculateRippleRadius(density, bounded, rippleSize)
            } else {
                with(density) { radius.toPx() }
            }

        // handle the presses seen before the size was known
        pressInteractions.forEach { handlePressInteraction(it) }
        // Cleared after replay so a later remeasure does not add the same presses twice.
        pressInteractions.clear()
    }

    /** Draws the ripples after the content and the [RippleAnimation]. */
    abstract fun DrawScope.drawRipples()

    /**
     * Used to add a ripple in response to [PressInteraction.Press].
     *
     * @param interaction the [PressInteraction.Press] that triggered this
     * @param size the known size of the component
     * @param targetRadius the radius the ripple grows to
     */
    abstract fun addRipple(
        interaction: PressInteraction.Press,
        size: Size,
        targetRadius: Float
    )

    /**
     * Used to finish the ripple of a press that received [PressInteraction.Release] or
     * [PressInteraction.Cancel].
     *
     * @param interaction the [PressInteraction.Press] that triggered this
     */
    abstract fun removeRipple(interaction: PressInteraction.Press)

    private fun handlePressInteraction(pressInteraction: PressInteraction) {
        // Release and Cancel both end the ripple of the original Press they carry.
        when (pressInteraction) {
            is PressInteraction.Press ->
                addRipple(pressInteraction, rippleSize, rippleRadius)
            is PressInteraction.Release -> removeRipple(pressInteraction.press)
            is PressInteraction.Cancel -> removeRipple(pressInteraction.press)
        }
    }

    private fun handleInteraction(interaction: Interaction, scope: CoroutineScope) {
        var animation = rippleAnimation
        // Created on the first non-press interaction; invalidateDraw makes the next frame draw it.
        if (animation == null) {
            animation = RippleAnimation(bounded, rippleAlpha)
            invalidateDraw()
            rippleAnimation = animation
        }
        animation.handleInteraction(interaction, scope)
    }
}
