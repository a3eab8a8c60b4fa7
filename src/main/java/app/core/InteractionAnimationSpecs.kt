package app.core

/**
 * Specs are chosen only by the runtime type of the interaction.
 */
internal object InteractionAnimationSpecs {

    /**
     * Retrieves the animation specification for the alpha of a given interaction state. Uses the
     * default animation speed.
     *
     * @param interaction The interaction state for which to retrieve the alpha animation spec. It
     *   can be a PressInteraction.Press, FocusInteraction.Focus, HoverInteraction.Enter, or
     *   EmptyDelegate.
     * @return Animation spec for the alpha of the given interaction state, or null if no
     *   interaction state matches.
     */
    fun getAlphaSpec(
        interaction: Interaction
    ): Mappable2<DimensionConverter>? {
        // Every matched interaction type gets the same default spec, and any other type yields
        // null.
        return when (interaction) {
            is PressInteractionPress -> getDefaultSpec()
            is FocusInteractionFocus -> getDefaultSpec()
            is HoverInteractionEnter -> getDefaultSpec()
            is EmptyDelegate -> getDefaultSpec()
            else -> null
        }
    }

    /**
     * Retrieves the animation specification for the alpha of a given interaction state. Uses the
     * fast spec for HoverInteraction.Enter and the slow spec for the others.
     *
     * @param interaction The interaction state for which to retrieve the alpha animation spec. It
     *   can be a PressInteraction.Press, FocusInteraction.Focus, HoverInteraction.Enter, or
     *   EmptyDelegate.
     * @return Animation spec for the alpha of the given interaction state, or null if no
     *   interaction state matches.
     */
    fun getAlphaSpecForInteraction(
        interaction: Interaction
    ): Mappable2<DimensionConverter>? {
        // Hover enter is the only case that uses the fast spec, and unmatched types return null.
        return when (interaction) {
            is PressInteractionPress -> getSlowSpec()
            is FocusInteractionFocus -> getSlowSpec()
            is HoverInteractionEnter -> getFastSpec()
            is EmptyDelegate -> getSlowSpec()
            else -> null
        }
    }
}
