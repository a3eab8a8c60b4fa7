/*
 * Contract for painting a button border into a Compose DrawScope at its stroke width.
 */
package app.core

import androidx.compose.ui.graphics.drawscope.DrawScope

interface ButtonBorderPainter {
    val borderWidth: Float
    fun draw(scope: DrawScope)
}
