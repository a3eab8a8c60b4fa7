/*
 * Defines a factory-built, context-bound interface for reporting payment analytics events with
 * string parameters.
 */
package app.core

import android.content.Context
import com.stripe.android.networking.PaymentAnalyticsEvent

interface AnalyticsTracker {

    interface Factory {
        fun create(context: Context): AnalyticsTracker
    }

    fun track(event: PaymentAnalyticsEvent, params: Map<String,String>)

}
