package app.core

/**
 * Implementations mutate the given array rather than returning a new one.
 */
interface LocalTransformer : TransformNode {
  /** Applies a local transform to [localTransform] in place. */
  public fun applyLocalTransform(localTransform: FloatArray)
}
