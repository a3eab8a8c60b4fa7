/*
 * Describes the address form for one country code: two address lines, of which only the first is
 * required, and a required locality field mapped to the city part.
 */
package app.core

internal object CountryAddressSpec : AddressFieldProvider {
    const val COUNTRY_CODE = "KM"

    fun getCountryCode(): String = COUNTRY_CODE

    /**
     * A new list is built on every read.
     */
    override val addressFields
        get() = listOf(
            AddressField(
                AddressFieldType.AddressLine1,
                isRequired = true,
                fieldSpec = null,
            ),
            AddressField(
                AddressFieldType.AddressLine2,
                isRequired = false,
                fieldSpec = null,
            ),
            AddressField(
                AddressFieldType.Locality,
                isRequired = true,
                fieldSpec = AddressFieldSpec(false, part = AddressPart.City)
            ),
        )
}
