/*
 * Maps a progress fraction through the curve returned by defaultEasing().
 */
package app.core

internal object ProgressEasing {
  fun easeProgress(progress: Float): Float = defaultEasing().transform(progress)
}
