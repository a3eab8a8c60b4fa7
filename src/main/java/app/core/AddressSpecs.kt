/*
 * Supplies a fixed set of three address fields for the country held in COUNTRY_CODE: a required
 * first line, an optional second line and a required locality mapped to the city part.
 */
package app.core

internal object AddressSpecs : AddressFieldProvider {
    val COUNTRY_CODE = "BW"

    override fun getFieldSpecs(): List<AddressField> {
        // Builds a new list on every call, always in this order.
        return listOf(
            AddressField(
                type = AddressFieldType.AddressLine1,
                isRequired = true,
                spec = null
            ),
            AddressField(
                type = AddressFieldType.AddressLine2,
                isRequired = false,
                spec = null
            ),
            AddressField(
                type = AddressFieldType.Locality,
                isRequired = true,
                spec = AddressFieldSpec(
                    showOptionalHint = false,
                    addressPart = AddressPart.City
                )
            )
        )
    }
}
