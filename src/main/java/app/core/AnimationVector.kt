/*
 * Abstract mutable vector of floats, read and written by index, that can be copied and cleared.
 */
package app.core

abstract class AnimationVector {

    abstract fun size(): Int

    abstract fun getValue(index: Int): Float

    abstract fun setValue(index: Int, value: Float)

    abstract fun copy(): AnimationVector

    abstract fun clear()
}
