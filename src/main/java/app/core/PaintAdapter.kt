/*
 * Wraps a framework Paint behind PaintContract. Shader, color filter, brush and filter quality are
 * kept in backing fields and pushed to the paint when set. Color, alpha, stroke, style, miter and
 * anti-alias keep no copy and read or write the paint through helper functions, so changes made
 * directly on the paint show through them.
 */
package app.core

import android.graphics.Paint
import android.graphics.Shader

internal class PaintAdapter(override val paint: Paint) : PaintContract {

    override var shader: Shader? = null
        set(value) {
            field = value
            setPaintShader(paint, value)
        }

    override var colorFilter: ColorFilterHolder? = null
        set(value) {
            field = value
            setPaintColorFilter(paint, value)
        }

    override var brush: Brush? = null
        set(value) {
            // Unlike shader and colorFilter, the paint is updated before the field is stored, so
            // if setPaintBrush throws, the field keeps its old brush.
            setPaintBrush(paint, value)
            field = value
        }

    /**
     * The initial Default value is never pushed to the paint, so the paint keeps its own filter
     * setting until a different value is set.
     */
    override var filterQuality: Int = FilterQuality.Default
        set(value) {
            // Only pushed to the native paint when it actually changes
            if (!FilterQuality.isSame(field, value)) {
                field = value
                setPaintFilterQuality(paint, value)
            }
        }

    /**
     * Has no backing field, so every read asks the paint.
     */
    override var color: Long
        get() = getPaintColor(paint)
        set(value) {
            setPaintColor(paint, value)
        }

    /**
     * Read-only here and taken from the paint each time.
     */
    override val alpha: Float
        get() = getPaintAlpha(paint)

    override var strokeWidth: Float
        get() = getPaintStrokeWidth(paint)
        set(value) {
            setPaintStrokeWidth(paint, value)
        }

    override var strokeJoin: Int
        get() = getPaintStrokeJoin(paint)
        set(value) {
            setPaintStrokeJoin(paint, value)
        }

    /**
     * Write-only: the contract exposes no getter for the cap.
     */
    override fun setStrokeCap(value: Int) {
        setPaintStrokeCap(paint, value)
    }

    override var style: Int
        get() = getPaintStyle(paint)
        set(value) {
            setPaintStyle(paint, value)
        }

    override var strokeMiter: Float
        get() = getPaintStrokeMiter(paint)
        set(value) {
            setPaintStrokeMiter(paint, value)
        }

    override var antiAlias: Int
        get() = getPaintAntiAlias(paint)
        set(value) {
            setPaintAntiAlias(paint, value)
        }

    override fun setShadowRadius(shadowRadius: Float) {
        setPaintShadowRadius(paint, shadowRadius)
    }

    /**
     * Builds a fresh framework paint through newFrameworkPaint, so this adapter owns a paint
     * nobody else holds.
     */
    constructor() : this(newFrameworkPaint())
}
