// Stand-in for androidx.activity.result.ActivityResultLauncher.
package androidx.activity.result

abstract class ActivityResultLauncher<I> {
    fun launch(input: I) = launch(input, null)
    abstract fun launch(input: I, options: Any?)
    abstract fun unregister()
}
