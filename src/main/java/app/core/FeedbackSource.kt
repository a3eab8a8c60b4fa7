package app.core

import com.beltelix.app.wedevotebible.model.FeedbackHistoryEntity

/** The user's feedback conversation and the system messages (FeedbackBl). */
interface FeedbackSource {
    suspend fun syncSystemMessages(): Boolean
    suspend fun syncFeedback(): Boolean
    suspend fun sendFeedback(message: String)
    fun getFeedbackCount(): Int
    fun getFeedbackHistory(): List<FeedbackHistoryEntity>
}
