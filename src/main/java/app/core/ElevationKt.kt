package app.core

/**
 * Shared elevation of 2, converted to a Dp with asDp.
 */
val elevation = 2.asDp
