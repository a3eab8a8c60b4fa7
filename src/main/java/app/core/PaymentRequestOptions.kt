/*
 * Pairs a request filter with an integer priority, normal 0, high 1.
 */
package app.core

internal class PaymentRequestOptions(
    val priority: Int,
    val request: ComponentFilter
) {
    companion object {
        val NORMAL_PRIORITY: Int = 0
        val HIGH_PRIORITY: Int = 1
    }
}
