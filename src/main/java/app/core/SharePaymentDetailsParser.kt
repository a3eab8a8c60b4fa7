package app.core

import com.stripe.android.model.SharePaymentDetails

import org.json.JSONObject

internal object SharePaymentDetailsParser : Parser<SharePaymentDetails> {
  override fun parse(json: JSONObject): SharePaymentDetails? {
    // Returns null when there is no payment method object, but a present object without a string
    // id throws instead.
    val paymentMethodJson = json.optJSONObject("payment_method") ?: return null
    return SharePaymentDetails(
      id = paymentMethodJson.getString("id"),
      paymentMethodJson = paymentMethodJson.toString(),
    )
  }
}
