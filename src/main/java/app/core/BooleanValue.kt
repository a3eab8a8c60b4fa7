/*
 * Wraps a fixed Boolean as a Compose State whose value never changes.
 */
package app.core

import androidx.compose.runtime.State

class BooleanValue(override val value: Boolean) : State<Boolean>
