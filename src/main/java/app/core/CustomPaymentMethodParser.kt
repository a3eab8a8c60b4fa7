/*
 * Turns one custom payment method JSON object into an Unavailable or Available value. It returns
 * null when a required string field yields null.
 */
package app.core

import com.stripe.android.model.ElementsSession
import org.json.JSONObject

class CustomPaymentMethodParser : JsonParser<ElementsSession.CustomPaymentMethod> {
    override fun parse(json: JSONObject): ElementsSession.CustomPaymentMethod? {
        val type = JsonFields.getString(json, "type") ?: return null
        val error = JsonFields.getString(json, "error")
        // An error string takes precedence, so the entry is Unavailable even when display_name and
        // logo_url are absent.
        if (error != null) {
            return ElementsSession.CustomPaymentMethod.Unavailable(type = type, error = error)
        }
        // Both fields must be present for Available; either one missing gives null, not a partial
        // value.
        val displayName = JsonFields.getString(json, "display_name") ?: return null
        val logoUrl = JsonFields.getString(json, "logo_url") ?: return null
        return ElementsSession.CustomPaymentMethod.Available(
            type = type,
            displayName = displayName,
            logoUrl = logoUrl,
        )
    }

    companion object
}
