/*
 * Creates a CaptureController bound to a remembered graphics layer, and builds a new controller
 * only when that layer instance changes between recompositions.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.rememberGraphicsLayer
import app.core.CaptureController

@Composable
fun rememberCaptureController(): CaptureController {
    val graphicsLayer = rememberGraphicsLayer()

    return remember(graphicsLayer) { CaptureController(graphicsLayer = graphicsLayer) }
}
