/*
 * Holds the default ripple configuration and the ripple alpha presets, and builds ripple
 * indications. createRipple returns one of two shared instances when both radius and colour are
 * unspecified, and builds a new RippleImpl otherwise.
 */
package app.core

private val defaultRippleHolder = ValueHolders.holderOf { RippleConfiguration() }

fun getDefaultRippleConfig(): ValueHolder<RippleConfiguration> = defaultRippleHolder

private val boundedRipple = RippleImpl(
    bounded = true,
    radius = DimensionConverter.Unspecified,
    color = Color3.Unspecified
)

private val unboundedRipple = RippleImpl(
    bounded = false,
    radius = DimensionConverter.Unspecified,
    color = Color3.Unspecified
)

/**
 * Despite the Size names, these three presets hold alpha values for each interaction state.
 */
val pressedRippleSize = RippleAlpha(
    draggedAlpha = 0.16f,
    focusedAlpha = 0.24f,
    hoveredAlpha = 0.08f,
    pressedAlpha = 0.24f
)

val hoverRippleSize = RippleAlpha(
    draggedAlpha = 0.08f,
    focusedAlpha = 0.12f,
    hoveredAlpha = 0.04f,
    pressedAlpha = 0.12f
)

val focusRippleSize = RippleAlpha(
    draggedAlpha = 0.08f,
    focusedAlpha = 0.12f,
    hoveredAlpha = 0.04f,
    pressedAlpha = 0.1f
)

fun createRipple(
    bounded: Boolean = true,
    radius: DimensionConverter = DimensionConverter.Unspecified,
    color: Color3 = Color3.Unspecified
): RippleIndication {
    // Unspecified radius and colour share the prebuilt instances.
    return if (
        radius != DimensionConverter.Unspecified ||
        color != Color3.Unspecified
    ) {
        RippleImpl(bounded, radius, color)
    } else {
        // For example, createRipple(bounded = false) returns unboundedRipple, the same instance on
        // every call.
        if (bounded) boundedRipple else unboundedRipple
    }
}
