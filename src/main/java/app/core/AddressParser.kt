/*
 * Builds an Address from a JSON object by reading six string fields through optNullableString,
 * mapping the snake_case key postal_code onto postalCode and every other key onto the same-named
 * field.
 */
package app.core

import com.stripe.android.model.Address
import org.json.JSONObject

public class AddressParser : JsonParser<Address> {

    override fun parse(json: JSONObject): Address {
        return Address(
            city = json.optNullableString("city"),
            country = json.optNullableString("country"),
            line1 = json.optNullableString("line1"),
            line2 = json.optNullableString("line2"),
            postalCode = json.optNullableString("postal_code"),
            state = json.optNullableString("state")
        )
    }

    companion object
}
