/*
 * Forwards to Compose's mutableLongStateOf, returning a MutableLongState that holds the given
 * value.
 */
package app.core

import androidx.compose.runtime.MutableLongState

fun mutableLongStateOf(value: Long): MutableLongState = androidx.compose.runtime.mutableLongStateOf(value)
