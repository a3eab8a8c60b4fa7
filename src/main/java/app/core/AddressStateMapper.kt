package app.core

import com.stripe.android.checkout.CheckoutController
import com.stripe.android.model.Address

/**
 * Mapper for converting Stripe Address to CheckoutController Address.
 * Returns null when the address has no country.
 */
object AddressStateMapper {
    fun toAddressState(address: Address): CheckoutController.Address.State? {
        val city = address.city
        val country = address.country ?: return null

        return CheckoutController.Address.State(
            city = city,
            country = country,
            line1 = address.line1,
            line2 = address.line2,
            postalCode = address.postalCode,
            state = address.state,
        )
    }
}
