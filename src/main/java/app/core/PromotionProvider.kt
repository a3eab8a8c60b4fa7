/*
 * Adapts a fixed, possibly null list of promotions to PromotionProvider. It ignores intent changes
 * and delegates tracking and the flow to PromotionProviderDefaults. Lookups are gated by an
 * experiment assignment read from the payment method metadata.
 */
package app.core

import com.stripe.android.core.ApiConfiguration
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.model.ElementsSession
import com.stripe.android.model.PaymentMethodMessagePromotion
import com.stripe.android.model.StripeIntent
import com.stripe.android.paymentsheet.analytics.EventReporter

class PromotionProviderAdapter(
    private val promotions: List<PaymentMethodMessagePromotion>?,
    private val eventReporter: EventReporter,
) : PromotionProvider {
    override fun getPromotions(): List<PaymentMethodMessagePromotion>? = promotions

    override fun onIntentChanged(
        intent: StripeIntent,
        apiConfiguration: ApiConfiguration.State,
    ) {
        // No-op
    }

    override fun findPromotion(
        code: String,
        metadata: PaymentMethodMetadata,
    ): PaymentMethodMessagePromotion? {
        val experimentsData = metadata.n0()
        val assignment = experimentsData?.d()
            ?.get(ElementsSession.c.OCS_MOBILE_PAYMENT_METHOD_MESSAGING_PROMOTIONS)

        // Only the "treatment" assignment can return a match. Any other value, or missing
        // experiment data, yields null even when a matching promotion exists.
        return when (assignment) {
            "treatment" -> {
                // A promotion matches when its g() value, lowercased, equals code. The first match
                // wins, and a null list gives null.
                promotions?.find { promotion ->
                    promotion.g().lowercase() == code
                }
            }
            else -> null
        }
    }

    override fun trackPromotion(
        code: String,
        metadata: PaymentMethodMetadata,
    ) {
        PromotionProviderDefaults.trackPromotion(this, code, metadata, eventReporter)
    }

    override fun promotionsFlow(
        code: String,
        metadata: PaymentMethodMetadata,
    ): ValueFlow<PaymentMethodMessagePromotion?> = PromotionProviderDefaults.promotionsFlow(this, code, metadata)
}
