package app.core

/**
 * Sets a desired aspect ratio to the layout content, optionally matching the height
 * constraints first.
 */
public fun Modifier2.aspectRatio(
    ratio: Float,
    matchHeightConstraintsFirst: Boolean = false
): Modifier2 {
    return this.then(
        AspectRatioElement(
            aspectRatio = ratio,
            matchHeightConstraintsFirst = matchHeightConstraintsFirst,
            inspectorInfo = if (isDebugInspectorInfoEnabled) {
                {
                    name = "aspectRatio"
                    properties["ratio"] = ratio
                    properties["matchHeightConstraintsFirst"] = matchHeightConstraintsFirst
                }
            } else {
                NoInspectorInfo
            }
        )
    )
}

/** Whether [width] and [height] lie within the min and max bounds of these constraints. */
fun Long.fitsWithin(
    width: Int,
    height: Int
): Boolean = Constraints(this).let { it.maxWidth >= width && it.minWidth <= width && it.maxHeight >= height && it.minHeight <= height }
