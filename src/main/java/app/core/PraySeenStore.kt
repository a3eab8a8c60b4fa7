package app.core

import android.content.Context
import android.content.SharedPreferences
import com.beltelix.app.wedevotebible.base.APP

/**
 * Keeps a growing seen-up-to value per user and subject in one preferences file. A stored 0 means
 * nothing is recorded.
 */
class PraySeenStore(private val prefs: SharedPreferences) {

    /**
     * Builds a composite key for the store given a prayer subject ID and user ID.
     */
    private fun buildKey(subjectId: String, userId: String): String {
        return "${userId}_${subjectId}"
    }

    /**
     * Marks content as seen up to the given value for the given subject and user ID,
     * keeping the stored value only if it grows.
     */
    @Synchronized
    fun markSeenUpTo(subjectId: String, userId: String, upTo: Long) {
        // Non-positive values are rejected because a stored 0 reads back as null.
        if (userId.isEmpty() || subjectId.isEmpty() || upTo <= 0) return // Invalid input

        // The read and the conditional write happen under this instance's lock, so concurrent
        // calls can never lower the value.
        val previousSeenUpTo = getSeenUpTo(subjectId, userId) ?: 0L
        if (previousSeenUpTo < upTo) {
            prefs.edit().putLong(buildKey(subjectId, userId), upTo).apply()
        }
    }

    /**
     * Returns the stored seen-up-to value for the given subject and user ID, or null if none is stored.
     */
    fun getSeenUpTo(subjectId: String, userId: String): Long? {
        val progress = prefs.getLong(buildKey(subjectId, userId), 0)
        // Missing keys read as 0, and 0 or below is reported as null.
        return progress.takeIf { it > 0 }
    }

    companion object {
        // Lazily created stores, one per preferences file
        private val prayProgressStore: Lazy<PraySeenStore> = lazy {
            // Each store uses its own file, so the same user and subject key does not clash
            // between the two.
            val prefs = ServiceLocator.context.getSharedPreferences("pray_progress_seen", Context.MODE_PRIVATE)
            PraySeenStore(prefs)
        }
        private val wallWordsStore: Lazy<PraySeenStore> = lazy {
            val prefs = ServiceLocator.context.getSharedPreferences("pray_wall_words_seen", Context.MODE_PRIVATE)
            PraySeenStore(prefs)
        }

        /**
         * Retrieves the store for pray progress, initializing it if necessary.
         */
        fun getPrayProgressStore(): PraySeenStore = prayProgressStore.value

        /**
         * Retrieves the store for wall words, initializing it if necessary.
         */
        fun getWallWordsStore(): PraySeenStore = wallWordsStore.value

        /**
         * Builds a key combining a group ID and a subject ID.
         */
        fun buildGroupKey(groupId: String, subjectId: String): String {
            // Joined with an underscore, the same way as buildKey.
            return "${groupId}_${subjectId}"
        }
    }
}
