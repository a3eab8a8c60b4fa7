/*
 * Describes the address form for country code RO: two address lines, a postal code and a locality,
 * with only the second line optional. The postal code and locality carry options that tag them as
 * Postal and City components.
 */
package app.core

object RomaniaAddressSpec : AddressFieldProvider {
    override val countryCode: String = "RO"
    /**
     * The getter builds a fresh list on every read.
     */
    override val fields: List<AddressField>
        get() = listOf(
            AddressField(field = AddressFieldType.AddressLine1, isRequired = true, options = null),
            AddressField(field = AddressFieldType.AddressLine2, isRequired = false, options = null),
            AddressField(
                field = AddressFieldType.PostalCode,
                isRequired = true,
                options = AddressFieldOptions(false, componentType = AddressComponentType.Postal),
            ),
            AddressField(
                field = AddressFieldType.Locality,
                isRequired = true,
                options = AddressFieldOptions(false, componentType = AddressComponentType.City),
            ),
        )
}
