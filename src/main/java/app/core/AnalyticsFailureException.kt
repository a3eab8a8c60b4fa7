/*
 * Wraps a cause as a reportable exception, reusing its message and reporting "unknown" when no
 * analytics value is given.
 */
package app.core

class AnalyticsFailureException(cause: Throwable, val analyticsValue: String?) :
    ReportableException(cause = cause, message = cause.message) {

    override fun analyticsValue(): String {
        return analyticsValue ?: "unknown"
    }
}
