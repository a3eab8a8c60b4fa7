/*
 * Fun interface exposing a Compose State<Boolean>; a lambda can implement it.
 */
package app.core

import androidx.compose.runtime.State

fun interface BooleanFlowSource {
    fun observe(): State<Boolean>
}
