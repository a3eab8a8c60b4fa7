package app.core

/**
 * Mutable form state holder for an address form.
 *
 * @property name The recipient's full name.
 * @property line1 Street address line 1.
 * @property line2 Street address line 2.
 * @property city The city.
 * @property state The state, province, or region.
 * @property postalCode The postal or ZIP code.
 * @property country The country.
 * @property phone The phone number.
 * @property email The email address.
 */
class AddressFormState {
    var name: String = ""
    var line1: String = ""
    var line2: String = ""
    var city: String = ""
    var state: String = ""
    var postalCode: String = ""
    var country: String = ""
    var phone: String = ""
    var email: String = ""
}
