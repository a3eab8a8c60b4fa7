package app.core

/** Wall-clock time for the models that stamp and expire records (Token, new-channel badges). */
object TimeUtils {
    /** Current time in milliseconds since the epoch. */
    fun now(): Long = System.currentTimeMillis()

    /** The same as [now], under the name the channel models call. */
    fun currentTimeMillis(): Long = now()
}
