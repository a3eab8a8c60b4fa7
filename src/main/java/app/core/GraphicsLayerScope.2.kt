package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val defaultLayerColor = Color.Black

/**
 * Remembers a [GraphicsLayerState] created from the current [LocalView] value and returns its
 * [MapLayer].
 */
@Composable
fun rememberGraphicsLayer(): MapLayer {
    val context = LocalView.current
    // With no keys, the state survives recomposition even if LocalView changes.
    return remember { GraphicsLayerState(context) }.layer
}
