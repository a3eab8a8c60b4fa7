/*
 * Factory functions build animation vectors of one to four components. The internal helpers
 * duplicate a vector, or overwrite one from another, index by index.
 */
package app.core

fun createVector1D(v1: Float): AnimationVector1D = AnimationVector1D(v1)

fun createVector2D(v1: Float, v2: Float): AnimationVector2D = AnimationVector2D(v1, v2)

fun createVector3D(v1: Float, v2: Float, v3: Float): AnimationVector3D = AnimationVector3D(v1, v2, v3)

fun createVector4D(v1: Float, v2: Float, v3: Float, v4: Float): AnimationVector4D =
    AnimationVector4D(v1, v2, v3, v4)

/**
 * Clones v through copy() and then writes each component from 0 until v.size(), so the result
 * holds v's values at every index.
 */
internal fun <T : AnimationVector> copyVector(v: T): T {
    val newVector: T = newVectorInstance(v)
    val size = v.size()
    for (i in 0 until size) {
        newVector.setValue(i, v.getValue(i))
    }
    return newVector
}

/**
 * The loop runs over the destination's size, so source must have at least as many components as v.
 */
internal fun <T : AnimationVector> copyInto(v: T, source: T) {
    val size = v.size()
    for (i in 0 until size) {
        v.setValue(i, source.getValue(i))
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <T : AnimationVector> newVectorInstance(v: T): T {
    return v.copy() as T
}
