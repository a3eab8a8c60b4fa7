/*
 * Adapts two conversion lambdas into a TwoWayConverter for Compose animation values.
 */
package app.core

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TwoWayConverter

internal class ConverterPair<T, V : AnimationVector>(
    override val convertToVector: (T) -> V,
    override val convertFromVector: (V) -> T
) : TwoWayConverter<T, V>
