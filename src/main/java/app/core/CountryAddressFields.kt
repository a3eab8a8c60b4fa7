/*
 * Describes the address form for country code IL: two address lines, of which only the first is
 * required, then a required locality tagged City and an optional postal code tagged Postal.
 */
package app.core

object CountryAddressFields : AddressFieldProvider {

    const val COUNTRY_CODE = "IL"
    /**
     * Builds a new list on each call.
     */
    override fun getFields(): List<AddressField> {
        return listOf(
            AddressField(AddressField2.AddressLine1, isRequired = true, options = null),
            AddressField(AddressField2.AddressLine2, isRequired = false, options = null),
            AddressField(
                AddressField2.Locality,
                isRequired = true,
                options = AddressFieldOptions(false, componentType = AddressComponentType.City)
            ),
            AddressField(
                AddressField2.PostalCode,
                isRequired = false,
                options = AddressFieldOptions(false, componentType = AddressComponentType.Postal)
            )
        )
    }

    fun getCountryCode(): String = COUNTRY_CODE
}
