/*
 * Declares adjustable layer properties (scale, alpha, rotations, translation, camera distance,
 * transform origin), plus shadow, shape and clip setters, and a composable that keeps one layer
 * state per composition. Setters with empty bodies do nothing unless an implementer overrides
 * them.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

interface GraphicsLayerScope : Lifecycle {
    var scaleX: Float
    var scaleY: Float
    var alpha: Float

    fun setShadowElevation(shadowElevation: Float)

    fun setRotationY(degrees: Float)

    var rotationX: Float
    var rotationZ: Float

    fun setShape(shape: Shape)

    fun setClip(clip: Boolean)

    fun setRenderEffect(renderEffect: CachedRenderEffect?) { }

    var cameraDistance: Float

    var translationX: Float
    var translationY: Float

    fun setClipToOutline(clipToOutline: Int) { }

    fun setColorFilter(colorFilter: ColorFilterHolder?) { }

    var transformOrigin: Long

    val defaultShadowColor get() = PackedSize.Companion.defaultValue()

    fun setCompositingStrategy(compositingStrategy: Int) { }

    fun setAmbientShadowColor(ambientShadowColor: Long) { }

    fun setSpotShadowColor(spotShadowColor: Long) { }
}

internal val defaultLayerColor = Color.Black

/**
 * Remembers a [GraphicsLayerState] created from the current [LocalView] value and returns its
 * [MapLayer].
 */
@Composable
fun rememberGraphicsLayer(): MapLayer {
    val context = LocalView.current
    // With no keys, remember builds the state once, and later recompositions reuse it even if the
    // view changes.
    return remember { GraphicsLayerState(context) }.layer
}
