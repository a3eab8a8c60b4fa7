/*
 * Describes the address form for country code MC: two street lines, an optional postal code, a
 * required locality and an optional sorting code.
 */
package app.core

object MonacoAddressFormat: AddressFieldProvider {
    val countryCode = "MC"
    /**
     * Builds a new list on each call; it matches the Martinique field list except that postal code
     * here is not required, and sorting code still maps to the Cedex address part.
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
            AddressField(
                type = AddressFieldType.SortingCode,
                required = false,
                spec = AddressFieldSpec(
                    false,
                    mappedTo = AddressPart.Cedex,
                ),
            ),
        )
    }
}
