package app.core

import java.util.concurrent.ConcurrentHashMap

/** The database paths recovered in this process and when. */
object RecoveryTracker {
    private val recovered = ConcurrentHashMap<String, Long>()

    fun markRecovered(path: String) {
        recovered[path] = System.currentTimeMillis()
    }
}
