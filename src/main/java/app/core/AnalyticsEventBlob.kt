/*
 * Row shape for one analytics event, stored as JSON text with its session.
 */
package app.core

data class AnalyticsEventBlob(
  val id: Long = 0,
  val jsonString: String,
  val sessionId: String
)
