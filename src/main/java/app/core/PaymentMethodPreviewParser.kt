/*
 * Builds a payment method preview from JSON and returns null when "type" is missing or fromCode
 * gives null. Billing details and card go to the nested parsers only when those objects are
 * present. The whole input is kept as rawJson.
 */
package app.core

import com.stripe.android.model.ConfirmationToken
import com.stripe.android.model.PaymentMethod
import org.json.JSONObject

/**
 * Parser for [ConfirmationToken.PaymentMethodPreview]
 */
internal class PaymentMethodPreviewParser : Parser<ConfirmationToken.PaymentMethodPreview> {
    override fun parse(json: JSONObject): ConfirmationToken.PaymentMethodPreview? {
        val type = json.optStringOrNull("type")
            ?.let { PaymentMethod.Type.fromCode(it) }
            ?: return null

        return ConfirmationToken.PaymentMethodPreview(
            allowRedisplay = json.optStringOrNull("allow_redisplay")?.let { key ->
                PaymentMethod.AllowRedisplay.entries.firstOrNull {
                    // An allow_redisplay value that matches no entry leaves allowRedisplay null
                    // instead of failing.
                    key == it.A()
                }
            },
            billingDetails = json.optJSONObject("billing_details")?.let { billingDetails ->
                PaymentMethodParsers.BillingDetailsParser().parse(
                    billingDetails
                )
            },
            card = json.optJSONObject("card")?.let { card ->
                PaymentMethodParsers.CardParser().parse(
                    card
                )
            },
            customerId = json.optStringOrNull("customer"),
            type = type,
            rawJson = json.toString(),
        )
    }

    companion object
}
