package app.core

/**
 * Tracks only the most recent user; a call for a different user always succeeds and replaces that
 * record.
 */
class UserRateLimiter(val intervalMillis: Long,private val now: () -> Long = ::currentTimeMillis) {

    private var lastAccess: Pair<String, Long>? = null

    fun tryAcquire(userId: String): Boolean {
        val timestamp = now()

        val lastAccess = lastAccess
        if (lastAccess != null && lastAccess.first == userId) {
            val delta = timestamp - lastAccess.second
            // The rate limit is hit. `intervalMillis` has not passed yet for the same user.
            if (delta >= 0 && delta < intervalMillis) return false
        }
        // Only successful calls update the stored time, so rejected attempts do not extend the
        // wait.
        this.lastAccess = userId to timestamp
        return true
    }

    companion object {
        private fun currentTimeMillis() = Clock.nowMillis()
    }
}
