package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Rotates the content by [degrees]; a zero angle leaves the modifier unchanged.
 */
public fun Modifier.rotate(degrees: Float): Modifier =
    if (degrees == 0f) {
        // Returning the receiver adds no graphics layer when there is nothing to rotate.
        this
    } else {
        graphicsLayer(
            rotationZ = degrees,
        )
    }
