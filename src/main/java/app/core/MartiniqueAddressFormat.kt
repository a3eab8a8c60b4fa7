/*
 * Describes the address form for country code MQ as five ordered fields; unlike the Dominican
 * list, postal code is required, and an optional sorting code follows locality.
 */
package app.core

object MartiniqueAddressFormat: AddressFieldProvider {
    val countryCode = "MQ"
    /**
     * Builds a new list on each call; the street lines carry no spec, while postal code, locality
     * and sorting code map to the Postal, City and Cedex address parts, each spec passing false as
     * its first argument.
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
                required = true,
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
