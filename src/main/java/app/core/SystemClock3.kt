/*
 * Reports wall-clock time as milliseconds since the Unix epoch.
 */
package app.core

class SystemClock3 {
    fun now(): Long = System.currentTimeMillis()
}
