/*
 * Declares lifecycle hooks with empty defaults, so implementers need supply only node().
 */
package app.core

interface ScreenLifecycle {
    interface Callback2 {
        fun onResult()
    }

    fun onStart() {}

    fun onStop() {}

    fun node(): NodeModifier.Node
}
