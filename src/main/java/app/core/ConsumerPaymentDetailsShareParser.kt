/*
 * Builds a ConsumerPaymentDetailsShare from JSON by passing its nested payment_method object to
 * PaymentMethodParser.
 */
package app.core

import com.stripe.android.model.ConsumerPaymentDetailsShare

import org.json.JSONObject

/**
 * Parses a `ConsumerPaymentDetailsShare` from its JSON form.
 */
internal object ConsumerPaymentDetailsShareParser : Parser<ConsumerPaymentDetailsShare> {
    override fun parse(json: JSONObject): ConsumerPaymentDetailsShare? {
        // If payment_method is missing or is not an object, the whole result is null.
        val paymentMethodJson = json.optJSONObject("payment_method") ?: return null
        val paymentMethod = PaymentMethodParser().parse(paymentMethodJson)
        return ConsumerPaymentDetailsShare(paymentMethod)
    }
}
