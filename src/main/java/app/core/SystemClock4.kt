/*
 * Returns current wall-clock time in milliseconds since the Unix epoch.
 */
package app.core

internal fun nowMillis(): Long = System.currentTimeMillis()
