/*
 * Passes every backward-scroll availability value straight to the callback given at construction,
 * repeats included.
 */
package app.core

class CanScrollBackwardNotifier(private val onCanScrollBackwardChanged: (Boolean) -> Unit) {
    fun dispatchCanScrollBackward(canScrollBackward: Boolean) {
        onCanScrollBackwardChanged(canScrollBackward)
    }
}
