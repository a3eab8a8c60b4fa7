/*
 * Signals a cancelled fling animation as an AnimationCancellation with a fixed message.
 */
package app.core

class FlingCancelledException : AnimationCancellation(
    "The fling animation was cancelled",
)
