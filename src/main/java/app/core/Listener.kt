package app.core

/**
 * Declares three argument-less callbacks: onAttached, onDetached and onRecycled.
 */
interface Listener {
    fun onAttached()
    fun onDetached()
    fun onRecycled()
}
