package app.core

/** Wall-clock time for the models that stamp and expire records (Token). */
object TimeUtils {
    /** Current time in milliseconds since the epoch. */
    fun now(): Long = System.currentTimeMillis()
}
