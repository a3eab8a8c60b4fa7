/*
 * Float state that also exposes its value through floatValue.
 */
package app.core

import androidx.compose.runtime.State

interface FloatProvider : State<Float> {
    val floatValue: Float
}
