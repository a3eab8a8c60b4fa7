/*
 * Holds a nullable Android PathEffect in a public mutable field, which nativePathEffect returns as
 * is.
 */
package app.core

import android.graphics.PathEffect

class PathEffectHolder : PathEffectWrapper {
    @JvmField
    var pathEffect: PathEffect? = null

    fun nativePathEffect(): PathEffect? {
        return pathEffect
    }
}
