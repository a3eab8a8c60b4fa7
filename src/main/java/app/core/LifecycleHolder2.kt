/*
 * Exposes the Lifecycle passed at construction through the LifecycleOwner interface.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

internal class LifecycleHolder2(lifecycle: Lifecycle) : LifecycleOwner {

    override val lifecycle: Lifecycle = lifecycle
}
