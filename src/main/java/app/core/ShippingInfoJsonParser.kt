/*
 * Turns a shipping JSON object into ShippingInformation, handing the nested address object to
 * AddressParser.
 */
package app.core

import com.stripe.android.model.Address
import com.stripe.android.model.ShippingInformation
import org.json.JSONObject

internal class ShippingInfoJsonParser : JsonParser<ShippingInformation> {
    /**
     * An absent or non-object "address" leaves the address null instead of failing.
     */
    override fun parse(json: JSONObject): ShippingInformation = ShippingInformation(
        address = json.optJSONObject("address")?.let { AddressParser().parse(it) },
        name = json.stringOrNull("name"),
        phone = json.stringOrNull("phone")
    )
}
