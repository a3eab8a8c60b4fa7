/*
 * Creates Path2 builders, wraps Android Paths as Path2, maps winding to Path.Direction, and throws
 * on demand.
 */
package app.core

import android.graphics.Path

fun createPath(): Path2 = PathBuilderImpl()

fun Path2.Winding.toDirection(): Path.Direction =
    when (this) {
        Path2.Winding.CounterClockwise -> Path.Direction.CCW
        Path2.Winding.Clockwise -> Path.Direction.CW
    }

fun Path.wrapPath(): Path2 = PathBuilderImpl(this)

/**
 * Always throws an IllegalStateException and never returns normally.
 */
fun fail(message: String) {
    throw IllegalStateException(message)
}
