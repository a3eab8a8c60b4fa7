package app.core

/**
 * Passes true with the element, as intrinsicWidth does.
 */
fun Modifier.intrinsicHeight(intrinsicSize: IntrinsicSize): Modifier {
    // Inspector metadata is only attached while debug inspection is enabled.
    val inspectorInfo: (InspectorInfo) -> Unit = if (InspectorDebug.isEnabled()) {
        { info ->
            info.name = "height"
            info.properties["intrinsicSize"] = intrinsicSize
        }
    } else {
        // Outside debug inspection no height metadata is recorded.
        InspectorDebug.noInspectorInfo()
    }
    return this.then(IntrinsicHeightElement(intrinsicSize, true, inspectorInfo))
}

fun Modifier.intrinsicWidth(intrinsicSize: IntrinsicSize): Modifier {
    // Inspector metadata is only attached while debug inspection is enabled.
    val inspectorInfo: (InspectorInfo) -> Unit = if (InspectorDebug.isEnabled()) {
        { info ->
            info.name = "width"
            info.properties["intrinsicSize"] = intrinsicSize
        }
    } else {
        // Outside debug inspection no width metadata is recorded.
        InspectorDebug.noInspectorInfo()
    }
    return this.then(IntrinsicWidthElement(intrinsicSize, true, inspectorInfo))
}
