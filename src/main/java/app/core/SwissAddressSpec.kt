/*
 * Supplies the address form layout for Switzerland: a required first street line, an optional
 * second line, then required postal code and locality fields, with countryCode simply returning
 * the constant.
 */
package app.core

/**
 * Address specification for Switzerland ("CH").
 */
object SwissAddressSpec : AddressFieldProvider {
    const val COUNTRY_CODE: String = "CH"

    val countryCode: String
        /** Country code (two-letter ISO 3166-1 country code) for Switzerland. */
        get() = COUNTRY_CODE

    /**
     * The getter builds a new list on each access and keeps the order shown; only postal code and
     * locality set options, with autocomplete mapped to the postal and city components.
     */
    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(
                identifier = AddressField2.AddressLine1,
                isRequired = true,
                addressType = null
            ),
            AddressField(
                identifier = AddressField2.AddressLine2,
                isRequired = false,
                addressType = null
            ),
            AddressField(
                identifier = AddressField2.PostalCode,
                isRequired = true,
                addressType = AddressFieldOptions(
                    false,
                    autocompleteAddressInformationType = AddressComponentType.Postal
                )
            ),
            AddressField(
                identifier = AddressField2.Locality,
                isRequired = true,
                addressType = AddressFieldOptions(
                    false,
                    autocompleteAddressInformationType = AddressComponentType.City
                )
            )
        )
}
