package app.core

internal class FabElevationAnimatable(
	var defaultElevation: Dimension,
	var pressedElevation: Dimension,
	var hoveredElevation: Dimension,
	var focusedElevation: Dimension
)
{
	// Animatable that stores the current elevation resulting from calls to updateElevations
	private val elevationAnimatable =
		ValueAnimatable(defaultElevation, Dimension.vectorConverter)

	val elevationState: ReadableState<Dimension> get() = elevationAnimatable.toState()

	/**
	 * The interaction targeted by the latest [animateElevation] call.
	 */
	private var targetInteraction: InteractionEvent? = null

	/** The interaction whose elevation change last finished. */
	private var currentInteraction: InteractionEvent? = null

	/**
	 * Null and any interaction not listed here map to defaultElevation.
	 */
	private fun elevationFor(interaction: InteractionEvent?): Dimension
	{
		return when (interaction) {
			is PressInteractionEvents.Press -> pressedElevation
			is HoverInteractionEnter -> hoveredElevation
			is FocusInteractionEnter -> focusedElevation
			else -> defaultElevation
		}
	}

	/**
	 * Animate from the current elevation to the elevation corresponding to [to].
	 */
	suspend fun animateElevation(to: InteractionEvent?)
	{
		val target = elevationFor(to)
		// Recorded before animating so snapElevation targets this interaction even if the
		// animation is cancelled.
		targetInteraction = to
		try
			{
				// Skipped when already heading to the same elevation; currentInteraction is still
				// updated.
				if (elevationAnimatable.targetValue != target) {
					ElevationAnimations.animateElevation(
						elevationAnimatable,
						targetValue = target,
						from = currentInteraction,
						to = to
					)
				}
			} finally {
			// In finally so that even on cancellation this interaction becomes the from value of
			// the next animation.
			currentInteraction = to
		}
	}

	/**
	 * Jump from the current elevation to the elevation of the target interaction. This acts like
	 * a snap and has no animation.
	 */
	suspend fun snapElevation()
	{
		val target = elevationFor(targetInteraction)
		// Already at the target, so currentInteraction is left unchanged.
		if (elevationAnimatable.targetValue == target)
			return
		try {
			elevationAnimatable.snapTo(target)
		} finally {
			currentInteraction = targetInteraction
		}
	}

	suspend fun updateElevations(defaultElevation: Dimension, pressedElevation: Dimension, hoveredElevation: Dimension, focusedElevation: Dimension) {
		this.defaultElevation = defaultElevation
		this.pressedElevation = pressedElevation
		this.hoveredElevation = hoveredElevation
		this.focusedElevation = focusedElevation
		// Applies the new values for the current target at once, without animation.
		snapElevation()
	}
}
