/*
 * Builds a BackPressedCallback that runs the given lambda, registers it on this dispatcher, bound
 * to owner when one is given, and returns it.
 */
package app.core

inline fun BackPressedDispatcher.addOnBackPressedCallback(
    owner: LifecycleHolder? = null,
    enabled: Boolean = true,
    crossinline onBackPressed: BackPressedCallback.() -> Unit
): BackPressedCallback{
    val callback = object : BackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }
    owner?.let {
        addCallback(it,callback)
    } ?: addCallback(callback)
    return callback
}
