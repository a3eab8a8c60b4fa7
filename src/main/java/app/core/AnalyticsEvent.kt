/*
 * Holds one analytics event: a name and timestamp, plus optional context, link, vault, timing and
 * endpoint details.
 */
package app.core

data class AnalyticsEvent(
    val name: String,
    val timestamp: Long,
    val payPalContextId: String? = null,
    val linkType: String? = null,
    val isVaultRequest: Boolean = false,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val endpoint: String? = null,
)
