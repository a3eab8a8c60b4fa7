/*
 * Carries optional analytics fields; each defaults to null, except isVaultRequest, which defaults
 * to false.
 */
package app.core

data class AnalyticsEventParams(
    val payPalContextId: String? = null,
    val linkType: String? = null,
    val isVaultRequest: Boolean = false,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val endpoint: String? = null
)
