// Stand-in for androidx.activity.OnBackPressedCallback.
package androidx.activity

abstract class OnBackPressedCallback(enabled: Boolean) {
    internal var removers = mutableListOf<() -> Unit>()

    var isEnabled: Boolean = enabled

    abstract fun handleOnBackPressed()

    fun remove() {
        removers.toList().forEach { it() }
        removers.clear()
    }
}
