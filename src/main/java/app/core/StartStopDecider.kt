/*
 * Maps the current started state and the desired state to START, STOP or NONE; when the two states
 * already match, the result is NONE.
 */
package app.core

internal fun decide(
  isStarted: Boolean,
  shouldStart: Boolean,
): PlaybackAction =
  when {
    shouldStart && !isStarted -> PlaybackAction.START
    !shouldStart && isStarted -> PlaybackAction.STOP
    else -> PlaybackAction.NONE
  }
