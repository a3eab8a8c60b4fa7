/*
 * Builds a platform blur RenderEffect from two radii and an edge mode, chained onto an optional
 * cached input effect.
 */
package app.core

import android.graphics.RenderEffect

object BlurEffectFactory {
    fun createBlurEffect(
        inputRenderEffect: CachedRenderEffect?,
        radiusX: Float,
        radiusY: Float,
        edgeTreatment: Int,
    ): RenderEffect {
        // When both radii are zero, a zero offset stands in for the blur, so any input passes
        // through unchanged.
        return if (radiusX == 0f && radiusY == 0f) {
            if (inputRenderEffect == null) {
                RenderEffect.createOffsetEffect(0f, 0f)
            } else {
                RenderEffect.createOffsetEffect(0f, 0f, inputRenderEffect.renderEffect)
            }
        } else if (inputRenderEffect == null) {
            RenderEffect.createBlurEffect(radiusX, radiusY, toAndroidTileMode(edgeTreatment))
        } else {
            RenderEffect.createBlurEffect(
                radiusX,
                radiusY,
                inputRenderEffect.renderEffect,
                toAndroidTileMode(edgeTreatment),
            )
        }
    }
}
