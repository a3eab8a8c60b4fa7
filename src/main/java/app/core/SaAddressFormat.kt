/*
 * Supplies the ordered address form fields for country code "SA": two address lines, then a
 * required locality and an optional postal code, the last two carrying place-type hints for
 * lookup.
 */
package app.core

object SaAddressFormat : AddressFieldProvider {
    val countryCode: String = "SA"

    /**
     * A new list is built on every call.
     */
    override fun getAddressFields(): List<AddressField> = listOf(
        AddressField(AddressFieldType.AddressLine1, isRequired = true, options = null),
        AddressField(AddressFieldType.AddressLine2, isRequired = false, options = null),
        AddressField(
            AddressFieldType.Locality,
            isRequired = true,
            options = AddressFieldOptions(false, googlePlacesType = AddressComponentType.City)
        ),
        AddressField(
            AddressFieldType.PostalCode,
            isRequired = false,
            options = AddressFieldOptions(false, googlePlacesType = AddressComponentType.Postal)
        ),
    )
}
