/*
 * Describes the Belgian address form for callers of AddressFieldProvider as an ordered list of
 * four fields, with "BE" kept alongside as the country code.
 */
package app.core

object BelgiumAddressFormat : AddressFieldProvider {
    val countryCode: String = "BE"
    /**
     * Each read builds a fresh list. The entry order sets the field order, so postal code comes
     * before the city, and only the second address line is optional.
     */
    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(
                type = AddressFieldType.AddressLine1,
                isRequired = true,
                displaySpec = null
            ),
            AddressField(
                type = AddressFieldType.AddressLine2,
                isRequired = false,
                displaySpec = null
            ),
            AddressField(
                type = AddressFieldType.PostalCode,
                isRequired = true,
                displaySpec = AddressFieldSpec(
                    false,
                    label = AddressPart.Postal
                )
            ),
            AddressField(
                type = AddressFieldType.Locality,
                isRequired = true,
                displaySpec = AddressFieldSpec(
                    false,
                    label = AddressPart.City
                )
            )
        )
}
