/*
 * Loads the androidx.graphics.path native library when the companion initializes.
 */
package app.core

internal abstract class PathLibraryLoader {
    companion object {
        init {
            System.loadLibrary("androidx.graphics.path")
        }
    }
}
