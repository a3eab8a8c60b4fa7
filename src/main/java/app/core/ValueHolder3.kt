/*
 * Vectorized spec whose isOptional is always false unless an implementer overrides it.
 */
package app.core

internal interface ValueHolder3<V : AnimationVector> : VectorizedSpec<V> {
  override val isOptional: Boolean
    get() = false
}
