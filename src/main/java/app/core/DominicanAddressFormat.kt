/*
 * Describes the address form for country code DO as four ordered fields: two street lines, an
 * optional postal code and a required locality.
 */
package app.core

object DominicanAddressFormat: AddressFieldProvider {
    val countryCode = "DO"
    /**
     * Builds a new list on each call; only postal code and locality carry a spec, mapping them to
     * the Postal and City address parts.
     */
    override fun getAddressFields(): List<AddressField> {
        return listOf(
            AddressField(
                type = AddressFieldType.AddressLine1,
                required = true,
                spec = null,
            ),
            AddressField(
                type = AddressFieldType.AddressLine2,
                required = false,
                spec = null,
            ),
            AddressField(
                type = AddressFieldType.PostalCode,
                required = false,
                spec = AddressFieldSpec(
                    false,
                    mappedTo = AddressPart.Postal,
                ),
            ),
            AddressField(
                type = AddressFieldType.Locality,
                required = true,
                spec = AddressFieldSpec(
                    false,
                    mappedTo = AddressPart.City,
                ),
            ),
        )
    }
}
